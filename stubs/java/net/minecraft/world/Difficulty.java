// Stand-in for Minecraft's class of this name (not the game): only the members Texture Mixer calls.
package net.minecraft.world;

/** The game's difficulty levels. */
public enum Difficulty {
    PEACEFUL,
    EASY,
    NORMAL,
    HARD
}
