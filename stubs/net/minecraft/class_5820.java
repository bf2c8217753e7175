// Stand-in for Minecraft's LegacyRandomSource, on java.util.Random.
package net.minecraft;

import java.util.Random;

public class class_5820 implements class_5819 {
	private final Random random;

	public class_5820(long seed) {
		this.random = new Random(seed);
	}

	public void method_43052(long seed) {
		this.random.setSeed(seed);
	}

	@Override
	public int method_43048(int bound) {
		return this.random.nextInt(bound);
	}
}
