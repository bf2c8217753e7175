// Stand-in for Fabric API's AttachmentRegistry.
package net.fabricmc.fabric.api.attachment.v1;

import com.mojang.serialization.Codec;

import net.minecraft.class_2960;

public final class AttachmentRegistry {
	/**
	 * No registration, unlike Fabric API.
	 */
	public static <A> AttachmentType<A> createPersistent(class_2960 id, Codec<A> codec) {
		return new AttachmentType<>(id, codec);
	}
}
