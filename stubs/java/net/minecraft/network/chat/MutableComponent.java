// Stand-in for Minecraft's class of this name (not the game): only the members Texture Mixer calls.
package net.minecraft.network.chat;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.ChatFormatting;

/** A component whose style and siblings can still be set. */
public class MutableComponent implements Component {
    private final ComponentContents contents;
    private final List<Component> siblings = new ArrayList<>();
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

    @Override
    public List<Component> getSiblings() {
        return siblings;
    }

    public MutableComponent withStyle(Style style) {
        this.style = style.applyTo(this.style);
        return this;
    }

    public MutableComponent withStyle(ChatFormatting format) {
        this.style = style.applyFormat(format);
        return this;
    }

    public MutableComponent append(Component sibling) {
        siblings.add(sibling);
        return this;
    }

    @Override
    public String toString() {
        return getString();
    }
}
