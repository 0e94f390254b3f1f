// Stand-in for Minecraft's class of this name (not the game): only the members Texture Mixer calls.
package net.minecraft.client;

import net.minecraft.sounds.SoundSource;

/** The player's settings: all volumes at their default, full. */
public class Options {
    public float getSoundSourceVolume(SoundSource source) {
        return 1.0F;
    }
}
