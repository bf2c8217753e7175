/*
 * Checks config loading from a temporary file: how include and exclude globs, automatic namespaces
 * and the boolean argument of isFeatureSelected decide selection, and how numeric fields are
 * clamped and written back or replaced by defaults when the JSON cannot be parsed.
 */
package dev.galdatro.ncow.config;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import net.minecraft.class_2960;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class NcowConfigTest {
    @TempDir
    Path directory;

    @Test
    void globsPrecedenceAndNamespacesSelectContent() throws Exception {
        final Path path = directory.resolve("retrogen.json");
        Files.writeString(path, """
                {"automaticNamespaces": ["example*", "other"], "includePlacedFeatures": ["minecraft:ore_?ron"],
                 "excludePlacedFeatures": ["*:tin_*"], "includeStructures": ["examplemod:tower"], "excludeStructures": ["examplemod:*"]}
                """);
        final NcowConfig config = NcowConfig.load(path);
        // ? matches exactly one character, so ore_iron hits the include glob and is selected even
        // with false.
        assertTrue(config.isFeatureSelected(id("minecraft", "ore_iron"), false));
        // ore_irons is one character too long for ?, and minecraft is no automatic namespace, so
        // even true gives false.
        assertFalse(config.isFeatureSelected(id("minecraft", "ore_irons"), true));
        // examplemod matches example*, but the exclude glob *:tin_* removes it.
        assertFalse(config.isFeatureSelected(id("examplemod", "tin_ore"), true));
        // Selected only through the automatic namespace, with true.
        assertTrue(config.isFeatureSelected(id("examplemod", "lead_ore"), true));
        // Same namespace but false: a namespace match alone does not select then.
        assertFalse(config.isFeatureSelected(id("examplemod", "flowers"), false));
        // third matches neither automatic pattern.
        assertFalse(config.isFeatureSelected(id("third", "lead_ore"), true));
        // Listed in both include and exclude; exclude wins.
        assertFalse(config.isStructureSelected(id("examplemod", "tower")));
        // other is an exact automatic namespace with no glob character.
        assertTrue(config.isStructureSelected(id("other", "hut")));
        // The dot is literal, not a regex wildcard.
        assertFalse(NcowConfig.globMatches("a.b", "axb"));
    }

    @Test
    void valuesAreClampedAndWrittenBackAndAnUnreadableFileGivesDefaults() throws Exception {
        final Path path = directory.resolve("retrogen.json");
        Files.writeString(path, "{\"maxOperationsPerTick\": 1000, \"maxMillisPerTick\": 0, \"structureReferenceRadius\": 99, \"automaticNamespaces\": null}");
        final NcowConfig config = NcowConfig.load(path);
        // 1000 is cut to 64, 0 raised to 1 and 99 cut to 8.
        assertEquals(List.of(64, 1, 8), List.of(config.maxOperationsPerTick, config.maxMillisPerTick, config.structureReferenceRadius));
        // An explicit null falls back to the wildcard default.
        assertEquals(List.of("*"), config.automaticNamespaces);
        // The clamped value replaces the one in the file.
        assertTrue(Files.readString(path).contains("\"maxOperationsPerTick\": 64"));

        Files.writeString(path, "{ not json");
        // Unparseable JSON gives the default of 2 and leaves the file as it was.
        assertEquals(2, NcowConfig.load(path).maxOperationsPerTick);
        assertEquals("{ not json", Files.readString(path));
    }

    private static class_2960 id(String namespace, String path) {
        return class_2960.method_60655(namespace, path);
    }
}
