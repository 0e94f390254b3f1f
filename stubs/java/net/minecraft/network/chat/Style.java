// Stand-in for Minecraft's class of this name (not the game): only the members Texture Mixer calls.
package net.minecraft.network.chat;

import java.util.Objects;

import net.minecraft.ChatFormatting;

import org.jetbrains.annotations.Nullable;

/** The look of a text; the stand-in keeps only its colour. */
public final class Style {
    public static final Style EMPTY = new Style(null);

    private final @Nullable TextColor color;

    private Style(@Nullable TextColor color) {
        this.color = color;
    }

    public @Nullable TextColor getColor() {
        return color;
    }

    public Style withColor(int rgb) {
        return new Style(TextColor.fromRgb(rgb));
    }

    /**
     * A format without a colour leaves this style unchanged here; Minecraft's Style drops the
     * colour.
     */
    public Style withColor(ChatFormatting format) {
        return format.getColor() == null ? this : withColor(format.getColor());
    }

    /** This style over {@code base}: what this one leaves unset comes from the base. */
    public Style applyTo(Style base) {
        return color != null ? this : base;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof Style other && Objects.equals(other.color, color);
    }

    @Override
    public int hashCode() {
        return Objects.hashCode(color);
    }
}
