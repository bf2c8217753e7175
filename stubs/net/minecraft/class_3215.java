// Stand-in for Minecraft's ServerChunkCache: the loaded chunks of a level.
package net.minecraft;

import java.util.Map;

public record class_3215(class_2794 method_12129, Map<Long, class_2818> loaded) {
	public Object method_46642() {
		return null;
	}

	public Object method_41248() {
		return null;
	}

	public class_2818 method_21730(int chunkX, int chunkZ) {
		return this.loaded.get(new class_1923(chunkX, chunkZ).method_8324());
	}
}
