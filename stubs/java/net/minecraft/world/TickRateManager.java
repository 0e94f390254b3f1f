// Stand-in for Minecraft's class of this name (not the game): only the members Texture Mixer calls.
package net.minecraft.world;

/** A level's tick rate; the stand-in keeps none. */
public class TickRateManager {
}
