/*
 * Boots the server through the neoforge loader and drives a console script that rewrites the
 * config and the manifest between commands, using Runnables that run only after the server has
 * read the lines before them. Six status lines are collected in order: index 0 under an
 * exclude-only rule, 1 after /retrogen reload with include rules, 2 and 3 around a data pack
 * /reload and an unload, 4 with retrogen disabled, and 5 with an unparseable manifest. Each test
 * reads one of them by index or counts matching lines of the shared output.
 */
package dev.galdatro.ncow;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class NeoForgeServerTest {
    @TempDir
    static Path gameDirectory;
    static String output;
    static List<String> status;

    @BeforeAll
    static void startServer() throws Exception {
        // Kept in a variable because the script rewrites this file several times.
        final Path config = gameDirectory.resolve("config/retrogen.json");
        TestServer.write(config, "{\"excludePlacedFeatures\": [\"*:tin_*\"]}").run();
        output = TestServer.run("neoforge", gameDirectory, """
                {"seed": 2, "biome": "minecraft:plains", "generatedHeight": 64, "terrainHeight": 64, "savedChunks": [[-2, -2, 2, 2]],
                 "features": [{"id": "examplemod:tin_ore", "step": "underground_ores"}, {"id": "minecraft:ore_iron", "step": "underground_ores"},
                              {"id": "examplemod:flowers", "step": "vegetal_decoration"}],
                 "structures": []}
                """,
                "/forceload add -1 -1 1 1", "/tick step 20", "/retrogen status",
                TestServer.write(config, "{\"includePlacedFeatures\": [\"minecraft:ore_?ron\", \"examplemod:flowers\"]}"),
                "/retrogen reload", "/tick step 20", "/retrogen status",
                "/reload", "/retrogen status", "/tick step 20", "/forceload remove -1 -1 1 1", "/retrogen status",
                TestServer.write(config, "{\"enabled\": false}"),
                "/retrogen reload", "/forceload add -1 -1 2 1", "/tick step 20", "/retrogen status",
                TestServer.write(config, "{}"), TestServer.write(gameDirectory.resolve("world/data/retrogen_manifest.json"), "not json"),
                "/retrogen reload", "/tick step 20", "/retrogen status");
        status = TestServer.statusLines(output);
    }

    @Test
    void startsThroughTheModAnnotationWithItsAttachmentAndHandlers() {
        assertTrue(output.contains("Initialized Retrogen"));
        // The 3x3 forceload gives 9 chunks but no feature work under the first config.
        assertTrue(status.get(0).startsWith("Retrogen: queued=0, chunks=9, features=0/0"));
    }

    @Test
    void configRulesDecideWhatIsSelected() {
        // Each is placed exactly once in the whole run; since status 0 shows no feature work, both
        // placements follow the later include rules.
        assertEquals(1, TestServer.count(output, "placed feature minecraft:ore_iron"));
        assertEquals(1, TestServer.count(output, "placed feature examplemod:flowers"));
    }

    @Test
    void retrogenReloadReadsTheConfigAndPlansLoadedChunksAgain() {
        assertTrue(output.contains("Retrogen config reloaded."));
        // Index 4 still shows 3/3 after disabling retrogen and loading the extra column x 2, so
        // nothing was added while disabled.
        assertTrue(status.get(1).contains("features=3/3"));
        assertTrue(status.get(4).contains("features=3/3"));
    }

    @Test
    void anUnreadableManifestPausesRetrogenAndIsLeftAsItIs() throws Exception {
        // The empty config turns retrogen back on, yet the totals stay at 3/3 and the unparseable
        // manifest must keep its exact contents.
        assertTrue(status.get(5).contains("features=3/3"));
        assertEquals("not json", Files.readString(gameDirectory.resolve("world/data/retrogen_manifest.json")));
    }

    @Test
    void dataPackReloadPlansAgainAndUnloadingCancelsTasks() {
        assertTrue(output.contains("Rebuilt Retrogen catalogs after data pack reload"));
        // Right after the data pack /reload all 9 loaded chunks are queued again; removing the
        // forceload before the next status empties the queue.
        assertTrue(status.get(2).startsWith("Retrogen: queued=9,"));
        assertTrue(status.get(3).startsWith("Retrogen: queued=0,"));
    }
}
