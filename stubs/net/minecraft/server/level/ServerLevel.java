// Stand-in for ServerLevel under its Mojang name, as NeoForge's code sees it.
package net.minecraft.server.level;

import net.minecraft.class_1959;
import net.minecraft.class_3215;
import net.minecraft.class_3218;
import net.minecraft.class_5455;
import net.minecraft.class_6880;
import net.minecraft.server.MinecraftServer;

public class ServerLevel extends class_3218 {
	public ServerLevel(MinecraftServer server, long seed, class_3215 chunkSource, class_5455 registries, class_6880<class_1959> biome, int terrainHeight) {
		super(server, seed, chunkSource, registries, biome, terrainHeight);
	}
}
