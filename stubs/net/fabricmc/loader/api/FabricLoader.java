// Stand-in for Fabric loader's FabricLoader: the config folder of the stand-in server's game directory.
package net.fabricmc.loader.api;

import java.nio.file.Path;

import net.minecraft.server.Main;

public final class FabricLoader {
	private static final FabricLoader INSTANCE = new FabricLoader();

	public static FabricLoader getInstance() {
		return INSTANCE;
	}

	public Path getConfigDir() {
		return Main.gameDirectory.resolve("config");
	}
}
