/*
 * Keeps, per dimension and per kind ("feature" or "structure"), the epoch in which record first
 * saw each id, plus the current epoch, as a pretty-printed JSON file. load reads the file once. If
 * that fails, the instance holds no data: queries answer false or 0, and record does nothing until
 * a new instance loads the file. record raises the epoch only when at least one id is new, then
 * rewrites the whole file.
 */
package dev.galdatro.ncow.worldgen;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonParseException;

import dev.galdatro.ncow.Retrogen;

import java.io.IOException;
import java.io.Reader;
import java.io.Writer;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

import net.minecraft.class_3218;

/**
 * Records, per dimension, the epoch at which each feature and structure id was first seen, so that
 * content a chunk already had at its baseline is never placed there again.
 */
public final class ContentManifest {
	private static final Gson GSON = new GsonBuilder().setPrettyPrinting().create();

	private final Path path;
	private final Data data;

	private ContentManifest(Path path, Data data) {
		this.path = path;
		this.data = data;
	}

	/**
	 * A missing file starts an empty manifest at epoch 0, but an unreadable one leaves data null,
	 * and because record then writes nothing, the file on disk is kept as it is.
	 */
	public static ContentManifest load(Path path) {
		if (!Files.exists(path)) {
			return new ContentManifest(path, new Data());
		}
		try (Reader reader = Files.newBufferedReader(path)) {
			Data data = GSON.fromJson(reader, Data.class);
			// Gson gives null for an empty file, and a file without dimensions would make record
			// fail on the null map, so both are treated as unreadable.
			if (data == null || data.dimensions == null) {
				throw new JsonParseException("no manifest data");
			}
			return new ContentManifest(path, data);
		} catch (Exception exception) {
			Retrogen.LOGGER.error("Could not read content manifest {}; Retrogen is paused until it can be read", path, exception);
			return new ContentManifest(path, null);
		}
	}

	public boolean isHealthy() {
		return this.data != null;
	}

	public long currentEpoch() {
		return this.data == null ? 0L : this.data.epoch;
	}

	/**
	 * True when the id was first seen at or before epoch; for example, first seen at 3 and asked
	 * about 3 gives true, asked about 2 gives false, and an unknown dimension, kind or id gives
	 * false.
	 */
	public boolean wasPresentAt(class_3218 level, String kind, String id, long epoch) {
		if (this.data == null) {
			return false;
		}
		Long firstSeen = this.data.dimensions.getOrDefault(dimension(level), Map.of()).getOrDefault(kind, Map.of()).get(id);
		return firstSeen != null && firstSeen <= epoch;
	}

	/**
	 * Only this method takes the instance lock; wasPresentAt and currentEpoch read without it.
	 */
	public synchronized void record(class_3218 level, ContentCatalog catalog) {
		if (this.data == null) {
			return;
		}
		Map<String, Map<String, Long>> kinds = this.data.dimensions.computeIfAbsent(dimension(level), ignored -> new TreeMap<>());
		long epoch = this.data.epoch + 1;
		// The non-short-circuit | records the structure ids even when the feature ids already
		// added something; for example, at epoch 4 one new feature id is stamped 5 and the epoch
		// becomes 5, while a level with nothing new leaves both the epoch and the file untouched.
		boolean added = add(kinds, "feature", catalog.featureIds(), epoch) | add(kinds, "structure", catalog.structureIds(), epoch);
		if (!added) {
			return;
		}
		// The epoch is raised in memory before the write, so if the write fails the new ids and
		// epoch exist only in this instance.
		this.data.epoch = epoch;
		try {
			Files.createDirectories(this.path.getParent());
			try (Writer writer = Files.newBufferedWriter(this.path)) {
				GSON.toJson(this.data, writer);
			}
		} catch (IOException exception) {
			Retrogen.LOGGER.warn("Could not write content manifest to {}", this.path, exception);
		}
	}

	private static boolean add(Map<String, Map<String, Long>> kinds, String kind, Set<String> ids, long epoch) {
		Map<String, Long> known = kinds.computeIfAbsent(kind, ignored -> new TreeMap<>());
		boolean added = false;
		for (String id : ids) {
			// putIfAbsent returns null only for a new id, so an id's first-seen epoch is never
			// moved later.
			added |= known.putIfAbsent(id, epoch) == null;
		}
		return added;
	}

	private static String dimension(class_3218 level) {
		return level.method_27983().method_29177().toString();
	}

	private static final class Data {
		private long epoch;
		private Map<String, Map<String, Map<String, Long>>> dimensions = new TreeMap<>();
	}
}
