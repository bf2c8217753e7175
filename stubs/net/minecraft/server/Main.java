// Stand-in for Minecraft's dedicated server: loads the mod as Fabric's or NeoForge's loader does,
// makes one level from a level file and runs console commands until /stop or the end of input.
package net.minecraft.server;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.mojang.brigadier.CommandDispatcher;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Stream;

import net.fabricmc.api.ModInitializer;
import net.fabricmc.fabric.api.command.v2.CommandRegistrationCallback;
import net.fabricmc.fabric.api.event.lifecycle.v1.ServerChunkEvents;
import net.fabricmc.fabric.api.event.lifecycle.v1.ServerLifecycleEvents;
import net.fabricmc.fabric.api.event.lifecycle.v1.ServerTickEvents;
import net.minecraft.*;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.chunk.LevelChunk;
import net.neoforged.bus.api.BusBuilder;
import net.neoforged.bus.api.Event;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.fml.common.Mod;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.OnDatapackSyncEvent;
import net.neoforged.neoforge.event.RegisterCommandsEvent;
import net.neoforged.neoforge.event.level.ChunkEvent;
import net.neoforged.neoforge.event.server.ServerStoppedEvent;
import net.neoforged.neoforge.event.tick.ServerTickEvent;
import net.neoforged.neoforge.registries.RegisterEvent;

public final class Main {
	public static Path gameDirectory = Path.of("run");

	private static final Gson GSON = new Gson();
	private static final Map<Long, LevelChunk> SAVE = new HashMap<>();
	private static boolean fabric;

	public static void main(String[] args) throws Exception {
		// The server's log goes to the console at INFO, whatever Maven's -q asks of its own.
		System.setProperty("org.slf4j.simpleLogger.defaultLogLevel", "info");
		System.setProperty("org.slf4j.simpleLogger.logFile", "System.out");
		fabric = args[0].equals("fabric");
		if (args.length > 2) {
			gameDirectory = Path.of(args[2]);
		}
		CommandDispatcher<class_2168> dispatcher = new CommandDispatcher<>();
		if (fabric) {
			// Only the main entrypoints in fabric.mod.json run here; Fabric's loader also runs
			// server entrypoints on a dedicated server.
			JsonObject mod = GSON.fromJson(new String(Main.class.getResourceAsStream("/fabric.mod.json").readAllBytes()), JsonObject.class);
			for (var entrypoint : mod.getAsJsonObject("entrypoints").getAsJsonArray("main")) {
				((ModInitializer) Class.forName(entrypoint.getAsString()).getConstructor().newInstance()).onInitialize();
			}
		} else {
			loadNeoForgeMod();
		}
		// Commands are registered once, with null where Fabric passes the registry access and the
		// environment.
		fire(() -> CommandRegistrationCallback.EVENT.invoke(callback -> callback.register(dispatcher, null, null)), new RegisterCommandsEvent(dispatcher));
		ServerLevel level = createLevel(Path.of(args[1]), gameDirectory.resolve("world"));
		MinecraftServer server = level.method_8503();

		BufferedReader console = new BufferedReader(new InputStreamReader(System.in));
		for (String line = console.readLine(); line != null && !line.trim().equals("/stop"); line = console.readLine()) {
			String[] words = line.trim().split("\\s+");
			switch (words[0]) {
				case "" -> {
				}
				case "/forceload" -> forceload(level, words);
				// Runs the given count of bare ticks, each only advancing game time and firing the
				// end-of-tick event; the second word is not read.
				case "/tick" -> {
					for (int tick = 0; tick < Integer.parseInt(words[2]); tick++) {
						level.tick();
						fire(() -> ServerTickEvents.END_SERVER_TICK.invoke(listener -> listener.onEndTick(server)), new ServerTickEvent.Post(server));
					}
				}
				// Fires the reload and sync events without reloading any data.
				case "/reload" -> fire(() -> ServerLifecycleEvents.END_DATA_PACK_RELOAD.invoke(listener -> listener.endDataPackReload(server, null, true)),
						new OnDatapackSyncEvent(null));
				default -> {
					try {
						dispatcher.execute(line.trim().replaceFirst("^/", ""), new class_2168(4));
					} catch (IllegalArgumentException exception) {
						System.out.println("Unknown or incomplete command: " + line.trim());
					}
				}
			}
		}
		// The stopped event fires without saving or unloading the loaded chunks, where a real
		// server saves them when it stops.
		fire(() -> ServerLifecycleEvents.SERVER_STOPPED.invoke(listener -> listener.onServerStopped(server)), new ServerStoppedEvent());
	}

	private static void loadNeoForgeMod() throws Exception {
		URL toml = Main.class.getResource("/META-INF/neoforge.mods.toml");
		Matcher modId = Pattern.compile("modId\\s*=\\s*\"([^\"]+)\"").matcher(new String(toml.openStream().readAllBytes()));
		modId.find();
		Path classes = Path.of(toml.toURI()).getParent().getParent();
		IEventBus modBus = BusBuilder.builder().build();
		try (Stream<Path> files = Files.walk(classes)) {
			for (Path file : files.filter(file -> file.toString().endsWith(".class")).toList()) {
				String name = classes.relativize(file).toString().replace(file.getFileSystem().getSeparator(), ".").replaceAll("\\.class$", "");
				Class<?> type = Class.forName(name, false, Main.class.getClassLoader());
				Mod mod = type.getAnnotation(Mod.class);
				if (mod != null && mod.value().equals(modId.group(1))) {
					type.getConstructor(IEventBus.class).newInstance(modBus);
				}
			}
		}
		modBus.post(new RegisterEvent());
	}

	public static ServerLevel createLevel(Path levelFile, Path worldPath) throws Exception {
		LevelFile file = GSON.fromJson(Files.readString(levelFile), LevelFile.class);
		List<List<class_6880<class_6796>>> steps = new ArrayList<>();
		Map<class_6796, class_2960> features = new LinkedHashMap<>();
		for (class_2893.class_2895 step : class_2893.class_2895.values()) {
			steps.add(new ArrayList<>());
			for (FeatureEntry entry : file.features) {
				if (entry.step.equals(step.serializedName)) {
					class_6796 feature = new class_6796(entry.id);
					features.put(feature, id(entry.id));
					steps.get(step.ordinal()).add(new class_6880<>(new class_5321<>(id(entry.id)), feature));
				}
			}
		}
		class_6880<class_1959> biome = new class_6880<>(new class_5321<>(id(file.biome)), new class_1959(new class_5485(steps.stream().map(class_6885::new).toList())));
		Map<class_3195, class_2960> structures = new LinkedHashMap<>();
		for (StructureEntry entry : file.structures) {
			Set<Long> starts = new HashSet<>();
			for (int[] start : entry.starts) {
				starts.add(new class_1923(start[0], start[1]).method_8324());
			}
			// The level's one biome is the only one that exists.
			class_6885<class_1959> biomes = new class_6885<>(entry.biomes.contains(file.biome) ? List.of(biome) : List.of());
			structures.put(new class_3195(entry.id, starts, entry.size, biomes), id(entry.id));
		}

		class_2794 generator = new class_2794(new class_1966(Set.of(biome)), file.generatedHeight);
		class_5455 registries = new class_5455(Map.of(class_7924.field_41246, new class_2378<>(structures), class_7924.field_41245, new class_2378<>(features)));
		ServerLevel level = new ServerLevel(new MinecraftServer(worldPath), file.seed, new class_3215(generator, new HashMap<>()), registries, biome, file.terrainHeight);
		for (long[] area : file.savedChunks) {
			for (int x = (int) area[0]; x <= area[2]; x++) {
				for (int z = (int) area[1]; z <= area[3]; z++) {
					SAVE.put(new class_1923(x, z).method_8324(), new LevelChunk(new class_1923(x, z), level, area.length > 4 ? area[4] : 0L));
				}
			}
		}
		return level;
	}

	/**
	 * Coordinates are chunk coordinates here, where vanilla /forceload takes block coordinates; a
	 * chunk absent from SAVE counts as newly generated, so Fabric's generate event fires before
	 * its load event.
	 */
	private static void forceload(ServerLevel level, String[] words) {
		int x1 = Integer.parseInt(words[2]);
		int z1 = Integer.parseInt(words[3]);
		int x2 = words.length > 5 ? Integer.parseInt(words[4]) : x1;
		int z2 = words.length > 5 ? Integer.parseInt(words[5]) : z1;
		Map<Long, class_2818> loaded = level.method_14178().loaded();
		for (int x = Math.min(x1, x2); x <= Math.max(x1, x2); x++) {
			for (int z = Math.min(z1, z2); z <= Math.max(z1, z2); z++) {
				long pos = new class_1923(x, z).method_8324();
				if (words[1].equals("add") && !loaded.containsKey(pos)) {
					LevelChunk saved = SAVE.get(pos);
					LevelChunk chunk = saved == null ? new LevelChunk(new class_1923(x, z), level, 0L) : saved;
					SAVE.put(pos, chunk);
					chunk.load();
					loaded.put(pos, chunk);
					if (saved == null) {
						fire(() -> ServerChunkEvents.CHUNK_GENERATE.invoke(listener -> listener.onChunk(level, chunk)), null);
					}
					fire(() -> ServerChunkEvents.CHUNK_LOAD.invoke(listener -> listener.onChunk(level, chunk)), new ChunkEvent.Load(level, chunk, saved == null));
				} else if (words[1].equals("remove") && loaded.containsKey(pos)) {
					LevelChunk chunk = (LevelChunk) loaded.remove(pos);
					fire(() -> ServerChunkEvents.CHUNK_UNLOAD.invoke(listener -> listener.onChunk(level, chunk)), new ChunkEvent.Unload(level, chunk));
					chunk.unload();
				}
			}
		}
	}

	private static void fire(Runnable fabricEvent, Event neoForgeEvent) {
		if (fabric) {
			fabricEvent.run();
		} else if (neoForgeEvent != null) {
			NeoForge.EVENT_BUS.post(neoForgeEvent);
		}
	}

	private static class_2960 id(String id) {
		return class_2960.method_60655(id.substring(0, id.indexOf(':')), id.substring(id.indexOf(':') + 1));
	}

	private record LevelFile(long seed, String biome, int generatedHeight, int terrainHeight, long[][] savedChunks,
			List<FeatureEntry> features, List<StructureEntry> structures) {
	}

	private record FeatureEntry(String id, String step) {
	}

	private record StructureEntry(String id, int[][] starts, List<String> biomes, int[] size) {
	}
}
