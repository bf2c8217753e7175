// Stand-in for NeoForge's NeoForgeRegistries.
package net.neoforged.neoforge.registries;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.class_2960;
import net.neoforged.neoforge.attachment.AttachmentType;

public final class NeoForgeRegistries {
	/**
	 * A plain mutable map here, where NeoForge has a registry.
	 */
	public static final Map<class_2960, AttachmentType<?>> ATTACHMENT_TYPES = new HashMap<>();
}
