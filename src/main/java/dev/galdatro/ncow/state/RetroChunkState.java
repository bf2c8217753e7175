/*
 * An immutable per-chunk record of retrogen progress, converted to and from stored data by CODEC.
 * Every with-method returns a new record with one part changed and leaves the receiver as it was.
 * A change therefore only sticks once the caller stores the returned value, for example through
 * ChunkStateStorage.set.
 */
package dev.galdatro.ncow.state;

import com.mojang.serialization.Codec;
import com.mojang.serialization.codecs.RecordCodecBuilder;

import java.util.Collection;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * What Retrogen has done to one chunk: the manifest epoch its content is measured against,
 * and the features, structure starts and structure pieces already placed there.
 */
public record RetroChunkState(long baselineEpoch,
		boolean baselinePending,
		boolean referencesImported,
		Set<String> features,
		Set<String> structureStarts,
		Set<String> structurePieces) {
	/**
	 * Sets are written as lists and read back through Set.copyOf, so a stored list that repeats an
	 * id yields one entry for it; the order of the written list follows the set's iteration order
	 * and is not fixed.
	 */
	private static final Codec<Set<String>> STRING_SET = Codec.STRING.listOf().xmap(Set::copyOf, List::copyOf);

	/**
	 * Every field has a default, so data lacking a key decodes to the value empty() uses for that
	 * field, and data with no keys at all decodes to empty().
	 */
	public static final Codec<RetroChunkState> CODEC = RecordCodecBuilder.create(instance -> instance.group(
			Codec.LONG.optionalFieldOf("baseline_epoch", 0L).forGetter(RetroChunkState::baselineEpoch),
			Codec.BOOL.optionalFieldOf("baseline_pending", false).forGetter(RetroChunkState::baselinePending),
			Codec.BOOL.optionalFieldOf("references_imported", false).forGetter(RetroChunkState::referencesImported),
			STRING_SET.optionalFieldOf("features", Set.of()).forGetter(RetroChunkState::features),
			STRING_SET.optionalFieldOf("structure_starts", Set.of()).forGetter(RetroChunkState::structureStarts),
			STRING_SET.optionalFieldOf("structure_pieces", Set.of()).forGetter(RetroChunkState::structurePieces)
	).apply(instance, RetroChunkState::new));

	/**
	 * Each set is copied into an unmodifiable set, so the record never holds a caller's mutable
	 * set, such as the HashSet built by with; a null set or a null id throws NullPointerException.
	 */
	public RetroChunkState {
		features = Set.copyOf(features);
		structureStarts = Set.copyOf(structureStarts);
		structurePieces = Set.copyOf(structurePieces);
	}

	public static RetroChunkState empty() {
		return new RetroChunkState(0L, false, false, Set.of(), Set.of(), Set.of());
	}

	/**
	 * Sets a new baseline epoch and clears the pending flag, keeping the import flag and all three
	 * sets of the given state.
	 */
	public static RetroChunkState baseline(long epoch, RetroChunkState state) {
		return new RetroChunkState(epoch, false, state.referencesImported, state.features, state.structureStarts, state.structurePieces);
	}

	/**
	 * Keeps the epoch and only raises the pending flag, which baseline clears again.
	 */
	public RetroChunkState withPendingBaseline() {
		return new RetroChunkState(this.baselineEpoch, true, this.referencesImported, this.features, this.structureStarts, this.structurePieces);
	}

	public RetroChunkState withReferencesImported() {
		return new RetroChunkState(this.baselineEpoch, this.baselinePending, true, this.features, this.structureStarts, this.structurePieces);
	}

	public boolean hasFeature(String id) {
		return this.features.contains(id);
	}

	public RetroChunkState withFeature(String id) {
		// with copies the ids into a HashSet and the constructor freezes it again, so each added
		// id costs a copy of the whole set; adding an id already present gives an equal state.
		return new RetroChunkState(this.baselineEpoch, this.baselinePending, this.referencesImported, with(this.features, Set.of(id)), this.structureStarts, this.structurePieces);
	}

	public boolean hasStructureStart(String id) {
		return this.structureStarts.contains(id);
	}

	/**
	 * Merges a whole batch of start ids with one copy rather than one copy per id.
	 */
	public RetroChunkState withStructureStarts(Set<String> ids) {
		return new RetroChunkState(this.baselineEpoch, this.baselinePending, this.referencesImported, this.features, with(this.structureStarts, ids), this.structurePieces);
	}

	public boolean hasStructurePiece(String token) {
		return this.structurePieces.contains(token);
	}

	public RetroChunkState withStructurePiece(String token) {
		return withStructurePieces(Set.of(token));
	}

	public RetroChunkState withStructurePieces(Set<String> tokens) {
		return new RetroChunkState(this.baselineEpoch, this.baselinePending, this.referencesImported, this.features, this.structureStarts, with(this.structurePieces, tokens));
	}

	/**
	 * Union of values and added in a fresh HashSet, changing neither input; for example {a,b} with
	 * [b,c] gives {a,b,c}.
	 */
	private static Set<String> with(Set<String> values, Collection<String> added) {
		Set<String> result = new HashSet<>(values);
		result.addAll(added);
		return result;
	}
}
