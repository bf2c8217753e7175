/*
 * Checks that the manifest kept in a temporary folder counts epochs and remembers from which epoch
 * each feature or structure was present. The manifest is loaded from the file again before each
 * record call, so the recorded state must survive a save and a load; the levels come from small
 * level files built by level().
 */
package dev.galdatro.ncow.worldgen;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import dev.galdatro.ncow.config.NcowConfig;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import net.minecraft.class_3218;
import net.minecraft.server.Main;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class ContentManifestTest {
	@TempDir
	Path directory;

	@Test
	void newContentIsRecordedAtTheNextEpoch() throws Exception {
		Path path = directory.resolve("retrogen_manifest.json");
		class_3218 level = level("examplemod:tin_ore");
		ContentManifest.load(path).record(level, ContentCatalog.build(level, new NcowConfig()));
		// A second record of the same content, through a fresh load that reads what the first one
		// saved.
		ContentManifest.load(path).record(level, ContentCatalog.build(level, new NcowConfig()));

		// Adding lead_ore makes this record see new content.
		class_3218 updated = level("examplemod:tin_ore", "examplemod:lead_ore");
		ContentManifest manifest = ContentManifest.load(path);
		manifest.record(updated, ContentCatalog.build(updated, new NcowConfig()));
		assertEquals(2, manifest.currentEpoch());
		// tin_ore was there from epoch 1; lead_ore only from epoch 2.
		assertTrue(manifest.wasPresentAt(updated, "feature", "examplemod:tin_ore", 1));
		assertFalse(manifest.wasPresentAt(updated, "feature", "examplemod:lead_ore", 1));
		assertTrue(manifest.wasPresentAt(updated, "feature", "examplemod:lead_ore", 2));
		// Kinds are kept apart: a feature id is not present as a structure.
		assertFalse(manifest.wasPresentAt(updated, "structure", "examplemod:lead_ore", 2));
	}

	/**
	 * Writes a level file listing the given ids as features of the underground_ores step,
	 * overwriting the previous one, and builds a level from it with the folder as game directory.
	 */
	private class_3218 level(String... features) throws Exception {
		Path file = Files.writeString(directory.resolve("level.json"), """
				{"seed": 3, "biome": "minecraft:plains", "generatedHeight": 64, "terrainHeight": 64, "savedChunks": [],
				 "features": [%s], "structures": []}
				""".formatted(Stream.of(features).map(id -> "{\"id\": \"" + id + "\", \"step\": \"underground_ores\"}").collect(Collectors.joining(", "))));
		return Main.createLevel(file, directory);
	}
}
