package com.mg37.texturemixer.gui;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.resources.ResourceLocation;

/**
 * The game's blit calls for textures and GUI sprites.
 */
public final class Draw {
    private Draw() {
    }

    /** Draws the {@code regionWidth} x {@code regionHeight} region at ({@code u}, {@code v}) of a texture, scaled to the box. */
    public static void texture(GuiGraphics graphics, ResourceLocation texture, int x, int y, float u, float v,
                               int width, int height, int regionWidth, int regionHeight,
                               int textureWidth, int textureHeight) {
        graphics.blit(RenderType::guiTextured, texture, x, y, u, v, width, height, regionWidth, regionHeight,
                textureWidth, textureHeight);
    }

    /** Draws a GUI sprite stretched (or nine-sliced, as its metadata says) to the box. */
    public static void sprite(GuiGraphics graphics, ResourceLocation sprite, int x, int y, int width, int height) {
        graphics.blitSprite(RenderType::guiTextured, sprite, x, y, width, height);
    }

    /** Draws a GUI sprite with the given opacity. */
    public static void sprite(GuiGraphics graphics, ResourceLocation sprite, int x, int y, int width, int height,
                              float alpha) {
        int color = Math.round(alpha * 255f) << 24 | 0xFFFFFF;
        graphics.blitSprite(RenderType::guiTextured, sprite, x, y, width, height, color);
    }
}
