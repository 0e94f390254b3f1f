// Stand-in for NeoForge's class of this name (not the loader): only the members Texture Mixer calls.
package net.neoforged.bus.api;

import java.util.function.Consumer;

/** Hands posted events to the listeners of their type. */
public interface IEventBus {
    /** Listens to the event type the listener takes. */
    <T extends Event> void addListener(Consumer<T> listener);

    <T extends Event> T post(T event);
}
