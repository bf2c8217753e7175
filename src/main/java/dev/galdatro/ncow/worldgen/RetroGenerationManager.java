/*
 * Tracks chunks passed to queue and retroactively places world-generation content into them from
 * tick, within per-tick operation and time budgets. Each request is held in pendingLoads and
 * ordered by inboundOrder. tick first drains those into ChunkTask objects through prepareTasks,
 * which either records a baseline or works out what the chunk lacks against the manifest. It then
 * runs the queued tasks round-robin through processOne, one step per call. cancel and
 * replanLoadedChunks make queued tasks stale through the cancelled flag and the activeTasks
 * identity check. Catalogs per level and manifests per server are built lazily and cached until
 * the next replan or clear.
 */
package dev.galdatro.ncow.worldgen;

import dev.galdatro.ncow.Retrogen;
import dev.galdatro.ncow.config.NcowConfig;
import dev.galdatro.ncow.platform.ChunkStateStorage;
import dev.galdatro.ncow.state.RetroChunkState;

import java.nio.file.Path;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Deque;
import java.util.IdentityHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.atomic.AtomicLong;

import net.minecraft.class_1923;
import net.minecraft.class_2818;
import net.minecraft.class_3218;
import net.minecraft.class_5218;
import net.minecraft.server.MinecraftServer;

public final class RetroGenerationManager {

	private final Path configPath;
	private final ChunkStateStorage storage;
	private final Map<class_3218, ContentCatalog> catalogs = new IdentityHashMap<>();
	private final Map<MinecraftServer, ContentManifest> manifests = new IdentityHashMap<>();
	/**
	 * Keys queued and not yet cancelled; replanLoadedChunks requeues all of them, and prepareTasks
	 * retries a key only while it is still here.
	 */
	private final Set<ChunkKey> loadedChunks = ConcurrentHashMap.newKeySet();
	/**
	 * One merged request per key; inboundOrder may hold keys whose request was already removed,
	 * and prepareTasks skips those.
	 */
	private final ConcurrentHashMap<ChunkKey, LoadRequest> pendingLoads = new ConcurrentHashMap<>();
	private final ConcurrentLinkedQueue<ChunkKey> inboundOrder = new ConcurrentLinkedQueue<>();
	/**
	 * The single current task per key; work may still hold older tasks, which tick drops by
	 * comparing identity against this map.
	 */
	private final Map<ChunkKey, ChunkTask> activeTasks = new ConcurrentHashMap<>();
	/**
	 * Plain ArrayDeque, so it is only consistent when tick, replanLoadedChunks and
	 * clearRuntimeState are not interleaved.
	 */
	private final Deque<ChunkTask> work = new ArrayDeque<>();
	private final AtomicLong completedChunks = new AtomicLong();
	private final AtomicLong attemptedFeatures = new AtomicLong();
	private final AtomicLong placedFeatures = new AtomicLong();
	private final AtomicLong generatedStarts = new AtomicLong();
	private final AtomicLong placedStructurePieces = new AtomicLong();
	private volatile NcowConfig config;

	public RetroGenerationManager(Path configPath, ChunkStateStorage storage) {
		this.configPath = configPath;
		this.storage = storage;
		this.config = NcowConfig.load(configPath);
	}

	public void queue(class_3218 level, class_1923 pos, boolean freshlyGenerated) {
		ChunkKey key = new ChunkKey(level, pos.method_8324());
		this.loadedChunks.add(key);
		// Due one game tick later, so preparation waits at least one tick after the request.
		long dueGameTime = level.method_8510() + 1L;
		// Requests for the same key merge: the fresh flag is ORed and the later due time wins, for
		// example due 100 and due 105 give 105. Only the first request adds the key to
		// inboundOrder.
		this.pendingLoads.compute(key, (ignored, previous) -> {
			if (previous == null) {
				this.inboundOrder.add(key);
				return new LoadRequest(freshlyGenerated, dueGameTime);
			}
			return new LoadRequest(previous.freshlyGenerated() || freshlyGenerated, Math.max(previous.dueGameTime(), dueGameTime));
		});
	}

	/**
	 * A pending-baseline flag makes prepareTasks baseline the chunk even when its load request was
	 * not marked fresh.
	 */
	public void markFresh(class_2818 chunk) {
		RetroChunkState state = this.storage.get(chunk);
		if (state == null) {
			state = RetroChunkState.empty();
		}
		this.storage.set(chunk, state.withPendingBaseline());
	}

	/**
	 * Removing the active task and flagging it cancelled makes tick skip it; any inboundOrder
	 * entry is left and is ignored later because no pending request remains.
	 */
	public void cancel(class_3218 level, class_1923 pos) {
		ChunkKey key = new ChunkKey(level, pos.method_8324());
		this.loadedChunks.remove(key);
		this.pendingLoads.remove(key);
		ChunkTask task = this.activeTasks.remove(key);
		if (task != null) {
			task.cancelled = true;
		}
	}

	public void tick(MinecraftServer server) {
		NcowConfig currentConfig = this.config;
		// The millisecond limit is converted to nanoseconds, for example 5 ms gives a deadline
		// 5,000,000 ns ahead.
		long deadline = System.nanoTime() + currentConfig.maxMillisPerTick * 1_000_000L;

		// Preparation gets four times the operation budget with a floor of 4: 0 gives 4, 10 gives
		// 40.
		int preparationBudget = Math.max(4, currentConfig.maxOperationsPerTick * 4);
		// Runs before the enabled check so fresh chunks still get their baseline recorded while
		// generation is off.
		prepareTasks(preparationBudget, currentConfig);
		if (!currentConfig.enabled) {
			return;
		}

		int operations = 0;
		while (operations < currentConfig.maxOperationsPerTick && System.nanoTime() < deadline) {
			ChunkTask task = this.work.pollFirst();
			if (task == null) {
				break;
			}
			if (task.cancelled || this.activeTasks.get(task.key) != task) {
				continue;
			}

			boolean finished = processOne(task, currentConfig);
			// Every processOne call counts as one operation, whether it finishes the task or not.
			operations++;

			if (finished) {
				this.activeTasks.remove(task.key, task);
				this.completedChunks.incrementAndGet();
			} else {
				// Unfinished tasks go to the back so all chunks advance in turn.
				this.work.addLast(task);
			}
		}
	}

	public synchronized void reload() {
		this.config = NcowConfig.load(this.configPath);
		replanLoadedChunks();
		Retrogen.LOGGER.info("Reloaded Retrogen config from {}", this.configPath);
	}

	public synchronized void refreshCatalogs() {
		replanLoadedChunks();
		Retrogen.LOGGER.info("Rebuilt Retrogen catalogs after data pack reload");
	}

	public synchronized void clearRuntimeState() {
		this.catalogs.clear();
		this.manifests.clear();
		this.loadedChunks.clear();
		this.pendingLoads.clear();
		this.inboundOrder.clear();
		this.activeTasks.clear();
		this.work.clear();
	}

	/**
	 * Fresh pending keys are remembered before clearing, so a chunk awaiting its baseline is
	 * requeued as fresh instead of being treated as old.
	 */
	private void replanLoadedChunks() {
		Set<ChunkKey> freshPending = new LinkedHashSet<>();
		this.pendingLoads.forEach((pendingKey, request) -> {
			if (request.freshlyGenerated()) {
				freshPending.add(pendingKey);
			}
		});
		this.activeTasks.values().forEach(task -> task.cancelled = true);
		this.activeTasks.clear();
		this.pendingLoads.clear();
		this.inboundOrder.clear();
		this.work.clear();
		synchronized (this.catalogs) {
			this.catalogs.clear();
		}
		synchronized (this.manifests) {
			this.manifests.clear();
		}
		// Iterates a snapshot, and every loaded chunk is queued again with a new due time against
		// the rebuilt catalogs.
		for (ChunkKey key : List.copyOf(this.loadedChunks)) {
			queue(key.level, new class_1923(key.posLong), freshPending.contains(key));
		}
	}

	public String statusLine() {
		return "queued=" + queueSize()
				+ ", chunks=" + this.completedChunks.get()
				+ ", features=" + this.placedFeatures.get() + "/" + this.attemptedFeatures.get()
				+ ", structureStarts=" + this.generatedStarts.get()
				+ ", structurePieces=" + this.placedStructurePieces.get();
	}

	public int queueSize() {
		// A key with both a pending request and an active task is counted twice.
		return this.pendingLoads.size() + this.activeTasks.size();
	}

	private void prepareTasks(int limit, NcowConfig currentConfig) {
		for (int prepared = 0; prepared < limit; prepared++) {
			ChunkKey key = this.inboundOrder.poll();
			if (key == null) {
				return;
			}
			LoadRequest request = this.pendingLoads.remove(key);
			if (request == null) {
				continue;
			}
			// A request that is not yet due goes back to the tail and preparation stops for this
			// tick. putIfAbsent keeps any newer request queued in the meantime.
			if (key.level.method_8510() < request.dueGameTime()) {
				this.pendingLoads.putIfAbsent(key, request);
				this.inboundOrder.add(key);
				return;
			}
			class_1923 pos = new class_1923(key.posLong);
			// A null result means the chunk is not currently available; it is retried only while
			// the key is still in loadedChunks.
			class_2818 chunk = key.level.method_14178().method_21730(pos.field_9181, pos.field_9180);
			if (chunk == null) {
				if (this.loadedChunks.contains(key)) {
					queue(key.level, pos, request.freshlyGenerated());
				}
				continue;
			}

			RetroChunkState state = this.storage.get(chunk);
			if (state == null) {
				state = RetroChunkState.empty();
			}
			boolean needsBaseline = request.freshlyGenerated() || state.baselinePending();
			// With generation off, only baselining is done; other chunks are dropped.
			if (!currentConfig.enabled && !needsBaseline) {
				continue;
			}

			ContentCatalog catalog = catalogFor(key.level);
			ContentManifest manifest = manifestFor(key.level);
			// With an unhealthy manifest no epoch can be trusted, so baseline-needing chunks are
			// only marked pending and wait for a later request.
			if (!manifest.isHealthy()) {
				if (needsBaseline) {
					this.storage.set(chunk, state.withPendingBaseline());
				}
				continue;
			}

			// Baselining stamps the current epoch and imports existing structure references once.
			// It queues at most a structure-piece scan, with no features or starts, and only when
			// structures are selected.
			if (needsBaseline) {
				state = RetroChunkState.baseline(manifest.currentEpoch(), state);
				if (!state.referencesImported()) {
					state = StructureRetrogen.importExistingReferences(key.level, chunk, state);
				}
				this.storage.set(chunk, state);
				if (currentConfig.enabled && !catalog.selectedStructures().isEmpty()) {
					ChunkTask task = new ChunkTask(key, List.of(), Set.of(), true);
					if (this.activeTasks.putIfAbsent(key, task) == null) {
						this.work.addLast(task);
					}
				}
				continue;
			}
			if (!state.referencesImported()) {
				state = StructureRetrogen.importExistingReferences(key.level, chunk, state);
				this.storage.set(chunk, state);
			}
			// A negative limit disables the check. Chunks inhabited longer than the limit are
			// re-baselined at the current epoch, so later passes find nothing missing.
			if (currentConfig.maxInhabitedTimeTicks >= 0L && chunk.method_12033() > currentConfig.maxInhabitedTimeTicks) {
				this.storage.set(chunk, RetroChunkState.baseline(manifest.currentEpoch(), state));
				continue;
			}

			List<ContentCatalog.FeatureTarget> features = new ArrayList<>();
			// A feature is queued only if the chunk has no record of it and the manifest says it
			// was absent at the chunk's baseline epoch.
			for (ContentCatalog.FeatureTarget target : catalog.selectedFeatures()) {
				String id = target.id().toString();
				if (!state.hasFeature(id)
						&& !manifest.wasPresentAt(key.level, "feature", id, state.baselineEpoch())) {
					features.add(target);
				}
			}

			Set<String> missingStructures = new LinkedHashSet<>();
			for (ContentCatalog.StructureTarget target : catalog.selectedStructures()) {
				String id = target.id().toString();
				if (!state.hasStructureStart(id)
						&& !manifest.wasPresentAt(key.level, "structure", id, state.baselineEpoch())) {
					missingStructures.add(id);
				}
			}

			ChunkTask task = new ChunkTask(key, features, missingStructures, !catalog.selectedStructures().isEmpty());
			if (this.activeTasks.putIfAbsent(key, task) == null) {
				this.work.addLast(task);
			}
		}
	}

	/**
	 * Returns true when the task is done. Features go one per call, then all missing starts in one
	 * call, then one piece scan.
	 */
	private boolean processOne(ChunkTask task, NcowConfig currentConfig) {
		class_1923 pos = new class_1923(task.key.posLong);
		class_2818 chunk = task.key.level.method_14178().method_21730(pos.field_9181, pos.field_9180);
		// A chunk that is no longer available ends the task.
		if (chunk == null) {
			return true;
		}

		if (!task.features.isEmpty()) {
			// Placement needs the surrounding 3x3 chunks loaded; otherwise the feature stays
			// queued for a later call.
			if (!hasLoadedFeatureNeighborhood(task.key.level, pos)) {
				return false;
			}
			ContentCatalog.FeatureTarget target = task.features.removeFirst();
			this.attemptedFeatures.incrementAndGet();
			try {
				if (FeatureRetrogen.place(task.key.level, chunk, target)) {
					this.placedFeatures.incrementAndGet();
				}
				this.storage.set(chunk, stateFor(chunk).withFeature(target.id().toString()));
			} catch (Exception exception) {
				Retrogen.LOGGER.error("Failed to retrogen feature {} in chunk {} of {}", target.id(), pos,
						task.key.level.method_27983().method_29177(), exception);
				// The feature is recorded even after an exception, so it is not attempted again in
				// this chunk.
				this.storage.set(chunk, stateFor(chunk).withFeature(target.id().toString()));
			}
			return false;
		}

		if (!task.missingStructures.isEmpty()) {
			try {
				int count = StructureRetrogen.generateStartsAndPlaceLoadedPieces(task.key.level,
						chunk,
						Set.copyOf(task.missingStructures),
						currentConfig,
						this.storage);
				this.generatedStarts.addAndGet(count);
				// Starts are recorded only on success, but the set is cleared either way, so this
				// task does not retry them.
				this.storage.set(chunk, stateFor(chunk).withStructureStarts(task.missingStructures));
			} catch (Exception exception) {
				Retrogen.LOGGER.error("Failed to create retro structure starts in chunk {} of {}", pos,
						task.key.level.method_27983().method_29177(), exception);
			}
			task.missingStructures.clear();
			return false;
		}

		// The scan runs once, then the task finishes.
		if (task.scanStructurePieces) {
			task.scanStructurePieces = false;
			try {
				ContentCatalog catalog = catalogFor(task.key.level);
				int count = StructureRetrogen.placeStartsIntoLoadedChunks(task.key.level,
						chunk,
						catalog,
						currentConfig,
						this.storage);
				count += StructureRetrogen.placeReferencedPieces(task.key.level, chunk, catalog, currentConfig, this.storage);
				this.placedStructurePieces.addAndGet(count);
			} catch (Exception exception) {
				Retrogen.LOGGER.error("Failed to place retro structure pieces in chunk {} of {}", pos,
						task.key.level.method_27983().method_29177(), exception);
			}
			return true;
		}
		return true;
	}

	/**
	 * Building a catalog also records it in the manifest. The manifests lock is taken inside the
	 * catalogs lock, so that lock order must hold wherever both are taken.
	 */
	private ContentCatalog catalogFor(class_3218 level) {
		synchronized (this.catalogs) {
			return this.catalogs.computeIfAbsent(level, ignored -> {
				ContentCatalog built = ContentCatalog.build(level, this.config);
				manifestFor(level).record(level, built);
				return built;
			});
		}
	}

	/**
	 * One manifest per server, loaded from data/retrogen_manifest.json under the world root.
	 */
	private ContentManifest manifestFor(class_3218 level) {
		synchronized (this.manifests) {
			return this.manifests.computeIfAbsent(level.method_8503(), server ->
					ContentManifest.load(server.method_27050(class_5218.field_24188)
							.resolve("data")
							.resolve("retrogen_manifest.json")));
		}
	}

	private RetroChunkState stateFor(class_2818 chunk) {
		RetroChunkState state = this.storage.get(chunk);
		return state == null ? RetroChunkState.empty() : state;
	}

	/**
	 * Checks all nine chunks of the 3x3 square centred on the target.
	 */
	private static boolean hasLoadedFeatureNeighborhood(class_3218 level, class_1923 center) {
		for (int x = center.field_9181 - 1; x <= center.field_9181 + 1; x++) {
			for (int z = center.field_9180 - 1; z <= center.field_9180 + 1; z++) {
				if (level.method_14178().method_21730(x, z) == null) {
					return false;
				}
			}
		}
		return true;
	}

	private record ChunkKey(class_3218 level, long posLong) {
	}

	private record LoadRequest(boolean freshlyGenerated, long dueGameTime) {
	}

	/**
	 * Copies its inputs into mutable collections it owns. cancelled is volatile so a write from
	 * cancel or replanLoadedChunks is seen by the thread running tick.
	 */
	private static final class ChunkTask {
		private final ChunkKey key;
		private final Deque<ContentCatalog.FeatureTarget> features;
		private final Set<String> missingStructures;
		private boolean scanStructurePieces;
		private volatile boolean cancelled;

		private ChunkTask(ChunkKey key,
				List<ContentCatalog.FeatureTarget> features,
				Set<String> missingStructures,
				boolean scanStructurePieces) {
			this.key = key;
			this.features = new ArrayDeque<>(features);
			this.missingStructures = new LinkedHashSet<>(missingStructures);
			this.scanStructurePieces = scanStructurePieces;
		}
	}
}
