/*
 * Boots the server through the fabric loader once for the whole class, on a plains level whose
 * saved terrain height of 70 lies above its generated height of 64, and feeds it a scripted
 * console session. The @BeforeAll step keeps the full printed output and the four status lines in
 * the order the status commands ran. Each test then only counts lines in that shared output or
 * reads one status line by index, so the tests depend on the console script and not on each other.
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

class FabricServerTest {
    @TempDir
    static Path gameDirectory;
    static String output;
    static List<String> status;

    @BeforeAll
    static void startServer() throws Exception {
        // write returns a Runnable, so run() is called at once to put the config in place before
        // the server starts; only two keys are given, so the rest come from defaults, as the first
        // test checks.
        TestServer.write(gameDirectory.resolve("config/retrogen.json"), "{\"maxInhabitedTimeTicks\": 1000, \"maxTerrainShift\": 4}").run();
        // The four status replies come after the first load, after unloading and loading the same
        // 5x5 square again, after adding the single chunk 3,0 beyond it, and after loading the
        // 6..8 area saved with the extra value 5000.
        output = TestServer.run("fabric", gameDirectory, """
                {"seed": 1, "biome": "minecraft:plains", "generatedHeight": 64, "terrainHeight": 70,
                 "savedChunks": [[-2, -2, 2, 2], [6, 6, 8, 8, 5000]],
                 "features": [{"id": "examplemod:tin_ore", "step": "underground_ores"}, {"id": "minecraft:ore_iron", "step": "underground_ores"}],
                 "structures": [{"id": "examplemod:tower", "starts": [[0, 0]], "biomes": ["minecraft:plains"], "size": [56, 12, 8]},
                                {"id": "examplemod:hut", "starts": [[1, 1]], "biomes": ["minecraft:desert"], "size": [8, 6, 8]}]}
                """,
                "/forceload add -2 -2 2 2", "/tick step 100", "/retrogen status",
                "/forceload remove -2 -2 2 2", "/forceload add -2 -2 2 2", "/tick step 100", "/retrogen status",
                "/forceload add 3 0", "/tick step 20", "/retrogen status",
                "/forceload add 6 6 8 8", "/tick step 50", "/retrogen status");
        status = TestServer.statusLines(output);
    }

    @Test
    void startsThroughTheFabricEntrypointAndNormalizesTheConfig() throws Exception {
        assertTrue(output.contains("Initialized Retrogen"));
        final String config = Files.readString(gameDirectory.resolve("config/retrogen.json"));
        // Defaults are written back beside the given keys: maxOperationsPerTick 2 must appear
        // although the file held only two other keys.
        assertTrue(config.contains("\"maxOperationsPerTick\": 2") && config.contains("\"maxInhabitedTimeTicks\": 1000"));
    }

    @Test
    void placesSelectedFeaturesInOldChunksWithLoadedNeighbours() {
        // Nine matches the nine chunks of the 3x3 interior of the loaded 5x5 square, the only
        // chunks there with all eight neighbours loaded; the iron ore in the same step is never
        // expected.
        assertEquals(9, TestServer.count(output, "placed feature examplemod:tin_ore"));
        assertEquals(0, TestServer.count(output, "placed feature minecraft:ore_iron"));
    }

    @Test
    void startsMissingStructuresShiftedToTheSavedTerrainInAllowedBiomes() {
        // The expected y 68 is the generated height 64 raised by the configured maxTerrainShift of
        // 4, short of the saved terrain at 70; the 56-block tower starting at x 0 spans chunks 0
        // to 3.
        assertEquals(1, TestServer.count(output, "placed piece of examplemod:tower in chunk 0,0 at y 68"));
        assertEquals(1, TestServer.count(output, "placed piece of examplemod:tower in chunk 2,0 at y 68"));
        // The hut starts at 1,1 but allows only desert, and the level is plains throughout, so no
        // line may mention it.
        assertEquals(0, TestServer.count(output, "examplemod:hut"));
    }

    @Test
    void statusReportsTheWorkDone() {
        // The 5x5 square holds 25 chunks: 9 counted as done plus 16 still queued.
        assertEquals("Retrogen: queued=16, chunks=9, features=9/9, structureStarts=1, structurePieces=0", status.get(0));
    }

    @Test
    void unloadingAndLoadingAgainRepeatsNothing() {
        // The queued count is left out, but the work totals must equal those of the first status
        // line.
        assertTrue(status.get(1).endsWith("features=9/9, structureStarts=1, structurePieces=0"));
    }

    @Test
    void freshChunksOnlyGetPiecesOfRetroStructures() {
        // Chunk 3,0 lies outside the saved square; it gets the piece that the tower started at 0,0
        // reaches into, counted as one piece with no new start.
        assertEquals(1, TestServer.count(output, "placed piece of examplemod:tower in chunk 3,0 at y 68"));
        assertTrue(status.get(2).endsWith("features=9/9, structureStarts=1, structurePieces=1"));
    }

    @Test
    void chunksLivedInTooLongAreLeftAlone() {
        // The 6..8 area, saved with 5000 against maxInhabitedTimeTicks 1000, must add no feature
        // work.
        assertTrue(status.get(3).contains("features=9/9"));
    }
}
