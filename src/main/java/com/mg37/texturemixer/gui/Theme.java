package com.mg37.texturemixer.gui;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.network.chat.Style;

/**
 * Text colours and outlines of the screen.
 */
public final class Theme {
    private Theme() {
    }

    /** A text style of colour {@code argb} (the alpha is not used). */
    public static Style color(int argb) {
        return Style.EMPTY.withColor(argb & 0xFFFFFF);
    }

    /** A one pixel frame just inside the box. */
    public static void outline(GuiGraphics graphics, int x, int y, int width, int height, int argb) {
        graphics.fill(x, y, x + width, y + 1, argb);
        graphics.fill(x, y + height - 1, x + width, y + height, argb);
        graphics.fill(x, y + 1, x + 1, y + height - 1, argb);
        graphics.fill(x + width - 1, y + 1, x + width, y + height - 1, argb);
    }
}
