package com.mg37.texturemixer.gui;

import com.mg37.texturemixer.util.PngInfo;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.resources.ResourceLocation;

/**
 * Box-fitted rendering of flat textures for the preview area; the fit is
 * whole-pixel when scaling up so the image stays sharp.
 */
public final class FlatPreview {
    private FlatPreview() {
    }

    /** Renders a texture, choosing its current animation frame. */
    public static void render(GuiGraphics graphics, ResourceLocation texture, PickerTab.Box box) {
        int[] size = PngInfo.size(texture);
        // Only a tall texture whose height is an exact multiple of its width counts as a frame
        // strip. 16×64 gives 4 frames; 16×40 is one frame showing the whole image.
        int frames = size[1] > size[0] && size[1] % size[0] == 0 ? size[1] / size[0] : 1;
        int frame = TextureAnimation.currentFrame(null, texture, frames);
        draw(graphics, texture, size[0], size[1], frame, box);
    }

    /**
     * Box-fits and draws a texture over a dark background.
     *
     * <p>{@code texW}/{@code texH} are the texture's size. A vertical strip
     * of square frames is drawn one frame at a time, and the fit uses the
     * size of one frame.</p>
     */
    public static void draw(GuiGraphics graphics, ResourceLocation texture, int texW, int texH, int frame, PickerTab.Box box) {
        graphics.fill(box.x(), box.y(), box.x() + box.width(), box.y() + box.height(), 0x99000000);
        drawIn(graphics, texture, texW, texH, frame, area(texW, texH, box));
    }

    /**
     * The destination {x, y, width, height} for a texture, centered in the box.
     */
    public static int[] area(int texW, int texH, PickerTab.Box box) {
        int regionH = regionHeight(texW, texH);
        // 4 px margin on each side; scales of 1 or more snap to whole pixels.
        double scale = Math.min((box.width() - 8.0) / texW, (box.height() - 8.0) / regionH);
        if (scale >= 1) {
            scale = Math.floor(scale);
        }
        // Keeps at least 1 px when the box is too small for any positive scale.
        int drawW = Math.max(1, (int) (texW * scale));
        int drawH = Math.max(1, (int) (regionH * scale));
        return new int[]{box.x() + (box.width() - drawW) / 2, box.y() + (box.height() - drawH) / 2, drawW, drawH};
    }

    /** Draws the current frame in an already laid-out destination. */
    public static void drawIn(
        GuiGraphics graphics,
        ResourceLocation texture,
        int texW,
        int texH,
        int frame,
        int[] area
    ) {
        int regionH = regionHeight(texW, texH);
        // The v offset selects the frame row. Frame 2 of a 16×64 strip starts at v = 32.
        Draw.texture(graphics, texture, area[0], area[1], 0.0f, frame * regionH,
                area[2], area[3], texW, regionH, texW, texH);
    }

    private static int regionHeight(int texW, int texH) {
        // Must agree with the frame-count rule in render, or the frames and the strip height would
        // not line up.
        return texH > texW && texH % texW == 0 ? texW : texH;
    }
}
