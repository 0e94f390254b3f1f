// Stand-in for NeoForge's class of this name (not the loader): only the members Texture Mixer calls.
package net.neoforged.neoforge.client.event;

import net.neoforged.bus.api.Event;

/** Posted on the game bus around each client tick. */
public abstract class ClientTickEvent extends Event {
    /** Before the tick. */
    public static class Pre extends ClientTickEvent {
    }

    /** After the tick. */
    public static class Post extends ClientTickEvent {
    }
}
