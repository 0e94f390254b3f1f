// Stand-in for Minecraft's class of this name (not the game): only the members Texture Mixer calls.
package net.minecraft.network.chat;

import net.minecraft.ChatFormatting;

/** A component whose style and siblings can still be set. */
public class MutableComponent implements Component {
    private final ComponentContents contents;
    private Style style = Style.EMPTY;

    MutableComponent(ComponentContents contents) {
        this.contents = contents;
    }

    @Override
    public ComponentContents getContents() {
        return contents;
    }

    @Override
    public Style getStyle() {
        return style;
    }

    public MutableComponent withStyle(Style style) {
        this.style = style.applyTo(this.style);
        return this;
    }

    public MutableComponent withStyle(ChatFormatting format) {
        this.style = style.withColor(format);
        return this;
    }

    @Override
    public String toString() {
        return getString();
    }
}
