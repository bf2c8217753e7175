// Stand-in for NeoForge's AttachmentType and its builder.
package net.neoforged.neoforge.attachment;

import com.mojang.serialization.Codec;

import java.util.function.Supplier;

public record AttachmentType<T>(Supplier<T> defaultValue, Codec<T> codec) {
	public static <T> Builder<T> builder(Supplier<T> defaultValue) {
		return new Builder<>(defaultValue, null);
	}

	public record Builder<T>(Supplier<T> defaultValue, Codec<T> codec) {
		public Builder<T> serialize(Codec<T> codec) {
			return new Builder<>(this.defaultValue, codec);
		}

		public AttachmentType<T> build() {
			return new AttachmentType<>(this.defaultValue, this.codec);
		}
	}
}
