// Stand-in for Minecraft's class of this name (not the game): only the members Texture Mixer calls.
package net.minecraft.world.level;

import net.minecraft.world.level.biome.Biome;

/** A biome tint (grass, foliage, water). */
@FunctionalInterface
public interface ColorResolver {
    int getColor(Biome biome, double x, double z);
}
