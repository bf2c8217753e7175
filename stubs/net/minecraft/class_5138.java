// Stand-in for Minecraft's StructureManager.
package net.minecraft;

public class class_5138 {
	/**
	 * Always true here, whatever the world's structure option.
	 */
	public boolean method_27834() {
		return true;
	}

	public void method_26973(class_4076 pos, class_3195 structure, long reference, class_2810 holder) {
		holder.method_12182(structure, reference);
	}
}
