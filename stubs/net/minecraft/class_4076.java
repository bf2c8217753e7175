// Stand-in for Minecraft's SectionPos.
package net.minecraft;

public class class_4076 extends class_2382 {
	private class_4076(int x, int y, int z) {
		super(x, y, z);
	}

	public static int method_18675(int coord) {
		return coord >> 4;
	}

	public static class_4076 method_18681(class_1923 chunkPos, int y) {
		return new class_4076(chunkPos.field_9181, y, chunkPos.field_9180);
	}

	public static class_4076 method_33705(class_2791 chunk) {
		return method_18681(chunk.method_12004(), method_18675(chunk.method_31607()));
	}

	public class_2338 method_19767() {
		return new class_2338(method_10263() << 4, method_10264() << 4, method_10260() << 4);
	}
}
