// Stand-in for Fabric API's ServerChunkEvents.
package net.fabricmc.fabric.api.event.lifecycle.v1;

import net.fabricmc.fabric.api.event.Event;
import net.minecraft.class_2818;
import net.minecraft.class_3218;

public final class ServerChunkEvents {
	public static final Event<Listener> CHUNK_LOAD = new Event<>();
	public static final Event<Listener> CHUNK_GENERATE = new Event<>();
	public static final Event<Listener> CHUNK_UNLOAD = new Event<>();

	/**
	 * Shared listener type; Fabric declares one per event.
	 */
	public interface Listener {
		void onChunk(class_3218 level, class_2818 chunk);
	}
}
