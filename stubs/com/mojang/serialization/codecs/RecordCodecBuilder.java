// Stand-in for Mojang's DataFixerUpper RecordCodecBuilder: a record as a JSON object of its fields.
package com.mojang.serialization.codecs;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.mojang.serialization.Codec;
import com.mojang.serialization.MapCodec;

import java.util.List;
import java.util.function.Function;

public final class RecordCodecBuilder<O, F> {
	private final MapCodec<F> field;
	private final Function<O, F> getter;

	public RecordCodecBuilder(MapCodec<F> field, Function<O, F> getter) {
		this.field = field;
		this.getter = getter;
	}

	public static <O> Codec<O> create(Function<Instance<O>, Codec<O>> builder) {
		return builder.apply(new Instance<>());
	}

	private F read(JsonObject object) {
		JsonElement json = object.get(this.field.name());
		return json == null ? this.field.defaultValue() : this.field.codec().decode(json);
	}

	/**
	 * Writes the field even when it equals its default, where DataFixerUpper's optionalFieldOf
	 * leaves such a field out.
	 */
	private void write(JsonObject object, O value) {
		object.add(this.field.name(), this.field.codec().encode(this.getter.apply(value)));
	}

	public static final class Instance<O> {
		/**
		 * Only six-field groups exist here; DataFixerUpper offers groups of one to sixteen fields.
		 */
		public <T1, T2, T3, T4, T5, T6> Group6<O, T1, T2, T3, T4, T5, T6> group(RecordCodecBuilder<O, T1> f1, RecordCodecBuilder<O, T2> f2,
				RecordCodecBuilder<O, T3> f3, RecordCodecBuilder<O, T4> f4, RecordCodecBuilder<O, T5> f5, RecordCodecBuilder<O, T6> f6) {
			return new Group6<>(f1, f2, f3, f4, f5, f6);
		}
	}

	public record Group6<O, T1, T2, T3, T4, T5, T6>(RecordCodecBuilder<O, T1> f1, RecordCodecBuilder<O, T2> f2, RecordCodecBuilder<O, T3> f3,
			RecordCodecBuilder<O, T4> f4, RecordCodecBuilder<O, T5> f5, RecordCodecBuilder<O, T6> f6) {
		public Codec<O> apply(Instance<O> instance, Function6<T1, T2, T3, T4, T5, T6, O> constructor) {
			return Codec.of(json -> {
				JsonObject object = json.getAsJsonObject();
				return constructor.apply(this.f1.read(object), this.f2.read(object), this.f3.read(object), this.f4.read(object), this.f5.read(object), this.f6.read(object));
			}, value -> {
				JsonObject object = new JsonObject();
				List.of(this.f1, this.f2, this.f3, this.f4, this.f5, this.f6).forEach(field -> field.write(object, value));
				return object;
			});
		}
	}

	@FunctionalInterface
	public interface Function6<T1, T2, T3, T4, T5, T6, R> {
		R apply(T1 t1, T2 t2, T3 t3, T4 t4, T5 t5, T6 t6);
	}
}
