// Stand-in for NeoForge's FMLPaths: folders of the stand-in server's game directory.
package net.neoforged.fml.loading;

import java.nio.file.Path;

import net.minecraft.server.Main;

/**
 * Only CONFIGDIR here; NeoForge also has GAMEDIR and MODSDIR.
 */
public enum FMLPaths {
	CONFIGDIR;

	public Path get() {
		return Main.gameDirectory.resolve("config");
	}
}
