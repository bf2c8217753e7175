// Stand-in for Fabric API's ServerLifecycleEvents.
package net.fabricmc.fabric.api.event.lifecycle.v1;

import net.fabricmc.fabric.api.event.Event;
import net.minecraft.server.MinecraftServer;

public final class ServerLifecycleEvents {
	public static final Event<ServerStopped> SERVER_STOPPED = new Event<>();
	public static final Event<EndDataPackReload> END_DATA_PACK_RELOAD = new Event<>();

	public interface ServerStopped {
		void onServerStopped(MinecraftServer server);
	}

	public interface EndDataPackReload {
		/**
		 * Fabric passes a typed resource manager, not Object.
		 */
		void endDataPackReload(MinecraftServer server, Object resourceManager, boolean success);
	}
}
