// Stand-in for Minecraft's class of this name (not the game): only the members Texture Mixer calls.
package net.minecraft.world.scores;

/** A level's scoreboard; the stand-in keeps none. */
public class Scoreboard {
}
