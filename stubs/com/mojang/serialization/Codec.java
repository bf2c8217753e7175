// Stand-in for Mojang's DataFixerUpper Codec: encodes to and decodes from Gson's JsonElement.
package com.mojang.serialization;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonPrimitive;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Function;

public interface Codec<A> {
	Codec<Long> LONG = of(JsonElement::getAsLong, JsonPrimitive::new);
	Codec<Boolean> BOOL = of(JsonElement::getAsBoolean, JsonPrimitive::new);
	Codec<String> STRING = of(JsonElement::getAsString, JsonPrimitive::new);

	/**
	 * Encodes straight to Gson elements and throws on bad input, where DataFixerUpper codecs work
	 * through DynamicOps and return a DataResult.
	 */
	JsonElement encode(A value);

	A decode(JsonElement json);

	static <A> Codec<A> of(Function<JsonElement, A> decoder, Function<A, JsonElement> encoder) {
		return new Codec<>() {
			@Override
			public JsonElement encode(A value) {
				return encoder.apply(value);
			}

			@Override
			public A decode(JsonElement json) {
				return decoder.apply(json);
			}
		};
	}

	default Codec<List<A>> listOf() {
		return of(json -> {
			List<A> values = new ArrayList<>();
			json.getAsJsonArray().forEach(element -> values.add(decode(element)));
			return values;
		}, values -> {
			JsonArray array = new JsonArray();
			values.forEach(value -> array.add(encode(value)));
			return array;
		});
	}

	default <B> Codec<B> xmap(Function<? super A, ? extends B> to, Function<? super B, ? extends A> from) {
		return of(json -> to.apply(decode(json)), value -> encode(from.apply(value)));
	}

	default MapCodec<A> optionalFieldOf(String name, A defaultValue) {
		return new MapCodec<>(name, this, defaultValue);
	}
}
