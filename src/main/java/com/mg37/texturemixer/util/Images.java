package com.mg37.texturemixer.util;

import com.mojang.blaze3d.platform.NativeImage;

import java.util.function.Supplier;

import net.minecraft.client.renderer.texture.DynamicTexture;

/**
 * Pixel access helpers that treat NativeImage as a mutable ARGB pixel buffer.
 */
public final class Images {
    private Images() {
    }

    /** Reads the pixel at ({@code x}, {@code y}) as {@code 0xAARRGGBB}. */
    public static int argb(NativeImage image, int x, int y) {
        return image.getPixel(x, y);
    }

    /** Writes an ARGB pixel value. */
    public static void setArgb(NativeImage image, int x, int y, int argb) {
        image.setPixel(x, y, argb);
    }

    /** Converts a packed {@code 0xAABBGGRR} pixel to ARGB by swapping red and blue. */
    static int abgrToArgb(int color) {
        // 0x80332211 (alpha 80, blue 33, green 22, red 11) becomes 0x80112233. Alpha and green
        // keep their places.
        return (color & 0xFF00FF00) | ((color & 0xFF) << 16) | ((color >>> 16) & 0xFF);
    }

    /** Wraps an image in a dynamic texture; the label is not used. */
    public static DynamicTexture texture(Supplier<String> debugLabel, NativeImage image) {
        return new DynamicTexture(image);
    }
}
