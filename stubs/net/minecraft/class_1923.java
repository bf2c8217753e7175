// Stand-in for Minecraft's ChunkPos.
package net.minecraft;

/**
 * No equals or hashCode, unlike ChunkPos; same coordinates compare unequal.
 */
public class class_1923 {
	public final int field_9181;
	public final int field_9180;

	public class_1923(int x, int z) {
		this.field_9181 = x;
		this.field_9180 = z;
	}

	public class_1923(long pos) {
		this(method_8325(pos), method_8332(pos));
	}

	public long method_8324() {
		return ((long) this.field_9180 << 32) | (this.field_9181 & 0xFFFFFFFFL);
	}

	public static int method_8325(long pos) {
		return (int) pos;
	}

	public static int method_8332(long pos) {
		return (int) (pos >> 32);
	}

	public int method_8326() {
		return this.field_9181 * 16;
	}

	public int method_8327() {
		return method_8326() + 15;
	}

	public int method_8328() {
		return this.field_9180 * 16;
	}

	public int method_8329() {
		return method_8328() + 15;
	}

	@Override
	public String toString() {
		return "[" + this.field_9181 + ", " + this.field_9180 + "]";
	}
}
