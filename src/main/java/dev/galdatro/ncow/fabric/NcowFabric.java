/*
 * Fabric entrypoint that initializes the shared core with retrogen.json in the config directory
 * and a chunk-state storage backed by a persistent Fabric attachment. It then forwards chunk load,
 * generate and unload events, end of each server tick, server stop, successful data pack reloads
 * and command registration to NcowCore and NcowCommands.
 */
package dev.galdatro.ncow.fabric;

import dev.galdatro.ncow.NcowCore;
import dev.galdatro.ncow.Retrogen;
import dev.galdatro.ncow.command.NcowCommands;
import dev.galdatro.ncow.platform.ChunkStateStorage;
import dev.galdatro.ncow.state.RetroChunkState;

import net.fabricmc.api.ModInitializer;
import net.fabricmc.fabric.api.attachment.v1.AttachmentRegistry;
import net.fabricmc.fabric.api.attachment.v1.AttachmentType;
import net.fabricmc.fabric.api.command.v2.CommandRegistrationCallback;
import net.fabricmc.fabric.api.event.lifecycle.v1.ServerChunkEvents;
import net.fabricmc.fabric.api.event.lifecycle.v1.ServerLifecycleEvents;
import net.fabricmc.fabric.api.event.lifecycle.v1.ServerTickEvents;
import net.fabricmc.loader.api.FabricLoader;
import net.minecraft.class_2818;
import net.minecraft.class_2960;

public final class NcowFabric implements ModInitializer {
    /**
     * Persistent, so each chunk's RetroChunkState is saved and loaded with the chunk through
     * RetroChunkState.CODEC under the id retrogen:chunk_state.
     */
    private static final AttachmentType<RetroChunkState> CHUNK_STATE = AttachmentRegistry.createPersistent(
            class_2960.method_60655(Retrogen.MOD_ID, "chunk_state"),
            RetroChunkState.CODEC);

    @Override
    public void onInitialize() {
        NcowCore.initialize(FabricLoader.getInstance().getConfigDir().resolve("retrogen.json"), new FabricChunkStateStorage());

        // Ordinary loads pass false and generation passes true, which is what makes NcowCore mark
        // the chunk as fresh before queueing it.
        ServerChunkEvents.CHUNK_LOAD.register((level, chunk) -> NcowCore.onChunkLoad(level, chunk, false));
        ServerChunkEvents.CHUNK_GENERATE.register((level, chunk) -> NcowCore.onChunkLoad(level, chunk, true));
        ServerChunkEvents.CHUNK_UNLOAD.register((level, chunk) -> NcowCore.onChunkUnload(level, chunk.method_12004()));
        ServerTickEvents.END_SERVER_TICK.register(NcowCore::onServerTick);
        ServerLifecycleEvents.SERVER_STOPPED.register(server -> NcowCore.onServerStopped());
        ServerLifecycleEvents.END_DATA_PACK_RELOAD.register((server, resourceManager, success) -> {
            // A failed reload leaves the manager's catalogs as they were.
            if (success) {
                NcowCore.onDataPackReload();
            }
        });
        CommandRegistrationCallback.EVENT.register((dispatcher, registryAccess, environment) ->
                NcowCommands.register(dispatcher));
    }

    private static final class FabricChunkStateStorage implements ChunkStateStorage {
        @Override
        public RetroChunkState get(class_2818 chunk) {
            // Returns null when no state has been attached to this chunk yet.
            return chunk.getAttached(CHUNK_STATE);
        }

        @Override
        public void set(class_2818 chunk, RetroChunkState state) {
            chunk.setAttached(CHUNK_STATE, state);
        }
    }
}
