// Stand-in for Minecraft's BoundingBox.
package net.minecraft;

public record class_3341(int method_35415, int method_35416, int method_35417, int method_35418, int method_35419, int method_35420) {
	/**
	 * Rounds the centre down here, so 0 to 15 gives 7; BoundingBox gives 8.
	 */
	public class_2338 method_22874() {
		return new class_2338((this.method_35415 + this.method_35418) / 2, (this.method_35416 + this.method_35419) / 2, (this.method_35417 + this.method_35420) / 2);
	}

	public boolean method_14669(int minX, int minZ, int maxX, int maxZ) {
		return this.method_35418 >= minX && this.method_35415 <= maxX && this.method_35420 >= minZ && this.method_35417 <= maxZ;
	}
}
