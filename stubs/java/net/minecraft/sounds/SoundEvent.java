// Stand-in for Minecraft's class of this name (not the game): only the members Texture Mixer calls.
package net.minecraft.sounds;

import net.minecraft.resources.ResourceLocation;

/** A sound by id (its entry in the packs' {@code sounds.json}). */
public record SoundEvent(ResourceLocation location) {
    public static SoundEvent createVariableRangeEvent(ResourceLocation location) {
        return new SoundEvent(location);
    }
}
