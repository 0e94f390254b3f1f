// Stand-in for Minecraft's class of this name (not the game): only the members Texture Mixer calls.
package net.minecraft.util;

import net.minecraft.network.chat.Style;

/** A line of text ready to draw; the stand-in keeps its plain string and style. */
public record FormattedCharSequence(String text, Style style) {
}
