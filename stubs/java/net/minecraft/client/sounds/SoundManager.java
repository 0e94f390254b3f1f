// Stand-in for Minecraft's class of this name (not the game): only the members Texture Mixer calls.
package net.minecraft.client.sounds;

import net.minecraft.client.resources.sounds.SoundInstance;

/** The game's sound engine; the stand-in plays no game sounds. */
public class SoundManager {
    /**
     * Plays nothing here, unlike Minecraft's, which plays the sound.
     */
    public void play(SoundInstance sound) {
    }
}
