// Stand-in for NeoForge's class of this name (not the loader): only the members Texture Mixer calls.
package net.neoforged.neoforge.common;

import net.neoforged.bus.EventBus;
import net.neoforged.bus.api.IEventBus;

/** The game event bus. */
public final class NeoForge {
    public static final IEventBus EVENT_BUS = new EventBus();

    private NeoForge() {
    }
}
