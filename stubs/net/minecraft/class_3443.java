// Stand-in for Minecraft's StructurePiece.
package net.minecraft;

import java.util.stream.Stream;

public abstract class class_3443 {
	private class_3341 box;

	protected class_3443(class_3341 box) {
		this.box = box;
	}

	public class_3341 method_14935() {
		return this.box;
	}

	public void method_14922(int x, int y, int z) {
		this.box = new class_3341(this.box.method_35415() + x, this.box.method_35416() + y, this.box.method_35417() + z,
				this.box.method_35418() + x, this.box.method_35419() + y, this.box.method_35420() + z);
	}

	/**
	 * An empty stream throws NoSuchElementException here; StructurePiece throws
	 * IllegalStateException.
	 */
	public static class_3341 method_38703(Stream<class_3443> pieces) {
		return pieces.map(class_3443::method_14935).reduce((a, b) -> new class_3341(
				Math.min(a.method_35415(), b.method_35415()), Math.min(a.method_35416(), b.method_35416()), Math.min(a.method_35417(), b.method_35417()),
				Math.max(a.method_35418(), b.method_35418()), Math.max(a.method_35419(), b.method_35419()), Math.max(a.method_35420(), b.method_35420()))).orElseThrow();
	}
}
