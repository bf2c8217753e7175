/*
 * Retrofits structures into chunks that were generated before, using RetroChunkState tokens of the
 * form id@chunkX,chunkZ. A token is stored for each start already placed into a chunk, so a start
 * is not placed into that chunk twice. generateStartsAndPlaceLoadedPieces runs the generator's
 * start step on one chunk and keeps only new, allowed starts whose saved biome matches. It may
 * shift them vertically to fit the saved terrain, commits them to the chunk, and then places their
 * pieces. placeStartsIntoLoadedChunks and placeReferencedPieces place starts that already exist.
 * All placement goes through placeInChunk, which writes only inside one target chunk.
 */
package dev.galdatro.ncow.worldgen;

import dev.galdatro.ncow.Retrogen;
import dev.galdatro.ncow.config.NcowConfig;
import dev.galdatro.ncow.platform.ChunkStateStorage;
import dev.galdatro.ncow.state.RetroChunkState;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.IdentityHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import net.minecraft.class_1923;
import net.minecraft.class_2338;
import net.minecraft.class_2794;
import net.minecraft.class_2818;
import net.minecraft.class_2902;
import net.minecraft.class_2919;
import net.minecraft.class_2960;
import net.minecraft.class_3195;
import net.minecraft.class_3218;
import net.minecraft.class_3341;
import net.minecraft.class_3443;
import net.minecraft.class_3449;
import net.minecraft.class_3532;
import net.minecraft.class_3780;
import net.minecraft.class_3790;
import net.minecraft.class_4076;
import net.minecraft.class_5138;
import net.minecraft.class_5820;
import net.minecraft.class_7924;

/**
 * Static helpers only, so the class cannot be instantiated.
 */
public final class StructureRetrogen {
	private StructureRetrogen() {
	}

	public static RetroChunkState importExistingReferences(class_3218 level, class_2818 chunk, RetroChunkState state) {
		Set<String> tokens = new LinkedHashSet<>();
		chunk.method_12179().forEach((structure, references) -> {
			class_2960 id = level.method_30349().method_30530(class_7924.field_41246).method_10221(structure);
			if (id == null) {
				return;
			}
			references.forEach(startPos -> tokens.add(id + "@" + class_1923.method_8325(startPos) + "," + class_1923.method_8332(startPos)));
		});
		RetroChunkState imported = tokens.isEmpty() ? state : state.withStructurePieces(tokens);
		// The chunk is marked as imported even when it had no references, so placeInChunk imports
		// each chunk only once.
		return imported.withReferencesImported();
	}

	public static int generateStartsAndPlaceLoadedPieces(class_3218 level, class_2818 startChunk, Set<String> allowedStructureIds, NcowConfig config, ChunkStateStorage storage) {
		class_5138 structureManager = level.method_27056();
		if (!structureManager.method_27834()) {
			return 0;
		}
		// Identity copy taken before generation, so the chunk's starts can be restored if anything
		// below throws.
		Map<class_3195, class_3449> before = new IdentityHashMap<>(startChunk.method_12016());
		class_2794 generator = level.method_14178().method_12129();
		try {
			generator.method_16129(level.method_30349(), level.method_14178().method_46642(), structureManager, startChunk, level.method_14183());
		} catch (RuntimeException exception) {
			startChunk.method_12034(before);
			throw exception;
		}
		Map<class_3195, class_3449> generatedSnapshot = new IdentityHashMap<>(startChunk.method_12016());
		Map<class_3195, class_3449> retainedStarts = new IdentityHashMap<>(before);
		List<GeneratedStart> selectedStarts = new ArrayList<>();
		// A change in size already means the generator added or removed starts.
		boolean generatorChangedStarts = generatedSnapshot.size() != before.size();
		try {
			for (Map.Entry<class_3195, class_3449> entry : generatedSnapshot.entrySet()) {
				class_3449 start = entry.getValue();
				// Compared by identity, so a start object replaced under the same key also counts
				// as a change.
				if (before.get(entry.getKey()) != start) {
					generatorChangedStarts = true;
				}
				// Only starts that pass method_16657 and did not exist before generation are
				// considered.
				if (!start.method_16657() || before.get(entry.getKey()) == start) {
					continue;
				}
				class_2960 id = level.method_30349().method_30530(class_7924.field_41246).method_10221(entry.getKey());
				if (id == null || !allowedStructureIds.contains(id.toString())) {
					continue;
				}
				if (!matchesSavedBiome(level, start)) {
					Retrogen.LOGGER.debug("Skipped retro structure {} in {} because the saved biome is not allowed", id, start.method_34000());
					continue;
				}
				// The shift happens before the start is committed and placed, so the stored start
				// and the placed blocks share the shifted heights.
				adaptToSavedTerrain(level, start, config);
				retainedStarts.put(entry.getKey(), start);
				selectedStarts.add(new GeneratedStart(start, id));
			}
		} catch (RuntimeException exception) {
			startChunk.method_12034(before);
			throw exception;
		}
		// After any change, the chunk keeps its old starts plus the selected ones; new starts that
		// were rejected are discarded.
		if (generatorChangedStarts) {
			startChunk.method_12034(retainedStarts);
		}
		if (!selectedStarts.isEmpty()) {
			level.method_39778(startChunk);
			startChunk.method_12008(true);
		}
		// Pieces are placed only after the chunk's start map has been committed.
		for (GeneratedStart generated : selectedStarts) {
			placeInLoadedIntersections(level, generated.start(), generated.id(), config, storage);
		}
		return selectedStarts.size();
	}

	/**
	 * Returns the total number of chunks that received pieces, summed over every start in
	 * startChunk whose id is in the catalog's selection.
	 */
	public static int placeStartsIntoLoadedChunks(class_3218 level, class_2818 startChunk, ContentCatalog catalog, NcowConfig config, ChunkStateStorage storage) {
		int placed = 0;
		for (class_3449 start : startChunk.method_12016().values()) {
			if (!start.method_16657()) {
				continue;
			}
			class_2960 id = level.method_30349().method_30530(class_7924.field_41246).method_10221(start.method_16656());
			if (id != null && catalog.selectedStructureMap().containsKey(id.toString())) {
				placed += placeInLoadedIntersections(level, start, id, config, storage);
			}
		}
		return placed;
	}

	public static int placeReferencedPieces(class_3218 level, class_2818 targetChunk, ContentCatalog catalog, NcowConfig config, ChunkStateStorage storage) {
		int placed = 0;
		int radius = config.structureReferenceRadius;
		class_1923 targetPos = targetChunk.method_12004();
		// Scans a square of chunks with side 2 * radius + 1 around the target; radius 8 covers 289
		// positions, and only chunks returned as non-null are read.
		for (int x = targetPos.field_9181 - radius; x <= targetPos.field_9181 + radius; x++) {
			for (int z = targetPos.field_9180 - radius; z <= targetPos.field_9180 + radius; z++) {
				class_2818 candidate = level.method_14178().method_21730(x, z);
				if (candidate == null) {
					continue;
				}
				for (class_3449 start : candidate.method_12016().values()) {
					if (!start.method_16657()) {
						continue;
					}
					class_2960 id = level.method_30349().method_30530(class_7924.field_41246).method_10221(start.method_16656());
					// The && order means placeInChunk runs only for selected starts whose box
					// overlaps the target chunk.
					if (id != null && catalog.selectedStructureMap().containsKey(id.toString()) && intersectsChunk(start.method_14969(), targetPos) && placeInChunk(level, targetChunk, start, id, storage)) {
						placed++;
					}
				}
			}
		}
		return placed;
	}

	private static int placeInLoadedIntersections(class_3218 level, class_3449 start, class_2960 id, NcowConfig config, ChunkStateStorage storage) {
		int placed = 0;
		class_3341 box = start.method_14969();
		// Each bound is limited both by the radius around the start's chunk and by the box edges
		// mapped through class_4076.method_18675; with the start at x 10, radius 8 and mapped
		// edges 7 and 12, x runs from 7 to 12, while edges 0 and 20 give 2 to 18.
		int minX = Math.max(start.method_34000().field_9181 - config.structureReferenceRadius, class_4076.method_18675(box.method_35415()));
		int maxX = Math.min(start.method_34000().field_9181 + config.structureReferenceRadius, class_4076.method_18675(box.method_35418()));
		int minZ = Math.max(start.method_34000().field_9180 - config.structureReferenceRadius, class_4076.method_18675(box.method_35417()));
		int maxZ = Math.min(start.method_34000().field_9180 + config.structureReferenceRadius, class_4076.method_18675(box.method_35420()));
		for (int x = minX; x <= maxX; x++) {
			for (int z = minZ; z <= maxZ; z++) {
				class_2818 target = level.method_14178().method_21730(x, z);
				if (target != null && placeInChunk(level, target, start, id, storage)) {
					placed++;
				}
			}
		}
		return placed;
	}

	private static boolean placeInChunk(class_3218 level, class_2818 targetChunk, class_3449 start, class_2960 id, ChunkStateStorage storage) {
		// Same format as the tokens from importExistingReferences, so references already in a
		// chunk also block placement.
		String token = id + "@" + start.method_34000().field_9181 + "," + start.method_34000().field_9180;
		RetroChunkState state = storage.get(targetChunk);
		if (state == null) {
			state = RetroChunkState.empty();
		}
		// Existing references are imported and saved before checking the token, so chunks never
		// visited before are still checked against their references.
		if (!state.referencesImported()) {
			state = importExistingReferences(level, targetChunk, state);
			storage.set(targetChunk, state);
		}
		if (state.hasStructurePiece(token)) {
			return false;
		}
		level.method_36972(id::toString);
		try {
			class_1923 targetPos = targetChunk.method_12004();
			class_3341 writable = writableArea(targetChunk);
			class_5138 manager = level.method_27056();
			// The start is registered with the target chunk through the manager before its blocks
			// are placed.
			manager.method_26973(class_4076.method_33705(targetChunk), start.method_16656(), start.method_34000().method_8324(), targetChunk);
			int structureId = Math.max(0, level.method_30349().method_30530(class_7924.field_41246).method_10206(start.method_16656()));
			// The random is seeded only from the level seed, the chunk's minimum block x and z,
			// the structure's registry index (a negative index becomes 0) and the ordinal from
			// method_41616, so repeating the same chunk and structure gives the same sequence.
			class_2919 random = new class_2919(new class_5820(0L));
			long decorationSeed = random.method_12661(level.method_8412(), targetPos.method_8326(), targetPos.method_8328());
			random.method_12664(decorationSeed, structureId, start.method_16656().method_41616().ordinal());
			// The writable box limits placement to this target chunk.
			start.method_14974(level, manager, level.method_14178().method_12129(), random, writable, targetPos);
			targetChunk.method_12221();
			return true;
		} finally {
			// Runs even if placement throws, so the token is stored and the chunk is flagged
			// whether or not placement finished.
			level.method_36972(null);
			storage.set(targetChunk, state.withStructurePiece(token));
			targetChunk.method_12008(true);
		}
	}

	private static void adaptToSavedTerrain(class_3218 level, class_3449 start, NcowConfig config) {
		// Nothing to do when adaptation is off, the shift limit is zero or the start has no
		// pieces.
		if (!config.adaptStructuresToExistingTerrain || config.maxTerrainShift == 0 || start.method_14963().isEmpty()) {
			return;
		}
		class_3341 pieceBox = class_3443.method_38703(start.method_14963().stream());
		// The centre of the pieces' box, clamped into the start chunk's block range, so the
		// heights come from the start's own chunk.
		int centerX = class_3532.method_15340(pieceBox.method_22874().method_10263(), start.method_34000().method_8326(), start.method_34000().method_8327());
		int centerZ = class_3532.method_15340(pieceBox.method_22874().method_10260(), start.method_34000().method_8328(), start.method_34000().method_8329());
		class_2794 generator = level.method_14178().method_12129();
		int generatedSurface = generator.method_16397(centerX, centerZ, class_2902.class_2903.field_13194, level, level.method_14178().method_41248());
		int generatedOceanFloor = generator.method_16397(centerX, centerZ, class_2902.class_2903.field_13195, level, level.method_14178().method_41248());
		// The heightmap whose generated height is closer to the box bottom wins, and ties go to
		// the surface; with bottom 40, ocean floor 45 and surface 63, the distances 5 and 23
		// select the ocean floor.
		boolean useOceanFloor = Math.abs(pieceBox.method_35416() - generatedOceanFloor) < Math.abs(pieceBox.method_35416() - generatedSurface);
		class_2902.class_2903 generatedHeightmap = useOceanFloor ? class_2902.class_2903.field_13195 : class_2902.class_2903.field_13194;
		class_2902.class_2903 savedHeightmap = useOceanFloor ? class_2902.class_2903.field_13200 : class_2902.class_2903.field_13202;
		int generatedAnchor = useOceanFloor ? generatedOceanFloor : generatedSurface;
		// Only structures near the anchor are shifted; with anchor 63 a box from y 20 to 50
		// qualifies (50 >= 47, 20 <= 95), while one from -30 to 10 does not.
		boolean surfaceAnchored = pieceBox.method_35419() >= generatedAnchor - 16 && pieceBox.method_35416() <= generatedAnchor + 32;
		if (!surfaceAnchored) {
			return;
		}
		int minX = start.method_34000().method_8326();
		int minZ = start.method_34000().method_8328();
		// Four points inset from the chunk corners plus the centre, all given as offsets from the
		// start chunk's minimum block.
		int[][] samples = new int[][]{{4, 4}, {11, 4}, {4, 11}, {11, 11}, {8, 8}};
		int[] deltas = new int[samples.length];
		for (int index = 0; index < samples.length; index++) {
			int x = minX + samples[index][0];
			int z = minZ + samples[index][1];
			int savedHeight = level.method_8624(savedHeightmap, x, z);
			int expectedHeight = generator.method_16397(x, z, generatedHeightmap, level, level.method_14178().method_41248());
			// A positive delta means the saved terrain is higher than what the generator produces
			// now.
			deltas[index] = savedHeight - expectedHeight;
		}
		// After sorting, the spread is last minus first and the median sits at index 2.
		Arrays.sort(deltas);
		if (deltas[deltas.length - 1] - deltas[0] > config.maxTerrainSampleSpread) {
			Retrogen.LOGGER.debug("Skipped terrain shift for {} because height samples differ by {} blocks", start.method_34000(), deltas[deltas.length - 1] - deltas[0]);
			return;
		}
		// For example, deltas {-1, 2, 3, 3, 9} have spread 10; if that is within
		// maxTerrainSampleSpread, the median 3 is clamped by maxTerrainShift 2 to a shift of 2.
		int shift = class_3532.method_15340(deltas[deltas.length / 2], -config.maxTerrainShift, config.maxTerrainShift);
		if (shift == 0) {
			return;
		}
		for (class_3443 piece : start.method_14963()) {
			piece.method_14922(0, shift, 0);
			if (piece instanceof class_3790 poolPiece && !poolPiece.method_16645().isEmpty()) {
				// New junctions are collected before the list is cleared, because clearing first
				// would lose the originals; the list itself is refilled in place.
				List<class_3780> shiftedJunctions = poolPiece.method_16645().stream()
					.map(junction -> new class_3780(junction.method_16610(), junction.method_16611() + shift, junction.method_16609(), junction.method_35367(), junction.method_35368()))
					.toList();
				poolPiece.method_16645().clear();
				poolPiece.method_16645().addAll(shiftedJunctions);
			}
		}
		Retrogen.LOGGER.debug("Shifted retro structure {} by {} blocks to match saved terrain", start.method_34000(), shift);
	}

	/**
	 * Tests the biome at the pieces' centre against the structure's biome set, with x and z
	 * clamped into the start chunk and y clamped to the level's height range; a start without
	 * pieces is rejected.
	 */
	private static boolean matchesSavedBiome(class_3218 level, class_3449 start) {
		if (start.method_14963().isEmpty()) {
			return false;
		}
		class_3341 pieceBox = class_3443.method_38703(start.method_14963().stream());
		int x = class_3532.method_15340(pieceBox.method_22874().method_10263(), start.method_34000().method_8326(), start.method_34000().method_8327());
		int y = class_3532.method_15340(pieceBox.method_22874().method_10264(), level.method_31607(), level.method_31600() - 1);
		int z = class_3532.method_15340(pieceBox.method_22874().method_10260(), start.method_34000().method_8328(), start.method_34000().method_8329());
		return start.method_16656().method_41607().method_40241(level.method_23753(new class_2338(x, y, z)));
	}

	private static boolean intersectsChunk(class_3341 box, class_1923 pos) {
		return box.method_14669(pos.method_8326(), pos.method_8328(), pos.method_8327(), pos.method_8329());
	}

	private static class_3341 writableArea(class_2818 chunk) {
		class_1923 pos = chunk.method_12004();
		// Covers the whole chunk horizontally and its height range without the lowest and highest
		// layer.
		return new class_3341(pos.method_8326(), chunk.method_31607() + 1, pos.method_8328(), pos.method_8327(), chunk.method_31600() - 1, pos.method_8329());
	}

	/**
	 * Pairs a selected start with its resolved id so the pieces can be placed after the starts are
	 * committed.
	 */
	private record GeneratedStart(class_3449 start, class_2960 id) {
	}
}
