// Stand-in for Minecraft's PlacedFeature: picks a spot in the chunk from its random and records it there.
package net.minecraft;

public record class_6796(String id) {
	public boolean method_39650(class_5281 world, class_2794 generator, class_5819 random, class_2338 pos) {
		class_3218 level = (class_3218) world;
		int x = pos.method_10263() + random.method_43048(16);
		int z = pos.method_10260() + random.method_43048(16);
		int y = level.method_31607() + random.method_43048(generator.method_16397(x, z, class_2902.class_2903.field_13194, level, null) - level.method_31607());
		level.method_14178().method_21730(x >> 4, z >> 4).record("placed feature " + this.id + " at " + x + " " + y + " " + z);
		return true;
	}
}
