// Stand-in for Minecraft's ChunkGenerator: flat at its base height, with structure starts where the level file puts them.
package net.minecraft;

import java.util.List;

public record class_2794(class_1966 method_12098, int baseHeight) {
	/**
	 * Starts structures only at listed chunks, skipping placement rules and biome checks.
	 */
	public void method_16129(class_5455 registryManager, Object placementCalculator, class_5138 structureAccessor, class_2791 chunk, Object structureTemplateManager) {
		class_1923 pos = chunk.method_12004();
		class_2378<class_3195> structures = registryManager.method_30530(class_7924.field_41246);
		for (class_3195 structure : structures) {
			if (structure.starts().contains(pos.method_8324())) {
				int x = pos.method_8326();
				int z = pos.method_8328();
				int[] size = structure.size();
				class_3341 box = new class_3341(x, this.baseHeight, z, x + size[0] - 1, this.baseHeight + size[1] - 1, z + size[2] - 1);
				class_3780 junction = new class_3780(x, this.baseHeight, z, 0, class_3785.class_3786.field_16687);
				chunk.method_12016().put(structure, new class_3449(structure, pos, List.of(new class_3790(box, junction))));
			}
		}
	}

	/**
	 * Ignores every argument and returns baseHeight.
	 */
	public int method_16397(int x, int z, class_2902.class_2903 heightmap, class_5539 world, Object noiseConfig) {
		return this.baseHeight;
	}
}
