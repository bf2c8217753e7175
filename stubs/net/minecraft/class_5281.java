// Stand-in for Minecraft's WorldGenLevel.
package net.minecraft;

public interface class_5281 extends class_5539 {
}
