/*
 * Reads, clamps and rewrites the JSON settings file, then answers which placed features,
 * structures and namespaces retrogeneration may touch. load parses with Gson, fills gaps with
 * defaults through normalize and writes the result back, so the file on disk shows the values in
 * effect. Every selection check uses one order: an exclude glob wins, then an include glob, then
 * the matching on/off switch plus the namespace rules. All pattern lists are globs where * matches
 * any run of characters and ? exactly one.
 */
package dev.galdatro.ncow.config;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import dev.galdatro.ncow.Retrogen;

import java.io.IOException;
import java.io.Reader;
import java.io.Writer;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Pattern;

import net.minecraft.class_2960;

public final class NcowConfig {
    private static final Gson GSON = new GsonBuilder().setPrettyPrinting().create();

    public boolean enabled = true;
    public boolean generateOres = true;
    public boolean generateStructures = true;
    public boolean adaptStructuresToExistingTerrain = true;
    public int maxOperationsPerTick = 2;
    public int maxMillisPerTick = 8;
    public int structureReferenceRadius = 8;
    public int maxTerrainShift = 96;
    public int maxTerrainSampleSpread = 32;
    public long maxInhabitedTimeTicks = -1L;
    /**
     * A namespace is automatic when it matches a glob here and none in excludedNamespaces; with
     * the defaults every namespace except minecraft and retrogen qualifies.
     */
    public List<String> automaticNamespaces = new ArrayList<>(List.of("*"));
    public List<String> excludedNamespaces = new ArrayList<>(List.of("minecraft", "retrogen"));
    public List<String> includePlacedFeatures = new ArrayList<>();
    public List<String> excludePlacedFeatures = new ArrayList<>();
    public List<String> includeStructures = new ArrayList<>();
    public List<String> excludeStructures = new ArrayList<>();

    public static NcowConfig load(Path path) {
        NcowConfig config = null;
        // Stays true when the file is missing, so defaults get written out; becomes false on a
        // read or parse error, so the unreadable file is left untouched.
        boolean readable = true;
        if (Files.isRegularFile(path)) {
            try (Reader reader = Files.newBufferedReader(path)) {
                config = GSON.fromJson(reader, NcowConfig.class);
            } catch (Exception exception) {
                readable = false;
                Retrogen.LOGGER.error("Could not read {}; using safe defaults", path, exception);
            }
        }
        // Covers both a missing file and a null result from Gson, as from an empty file.
        if (config == null) {
            config = new NcowConfig();
        }
        config.normalize();
        if (readable) {
            config.writeIfPossible(path);
        }
        return config;
    }

    public boolean isExplicitlyIncludedFeature(class_2960 id) {
        return matchesAny(includePlacedFeatures, id.toString());
    }

    /**
     * Example with defaults: minecraft:ore_iron is neither excluded nor included, and minecraft is
     * an excluded namespace, so this returns false unless it is listed in includePlacedFeatures;
     * explicit includes ignore generateOres and standardOre.
     */
    public boolean isFeatureSelected(class_2960 id, boolean standardOre) {
        if (matchesAny(excludePlacedFeatures, id.toString())) {
            return false;
        }
        if (isExplicitlyIncludedFeature(id)) {
            return true;
        }
        return generateOres && standardOre && isAutomaticNamespace(id.method_12836());
    }

    public boolean isExplicitlyIncludedStructure(class_2960 id) {
        return matchesAny(includeStructures, id.toString());
    }

    public boolean isStructureSelected(class_2960 id) {
        if (matchesAny(excludeStructures, id.toString())) {
            return false;
        }
        if (isExplicitlyIncludedStructure(id)) {
            return true;
        }
        return generateStructures && isAutomaticNamespace(id.method_12836());
    }

    public boolean isAutomaticNamespace(String namespace) {
        return matchesAny(automaticNamespaces, namespace) && !matchesAny(excludedNamespaces, namespace);
    }

    /**
     * Builds an anchored regex, so the glob must match the whole value: mod:ore_* becomes
     * ^mod:ore_.*$, which matches mod:ore_tin but not othermod:ore_tin. Listed regex
     * metacharacters are escaped to match literally, and the pattern is compiled on every call.
     */
    static boolean globMatches(String glob, String value) {
        final StringBuilder regex = new StringBuilder("^");
        for (int index = 0; index < glob.length(); index++) {
            final char character = glob.charAt(index);
            switch (character) {
                case '*' -> regex.append(".*");
                case '?' -> regex.append('.');
                case '.', '^', '$', '+', '{', '}', '[', ']', '|', '(', ')', '\\' ->
                        regex.append('\\').append(character);
                default -> regex.append(character);
            }
        }
        regex.append('$');
        return Pattern.compile(regex.toString()).matcher(value).matches();
    }

    /**
     * A null list matches nothing; null or blank entries are skipped and the rest are trimmed
     * before matching.
     */
    private static boolean matchesAny(List<String> patterns, String value) {
        if (patterns == null) {
            return false;
        }
        for (final String pattern : patterns) {
            if (pattern != null && !pattern.isBlank() && globMatches(pattern.trim(), value)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Clamps each number into its range, so 200 operations becomes 64 and 0 milliseconds becomes
     * 1, and replaces null lists with their defaults while an explicitly empty list stays empty.
     * Every list is copied into an ArrayList so it stays mutable.
     */
    private void normalize() {
        maxOperationsPerTick = Math.max(1, Math.min(maxOperationsPerTick, 64));
        maxMillisPerTick = Math.max(1, Math.min(maxMillisPerTick, 50));
        structureReferenceRadius = Math.max(1, Math.min(structureReferenceRadius, 8));
        maxTerrainShift = Math.max(0, Math.min(maxTerrainShift, 384));
        maxTerrainSampleSpread = Math.max(0, Math.min(maxTerrainSampleSpread, 384));
        automaticNamespaces = mutableOrDefault(automaticNamespaces, List.of("*"));
        excludedNamespaces = mutableOrDefault(excludedNamespaces, List.of("minecraft", "retrogen"));
        includePlacedFeatures = mutableOrDefault(includePlacedFeatures, List.of());
        excludePlacedFeatures = mutableOrDefault(excludePlacedFeatures, List.of());
        includeStructures = mutableOrDefault(includeStructures, List.of());
        excludeStructures = mutableOrDefault(excludeStructures, List.of());
    }

    /**
     * Creates the parent directory if needed; an IOException is only logged, so load still returns
     * the config.
     */
    private void writeIfPossible(Path path) {
        try {
            Files.createDirectories(path.getParent());
            try (Writer writer = Files.newBufferedWriter(path)) {
                GSON.toJson(this, writer);
            }
        } catch (IOException exception) {
            Retrogen.LOGGER.warn("Could not write normalized config to {}", path, exception);
        }
    }

    private static ArrayList<String> mutableOrDefault(List<String> values, List<String> fallback) {
        return new ArrayList<>(values == null ? fallback : values);
    }
}
