// Stand-in for Minecraft's class of this name (not the game): only the members Texture Mixer calls.
package net.minecraft;

/** The game's version constants. */
public final class SharedConstants {
    /** Minecraft 1.21.4: resource pack format 46. */
    private static final WorldVersion CURRENT = type -> 46;

    private SharedConstants() {
    }

    public static WorldVersion getCurrentVersion() {
        return CURRENT;
    }
}
