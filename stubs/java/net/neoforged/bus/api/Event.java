// Stand-in for NeoForge's class of this name (not the loader): only the members Texture Mixer calls.
package net.neoforged.bus.api;

/** Something posted on an event bus. */
public abstract class Event {
}
