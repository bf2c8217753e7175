// Stand-in for Minecraft's LevelChunk with Fabric's attachments, kept over an unload only through their codecs; logs what is placed in it.
package net.minecraft;

import com.google.gson.JsonElement;
import com.mojang.logging.LogUtils;
import com.mojang.serialization.Codec;

import java.util.HashMap;
import java.util.Map;

import net.fabricmc.fabric.api.attachment.v1.AttachmentType;

import org.slf4j.Logger;

public class class_2818 extends class_2791 {
	private static final Logger LOGGER = LogUtils.getLogger();

	private final Map<Object, Object> attachments = new HashMap<>();
	private final Map<Object, Codec<Object>> codecs = new HashMap<>();
	private final Map<Object, JsonElement> saved = new HashMap<>();

	public class_2818(class_1923 pos, class_5539 heights, long inhabitedTime) {
		super(pos, heights, inhabitedTime);
	}

	public void method_12221() {
		// Placement writes nothing that needs post-processing here.
	}

	public <A> A getAttached(AttachmentType<A> type) {
		return attached(type);
	}

	/**
	 * A null value is stored here as an entry, where Fabric's setAttached with null removes the
	 * attachment.
	 */
	public <A> A setAttached(AttachmentType<A> type, A value) {
		return attach(type, type.persistenceCodec(), value);
	}

	@SuppressWarnings("unchecked")
	protected <A> A attached(Object type) {
		return (A) this.attachments.get(type);
	}

	@SuppressWarnings("unchecked")
	protected <A> A attach(Object type, Codec<A> codec, A value) {
		this.codecs.put(type, (Codec<Object>) codec);
		method_12008(true);
		return (A) this.attachments.put(type, value);
	}

	public void record(String placement) {
		LOGGER.info(placement);
	}

	public void unload() {
		if (this.unsaved) {
			this.attachments.forEach((type, value) -> this.saved.put(type, this.codecs.get(type).encode(value)));
		}
		this.attachments.clear();
		this.unsaved = false;
	}

	public void load() {
		this.saved.forEach((type, json) -> this.attachments.put(type, this.codecs.get(type).decode(json)));
	}
}
