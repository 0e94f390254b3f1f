// Stand-in for Minecraft's class of this name (not the game): only the members Texture Mixer calls.
package net.minecraft;

import org.jetbrains.annotations.Nullable;

/** Text formatting codes; the colours carry their RGB value. */
public enum ChatFormatting {
    GRAY(0xAAAAAA);

    private final @Nullable Integer color;

    ChatFormatting(@Nullable Integer color) {
        this.color = color;
    }

    public @Nullable Integer getColor() {
        return color;
    }
}
