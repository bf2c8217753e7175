// Stand-in for Minecraft's ServerLevel: one flat level with a single biome.
package net.minecraft;

import java.util.function.Supplier;

import net.minecraft.server.MinecraftServer;

public class class_3218 extends class_1937 implements class_5281 {
	private final MinecraftServer server;
	private final long seed;
	private final class_3215 chunkSource;
	private final class_5455 registries;
	private final class_6880<class_1959> biome;
	private final int terrainHeight;
	private final class_5138 structureManager = new class_5138();
	private final class_5321<class_1937> dimension = new class_5321<>(class_2960.method_60655("minecraft", "overworld"));
	private long gameTime;

	public class_3218(MinecraftServer server, long seed, class_3215 chunkSource, class_5455 registries, class_6880<class_1959> biome, int terrainHeight) {
		this.server = server;
		this.seed = seed;
		this.chunkSource = chunkSource;
		this.registries = registries;
		this.biome = biome;
		this.terrainHeight = terrainHeight;
	}

	public void tick() {
		this.gameTime++;
	}

	public class_3215 method_14178() {
		return this.chunkSource;
	}

	public long method_8510() {
		return this.gameTime;
	}

	public int method_32891() {
		return method_31607() >> 4;
	}

	public long method_8412() {
		return this.seed;
	}

	public void method_36972(Supplier<String> structureName) {
		// Only named in crash reports.
	}

	public class_5455 method_30349() {
		return this.registries;
	}

	public class_5138 method_27056() {
		return this.structureManager;
	}

	public Object method_14183() {
		return null;
	}

	public void method_39778(class_2791 chunk) {
		// Structure starts are read straight from the chunks.
	}

	/**
	 * Every column and heightmap type gives the same fixed height here, unlike ServerLevel, which
	 * reads the chunk's heightmap.
	 */
	public int method_8624(class_2902.class_2903 heightmap, int x, int z) {
		return this.terrainHeight;
	}

	@Override
	public int method_31607() {
		return -64;
	}

	@Override
	public int method_31600() {
		return 320;
	}

	/**
	 * Every position gives the level's one biome here.
	 */
	public class_6880<class_1959> method_23753(class_2338 pos) {
		return this.biome;
	}

	public class_5321<class_1937> method_27983() {
		return this.dimension;
	}

	public MinecraftServer method_8503() {
		return this.server;
	}
}
