// Stand-in for ChunkAccess under its Mojang name, as NeoForge's code sees it.
package net.minecraft.world.level.chunk;

import net.minecraft.class_1923;

public interface ChunkAccess {
	class_1923 getPos();
}
