// Stand-in for Minecraft's class of this name (not the game): only the members Texture Mixer calls.
package net.minecraft.core.particles;

/** What a particle looks like. */
public interface ParticleOptions {
}
