/*
 * Holds the single RetroGenerationManager for the process and routes platform events to it. A
 * platform entrypoint must call initialize first; every hook reaches the manager through
 * manager(), so an event before that throws. Chunk loads queue work, unloads cancel it, each
 * server tick drives it, a server stop clears runtime state and a data pack reload refreshes
 * catalogs.
 */
package dev.galdatro.ncow;

import dev.galdatro.ncow.platform.ChunkStateStorage;
import dev.galdatro.ncow.worldgen.RetroGenerationManager;

import java.nio.file.Path;

import net.minecraft.class_1923;
import net.minecraft.class_2818;
import net.minecraft.class_3218;
import net.minecraft.server.MinecraftServer;

public final class NcowCore {
    private static RetroGenerationManager manager;

    private NcowCore() {
    }

    /**
     * Later calls return early, so the config path and storage passed on the first call are kept
     * for the whole process.
     */
    public static synchronized void initialize(Path configPath, ChunkStateStorage storage) {
        if (manager != null) {
            return;
        }
        manager = new RetroGenerationManager(configPath, storage);
        Retrogen.LOGGER.info("Initialized {}", Retrogen.MOD_NAME);
    }

    public static RetroGenerationManager manager() {
        final RetroGenerationManager current = manager;
        if (current == null) {
            throw new IllegalStateException("Retrogen platform entrypoint did not initialize the common manager");
        }
        return current;
    }

    public static void onChunkLoad(class_3218 level, class_1923 pos, boolean freshlyGenerated) {
        manager().queue(level, pos, freshlyGenerated);
    }

    public static void onChunkLoad(class_3218 level, class_2818 chunk, boolean freshlyGenerated) {
        // A freshly generated chunk is marked before it is queued, so the mark is set by the time
        // queue runs.
        if (freshlyGenerated) {
            manager().markFresh(chunk);
        }
        manager().queue(level, chunk.method_12004(), freshlyGenerated);
    }

    public static void onChunkUnload(class_3218 level, class_1923 pos) {
        manager().cancel(level, pos);
    }

    public static void onServerTick(MinecraftServer server) {
        manager().tick(server);
    }

    public static void onServerStopped() {
        manager().clearRuntimeState();
    }

    public static void onDataPackReload() {
        manager().refreshCatalogs();
    }
}
