// Stand-in for NeoForge's DeferredRegister: entries are made when the mod bus fires RegisterEvent.
package net.neoforged.neoforge.registries;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.function.Supplier;

import net.minecraft.class_2960;
import net.neoforged.bus.api.IEventBus;

public final class DeferredRegister<T> {
	private final Map<class_2960, T> registry;
	private final String namespace;
	private final Map<class_2960, Supplier<? extends T>> entries = new LinkedHashMap<>();

	private DeferredRegister(Map<class_2960, T> registry, String namespace) {
		this.registry = registry;
		this.namespace = namespace;
	}

	public static <T> DeferredRegister<T> create(Map<class_2960, T> registry, String namespace) {
		return new DeferredRegister<>(registry, namespace);
	}

	@SuppressWarnings("unchecked")
	public <I extends T> Supplier<I> register(String name, Supplier<? extends I> factory) {
		class_2960 id = class_2960.method_60655(this.namespace, name);
		// A duplicate name silently overwrites the earlier factory here, whereas NeoForge throws.
		this.entries.put(id, factory);
		return () -> (I) this.registry.get(id);
	}

	public void register(IEventBus bus) {
		// Fills the map on every RegisterEvent, whereas NeoForge fills only the matching registry.
		bus.addListener(RegisterEvent.class, event -> this.entries.forEach((id, factory) -> this.registry.put(id, factory.get())));
	}
}
