// Stand-in for Minecraft's StructureStart: its pieces, placed into the chunks they cross.
package net.minecraft;

import java.util.List;

public record class_3449(class_3195 method_16656, class_1923 method_34000, List<class_3443> method_14963) {
	public boolean method_16657() {
		return !this.method_14963.isEmpty();
	}

	public class_3341 method_14969() {
		return class_3443.method_38703(this.method_14963.stream());
	}

	/**
	 * Each piece crossing the chunk's columns is only logged through the chunk; no blocks are
	 * placed.
	 */
	public void method_14974(class_5281 world, class_5138 structureAccessor, class_2794 chunkGenerator, class_5819 random, class_3341 chunkBox, class_1923 chunkPos) {
		for (class_3443 piece : this.method_14963) {
			class_3341 box = piece.method_14935();
			if (box.method_14669(chunkBox.method_35415(), chunkBox.method_35417(), chunkBox.method_35418(), chunkBox.method_35420())) {
				((class_3218) world).method_14178().method_21730(chunkPos.field_9181, chunkPos.field_9180).record(
						"placed piece of " + this.method_16656.id() + " in chunk " + chunkPos.field_9181 + "," + chunkPos.field_9180 + " at y " + box.method_35416());
			}
		}
	}
}
