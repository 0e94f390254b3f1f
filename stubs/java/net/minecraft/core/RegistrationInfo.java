// Stand-in for Minecraft's class of this name (not the game): only the members Texture Mixer calls.
package net.minecraft.core;

import com.mojang.serialization.Lifecycle;

/** Where a registered value came from. */
public record RegistrationInfo(Lifecycle lifecycle) {
    /**
     * Minecraft's record also holds an optional known pack; here only the lifecycle.
     */
    public static final RegistrationInfo BUILT_IN = new RegistrationInfo(Lifecycle.stable());
}
