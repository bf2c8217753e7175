/*
 * Connects the retrogen core to NeoForge by registering a per-chunk attachment that holds
 * RetroChunkState and is saved with the chunk through its codec. The core gets a config path and a
 * storage adapter over that attachment. Server-side chunk load and unload, post-tick, command
 * registration, server stop and datapack reload events are forwarded to the core, and chunk events
 * from non-server levels are ignored.
 */
package dev.galdatro.ncow.neoforge;

import dev.galdatro.ncow.NcowCore;
import dev.galdatro.ncow.command.NcowCommands;
import dev.galdatro.ncow.platform.ChunkStateStorage;
import dev.galdatro.ncow.state.RetroChunkState;

import java.util.function.Supplier;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.chunk.LevelChunk;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.Mod;
import net.neoforged.fml.loading.FMLPaths;
import net.neoforged.neoforge.attachment.AttachmentType;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.OnDatapackSyncEvent;
import net.neoforged.neoforge.event.RegisterCommandsEvent;
import net.neoforged.neoforge.event.level.ChunkEvent;
import net.neoforged.neoforge.event.server.ServerStoppedEvent;
import net.neoforged.neoforge.event.tick.ServerTickEvent;
import net.neoforged.neoforge.registries.DeferredRegister;
import net.neoforged.neoforge.registries.NeoForgeRegistries;

@Mod("retrogen")
public final class NcowNeoForge {
    private static final DeferredRegister<AttachmentType<?>> ATTACHMENTS =
            DeferredRegister.create(NeoForgeRegistries.ATTACHMENT_TYPES, "retrogen");

    /**
     * RetroChunkState::empty is the default the attachment creates if it is read through a
     * creating accessor; the adapter below never does that.
     */
    private static final Supplier<AttachmentType<RetroChunkState>> CHUNK_STATE =
            ATTACHMENTS.register("chunk_state", () -> AttachmentType.builder(RetroChunkState::empty)
                    .serialize(RetroChunkState.CODEC)
                    .build());

    public NcowNeoForge(IEventBus modBus) {
        // The deferred register must be attached to the mod bus so the attachment type exists by
        // the time CHUNK_STATE.get() is called.
        ATTACHMENTS.register(modBus);
        NeoForge.EVENT_BUS.register(this);
        NcowCore.initialize(FMLPaths.CONFIGDIR.get().resolve("retrogen.json"), new NeoForgeChunkStateStorage());
    }

    @SubscribeEvent
    public void onChunkLoad(ChunkEvent.Load event) {
        if (event.getLevel() instanceof ServerLevel level) {
            // A loaded chunk that is not yet a full LevelChunk has no attachment access, so the
            // core receives only its position.
            if (event.getChunk() instanceof LevelChunk chunk) {
                NcowCore.onChunkLoad(level, chunk, event.isNewChunk());
            } else {
                NcowCore.onChunkLoad(level, event.getChunk().getPos(), event.isNewChunk());
            }
        }
    }

    @SubscribeEvent
    public void onChunkUnload(ChunkEvent.Unload event) {
        if (event.getLevel() instanceof ServerLevel level) {
            NcowCore.onChunkUnload(level, event.getChunk().getPos());
        }
    }

    @SubscribeEvent
    public void onServerTick(ServerTickEvent.Post event) {
        NcowCore.onServerTick(event.getServer());
    }

    @SubscribeEvent
    public void onRegisterCommands(RegisterCommandsEvent event) {
        NcowCommands.register(event.getDispatcher());
    }

    @SubscribeEvent
    public void onServerStopped(ServerStoppedEvent event) {
        NcowCore.onServerStopped();
    }

    @SubscribeEvent
    public void onDatapackSync(OnDatapackSyncEvent event) {
        // A null player means the sync follows a datapack reload, not a single player joining.
        if (event.getPlayer() == null) {
            NcowCore.onDataPackReload();
        }
    }

    private static final class NeoForgeChunkStateStorage implements ChunkStateStorage<LevelChunk> {
        @Override
        public RetroChunkState get(LevelChunk chunk) {
            // This gives null for a chunk whose state was never set, instead of creating and
            // storing the empty default.
            return chunk.getExistingDataOrNull(CHUNK_STATE.get());
        }

        @Override
        public void set(LevelChunk chunk, RetroChunkState state) {
            chunk.setData(CHUNK_STATE.get(), state);
            // Marking the chunk unsaved makes the server write the changed attachment; otherwise
            // an update to an already loaded chunk could be dropped on unload.
            chunk.setUnsaved(true);
        }
    }
}
