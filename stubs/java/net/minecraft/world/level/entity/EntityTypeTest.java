// Stand-in for Minecraft's class of this name (not the game): only the members Texture Mixer calls.
package net.minecraft.world.level.entity;

/** Picks entities of one type out of a base type. */
public interface EntityTypeTest<B, T extends B> {
}
