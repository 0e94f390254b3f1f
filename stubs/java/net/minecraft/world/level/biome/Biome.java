// Stand-in for Minecraft's class of this name (not the game): only the members Texture Mixer calls.
package net.minecraft.world.level.biome;

/** A biome; the stand-in holds no climate or colours. */
public class Biome {
}
