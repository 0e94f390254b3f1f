// Stand-in for Minecraft's class of this name (not the game): only the members Texture Mixer calls.
package net.minecraft.util;

/** A range of values, both ends included. */
public record InclusiveRange<T extends Comparable<T>>(T minInclusive, T maxInclusive) {
}
