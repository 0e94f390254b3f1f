// Stand-in for Minecraft's class of this name (not the game): only the members Texture Mixer calls.
package net.minecraft.client;

/** The part of a tick that has passed at the frame being drawn. */
public interface DeltaTracker {
    /** A tracker that always stands at the end of a tick. */
    DeltaTracker ONE = ignoringFrozen -> 1.0F;

    float getGameTimeDeltaPartialTick(boolean ignoringFrozen);
}
