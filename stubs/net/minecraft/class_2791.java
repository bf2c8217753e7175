// Stand-in for Minecraft's ChunkAccess: a chunk's position, structure starts and references.
package net.minecraft;

import it.unimi.dsi.fastutil.longs.LongOpenHashSet;
import it.unimi.dsi.fastutil.longs.LongSet;

import java.util.HashMap;
import java.util.Map;

public abstract class class_2791 implements class_2810, class_5539 {
	private final class_1923 pos;
	private final class_5539 heights;
	private final long inhabitedTime;
	private final Map<class_3195, class_3449> starts = new HashMap<>();
	private final Map<class_3195, LongSet> references = new HashMap<>();
	protected boolean unsaved;

	protected class_2791(class_1923 pos, class_5539 heights, long inhabitedTime) {
		this.pos = pos;
		this.heights = heights;
		this.inhabitedTime = inhabitedTime;
	}

	public class_1923 method_12004() {
		return this.pos;
	}

	public Map<class_3195, class_3449> method_12016() {
		return this.starts;
	}

	/**
	 * Unlike ChunkAccess, this does not mark the chunk unsaved.
	 */
	public void method_12034(Map<class_3195, class_3449> structureStarts) {
		this.starts.clear();
		this.starts.putAll(structureStarts);
	}

	public void method_12008(boolean needsSaving) {
		this.unsaved = needsSaving;
	}

	public long method_12033() {
		return this.inhabitedTime;
	}

	/**
	 * Unlike ChunkAccess, adding a reference here does not mark the chunk unsaved.
	 */
	@Override
	public void method_12182(class_3195 structure, long reference) {
		this.references.computeIfAbsent(structure, ignored -> new LongOpenHashSet()).add(reference);
	}

	@Override
	public Map<class_3195, LongSet> method_12179() {
		return this.references;
	}

	@Override
	public int method_31607() {
		return this.heights.method_31607();
	}

	@Override
	public int method_31600() {
		return this.heights.method_31600();
	}
}
