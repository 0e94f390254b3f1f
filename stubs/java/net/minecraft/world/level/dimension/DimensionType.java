// Stand-in for Minecraft's class of this name (not the game): only the members Texture Mixer calls.
package net.minecraft.world.level.dimension;

/** A dimension's build limits. */
public record DimensionType(int minY, int height) {
}
