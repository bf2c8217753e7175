// Stand-in for NeoForge's RegisterEvent, fired on the mod bus once the mods are constructed.
package net.neoforged.neoforge.registries;

import net.neoforged.bus.api.Event;

/**
 * Empty here; NeoForge's RegisterEvent offers register methods.
 */
public class RegisterEvent extends Event {
}
