// Stand-in for NeoForge's ChunkEvent.
package net.neoforged.neoforge.event.level;

import net.minecraft.class_1937;
import net.minecraft.world.level.chunk.ChunkAccess;
import net.neoforged.bus.api.Event;

/**
 * Extends Event directly here, while NeoForge's ChunkEvent extends LevelEvent.
 */
public abstract class ChunkEvent extends Event {
	private final class_1937 level;
	private final ChunkAccess chunk;

	protected ChunkEvent(class_1937 level, ChunkAccess chunk) {
		this.level = level;
		this.chunk = chunk;
	}

	public class_1937 getLevel() {
		return this.level;
	}

	public ChunkAccess getChunk() {
		return this.chunk;
	}

	public static class Load extends ChunkEvent {
		private final boolean newChunk;

		public Load(class_1937 level, ChunkAccess chunk, boolean newChunk) {
			super(level, chunk);
			this.newChunk = newChunk;
		}

		public boolean isNewChunk() {
			return this.newChunk;
		}
	}

	public static class Unload extends ChunkEvent {
		public Unload(class_1937 level, ChunkAccess chunk) {
			super(level, chunk);
		}
	}
}
