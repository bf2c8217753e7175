// Stand-in for Minecraft's Heightmap, for its Types.
package net.minecraft;

public final class class_2902 {
	public enum class_2903 {
		field_13194, // WORLD_SURFACE_WG
		field_13202, // WORLD_SURFACE
		field_13195, // OCEAN_FLOOR_WG
		field_13200 // OCEAN_FLOOR
	}
}
