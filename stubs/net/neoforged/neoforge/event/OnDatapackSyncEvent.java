// Stand-in for NeoForge's OnDatapackSyncEvent; a null player means a data pack reload.
package net.neoforged.neoforge.event;

import net.neoforged.bus.api.Event;

public class OnDatapackSyncEvent extends Event {
	private final Object player;

	public OnDatapackSyncEvent(Object player) {
		this.player = player;
	}

	/**
	 * Object here; NeoForge returns a ServerPlayer.
	 */
	public Object getPlayer() {
		return this.player;
	}
}
