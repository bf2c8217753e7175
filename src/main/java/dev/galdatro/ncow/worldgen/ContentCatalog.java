/*
 * Collects, for one level and config, every placed feature the level's biomes list and every
 * registered structure, together with the subset the config selects. Features are grouped by the
 * index of the per-step list they sit in; within a step the first biome to list an id fixes its
 * position, and that position becomes the feature's seed index. The full id sets serve as
 * ContentManifest.record's input, and the selected targets are what the accessors hand out. Apart
 * from the feature list, the collections are returned exactly as build made them.
 */
package dev.galdatro.ncow.worldgen;

import dev.galdatro.ncow.config.NcowConfig;

import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

import net.minecraft.class_1959;
import net.minecraft.class_2378;
import net.minecraft.class_2893;
import net.minecraft.class_2960;
import net.minecraft.class_3195;
import net.minecraft.class_3218;
import net.minecraft.class_5321;
import net.minecraft.class_6796;
import net.minecraft.class_6880;
import net.minecraft.class_6885;
import net.minecraft.class_7924;

/**
 * The placed features and structures a level can generate, with the ones the config selects for retrogen.
 */
public final class ContentCatalog {
	private final List<FeatureTarget> selectedFeatures;
	private final Map<String, StructureTarget> selectedStructures;
	private final Set<String> featureIds;
	private final Set<String> structureIds;

	private ContentCatalog(List<FeatureTarget> selectedFeatures, Map<String, StructureTarget> selectedStructures, Set<String> featureIds, Set<String> structureIds) {
		this.selectedFeatures = selectedFeatures;
		this.selectedStructures = selectedStructures;
		this.featureIds = featureIds;
		this.structureIds = structureIds;
	}

	public static ContentCatalog build(class_3218 level, NcowConfig config) {
		class_2378<class_6796> placedFeatures = level.method_30349().method_30530(class_7924.field_41245);
		// The TreeMap visits steps in ascending index order, each step's LinkedHashMap keeps
		// first-seen order, and putIfAbsent keeps the first holder of an id that several biomes
		// share.
		Map<Integer, Map<class_2960, class_6880<class_6796>>> steps = new TreeMap<>();
		for (class_6880<class_1959> biome : level.method_14178().method_12129().method_12098().method_28443()) {
			List<class_6885<class_6796>> biomeSteps = biome.comp_349().method_30970().method_30983();
			for (int step = 0; step < biomeSteps.size(); step++) {
				Map<class_2960, class_6880<class_6796>> stepFeatures = steps.computeIfAbsent(step, ignored -> new LinkedHashMap<>());
				for (class_6880<class_6796> feature : biomeSteps.get(step)) {
					// Prefers the holder's own registry key; a holder without one is looked up by
					// value in the placed-feature registry, and if that also gives null the
					// feature is left out of both the ids and the targets.
					class_2960 id = feature.method_40230().map(class_5321::method_29177).orElseGet(() -> placedFeatures.method_10221(feature.comp_349()));
					if (id != null) {
						stepFeatures.putIfAbsent(id, feature);
					}
				}
			}
		}

		List<FeatureTarget> features = new ArrayList<>();
		Set<String> featureIds = new LinkedHashSet<>();
		steps.forEach((step, stepFeatures) -> {
			// standardOre is true for a single step only, the one whose index equals the ordinal
			// of class_2893.class_2895.field_13176, and it is passed on to the config's selection
			// check.
			boolean standardOre = step == class_2893.class_2895.field_13176.ordinal();
			// seedIndex counts every feature in the step, selected or not, so deselecting one
			// feature never shifts another's index; for example, step features [a, b, c] with only
			// c selected give c a seedIndex of 2.
			int seedIndex = 0;
			for (Map.Entry<class_2960, class_6880<class_6796>> entry : stepFeatures.entrySet()) {
				featureIds.add(entry.getKey().toString());
				if (config.isFeatureSelected(entry.getKey(), standardOre)) {
					features.add(new FeatureTarget(entry.getKey(), entry.getValue(), seedIndex, step));
				}
				seedIndex++;
			}
		});

		Map<String, StructureTarget> structures = new LinkedHashMap<>();
		Set<String> structureIds = new LinkedHashSet<>();
		class_2378<class_3195> structureRegistry = level.method_30349().method_30530(class_7924.field_41246);
		for (class_3195 structure : structureRegistry) {
			class_2960 id = structureRegistry.method_10221(structure);
			// structureIds.add returns false for an id seen before, so a repeated id is neither
			// listed twice nor passed to the config again; a null id is skipped before either.
			if (id != null && structureIds.add(id.toString()) && config.isStructureSelected(id)) {
				structures.put(id.toString(), new StructureTarget(id));
			}
		}
		// Only the feature list is copied into an unmodifiable list; the structure map and both id
		// sets go out as the mutable collections built above.
		return new ContentCatalog(List.copyOf(features), structures, featureIds, structureIds);
	}

	public List<FeatureTarget> selectedFeatures() {
		return this.selectedFeatures;
	}

	public Collection<StructureTarget> selectedStructures() {
		return this.selectedStructures.values();
	}

	public Map<String, StructureTarget> selectedStructureMap() {
		return this.selectedStructures;
	}

	public Set<String> featureIds() {
		return this.featureIds;
	}

	public Set<String> structureIds() {
		return this.structureIds;
	}

	/**
	 * seedIndex is the feature's position among all features of its step and decorationStep is
	 * that step's index, both as counted in build.
	 */
	public record FeatureTarget(class_2960 id, class_6880<class_6796> feature, int seedIndex, int decorationStep) {
	}

	public record StructureTarget(class_2960 id) {
	}
}
