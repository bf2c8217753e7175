// Stand-in for Minecraft's StructureTemplatePool, for its Projection.
package net.minecraft;

public final class class_3785 {
	public enum class_3786 {
		field_16686, // TERRAIN_MATCHING
		field_16687 // RIGID
	}
}
