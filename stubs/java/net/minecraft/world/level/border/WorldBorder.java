// Stand-in for Minecraft's class of this name (not the game): only the members Texture Mixer calls.
package net.minecraft.world.level.border;

/** A level's world border; the stand-in keeps none. */
public class WorldBorder {
}
