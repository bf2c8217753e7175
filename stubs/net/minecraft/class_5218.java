// Stand-in for Minecraft's LevelResource.
package net.minecraft;

public record class_5218(String path) {
	public static final class_5218 field_24188 = new class_5218(".");
}
