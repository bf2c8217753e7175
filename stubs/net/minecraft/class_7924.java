// Stand-in for Minecraft's Registries: the keys of the registries the mod reads.
package net.minecraft;

public final class class_7924 {
	public static final class_5321<class_2378<class_3195>> field_41246 = new class_5321<>(class_2960.method_60655("minecraft", "worldgen/structure"));
	public static final class_5321<class_2378<class_6796>> field_41245 = new class_5321<>(class_2960.method_60655("minecraft", "worldgen/placed_feature"));
}
