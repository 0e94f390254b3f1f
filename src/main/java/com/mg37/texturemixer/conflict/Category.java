package com.mg37.texturemixer.conflict;

import java.util.Locale;

import net.minecraft.network.chat.Component;

/**
 * The kinds of objects a scan sorts into, one screen tab each.
 */
public enum Category {
    BLOCKS, ITEMS, MOBS, GUI, SOUNDS, PARTICLES, OTHER;

    /** The object key prefix, such as {@code blocks}. */
    public String id() {
        return name().toLowerCase(Locale.ROOT);
    }

    /** The tab title. */
    public Component title() {
        return Component.translatable("texturemixer.tab." + id());
    }
}
