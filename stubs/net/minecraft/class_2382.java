// Stand-in for Minecraft's Vec3i.
package net.minecraft;

/**
 * No equals or hashCode, unlike Vec3i.
 */
public class class_2382 {
	private final int x;
	private final int y;
	private final int z;

	public class_2382(int x, int y, int z) {
		this.x = x;
		this.y = y;
		this.z = z;
	}

	public int method_10263() {
		return this.x;
	}

	public int method_10264() {
		return this.y;
	}

	public int method_10260() {
		return this.z;
	}
}
