// Stand-in for Minecraft's class of this name (not the game): only the members Texture Mixer calls.
package net.minecraft.world;

import net.minecraft.network.chat.Component;

import org.jetbrains.annotations.Nullable;

/** Something that can carry a custom name, like a renamed chest. */
public interface Nameable {
    Component getName();

    default boolean hasCustomName() {
        return getCustomName() != null;
    }

    @Nullable
    default Component getCustomName() {
        return null;
    }
}
