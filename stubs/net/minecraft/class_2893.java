// Stand-in for Minecraft's GenerationStep, for its Decoration steps.
package net.minecraft;

public final class class_2893 {
	public enum class_2895 {
		field_13174("raw_generation"),
		field_25186("lakes"),
		field_13171("local_modifications"),
		field_13172("underground_structures"),
		field_13173("surface_structures"),
		field_25187("strongholds"),
		field_13176("underground_ores"),
		field_13177("underground_decoration"),
		field_35182("fluid_springs"),
		field_13178("vegetal_decoration"),
		field_13179("top_layer_modification");

		/**
		 * Minecraft keeps this name private behind getSerializedName().
		 */
		public final String serializedName;

		class_2895(String serializedName) {
			this.serializedName = serializedName;
		}
	}
}
