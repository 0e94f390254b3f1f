// Stand-in for Minecraft's class of this name (not the game): only the members Texture Mixer calls.
package net.minecraft.client.resources.sounds;

/** A sound to play. */
public interface SoundInstance {
}
