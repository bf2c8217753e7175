// Stand-in for Minecraft's MinecraftServer: where the world is saved.
package net.minecraft.server;

import java.nio.file.Path;

import net.minecraft.class_5218;

public record MinecraftServer(Path worldPath) {
	public Path method_27050(class_5218 worldSavePath) {
		return this.worldPath.resolve(worldSavePath.path()).normalize();
	}
}
