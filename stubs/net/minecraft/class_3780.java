// Stand-in for Minecraft's JigsawJunction.
package net.minecraft;

public record class_3780(int method_16610, int method_16611, int method_16609, int method_35367, class_3785.class_3786 method_35368) {
}
