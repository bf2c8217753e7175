// Stand-in for Minecraft's WorldgenRandom: seeds mixed by its own formula.
package net.minecraft;

public class class_2919 extends class_5820 {
	public class_2919(class_5819 baseRandom) {
		super(0L);
	}

	public long method_12661(long worldSeed, int blockX, int blockZ) {
		long seed = worldSeed * 6364136223846793005L + blockX * 1_000_003L + blockZ;
		method_43052(seed);
		return seed;
	}

	public void method_12664(long populationSeed, int index, int step) {
		method_43052(populationSeed + index * 7_919L + step * 104_729L);
	}
}
