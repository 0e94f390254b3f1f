// Stand-in for Minecraft's class of this name (not the game): only the members Texture Mixer calls.
package net.minecraft.util;

/** Takes values one by one and may stop the iteration. */
@FunctionalInterface
public interface AbortableIterationConsumer<T> {
    Continuation accept(T value);

    enum Continuation {
        CONTINUE,
        ABORT
    }
}
