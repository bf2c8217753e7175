// Stand-in for Minecraft's ResourceLocation.
package net.minecraft;

public record class_2960(String namespace, String path) {
	/**
	 * Skips Minecraft's validation of id characters.
	 */
	public static class_2960 method_60655(String namespace, String path) {
		return new class_2960(namespace, path);
	}

	public String method_12836() {
		return this.namespace;
	}

	@Override
	public String toString() {
		return this.namespace + ":" + this.path;
	}
}
