// Stand-in for Minecraft's Structure: where the level file says it starts, its size and its biomes.
package net.minecraft;

import java.util.Set;

public record class_3195(String id, Set<Long> starts, int[] size, class_6885<class_1959> method_41607) {
	public class_2893.class_2895 method_41616() {
		return class_2893.class_2895.field_13173;
	}
}
