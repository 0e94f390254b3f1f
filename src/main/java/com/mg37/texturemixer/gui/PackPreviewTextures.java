package com.mg37.texturemixer.gui;

import com.mg37.texturemixer.TextureMixer;
import com.mg37.texturemixer.util.Images;
import com.mojang.blaze3d.platform.NativeImage;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;
import java.util.Optional;

import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.texture.DynamicTexture;
import net.minecraft.resources.ResourceLocation;

import org.jetbrains.annotations.Nullable;

/**
 * Preview textures of files from a pack, each loaded once per pack and file.
 */
public final class PackPreviewTextures {

    /**
     * The registered texture of a file together with its size, pixels and whether it
     * has partly transparent pixels.
     */
    public record Preview(ResourceLocation texture, int width, int height, NativeImage pixels, boolean translucent) {

        /**
         * The height of one frame: a texture taller than wide whose height is a multiple
         * of its width is treated as a strip of square frames.
         */
        public int frameHeight() {
            // 16 x 64 gives frames of 16; 16 x 40 is not a multiple and stays one frame of 40.
            return height > width && height % width == 0 ? width : height;
        }
    }

    /**
     * Keys are pack id, "|" and file; a null pack id becomes "null". Misses are kept as empty
     * Optionals so failed loads are not retried.
     */
    private static final Map<String, Optional<Preview>> CACHE = new HashMap<>();
    private static int counter;

    private PackPreviewTextures() {}

    /**
     * The preview of the file, or null when it cannot be loaded.
     * Results, misses included, are cached until {@link #clear()}.
     */
    public static @Nullable Preview get(@Nullable String packId, ResourceLocation file) {
        return CACHE.computeIfAbsent(packId + "|" + file, key -> Optional.ofNullable(load(packId, file))).orElse(null);
    }

    private static @Nullable Preview load(@Nullable String packId, ResourceLocation file) {
        Minecraft client = Minecraft.getInstance();
        byte[] bytes = PackLookup.of(packId).read(file);
        if (bytes == null) {
            return null;
        }
        try {
            NativeImage image;
            try (InputStream in = new ByteArrayInputStream(bytes)) {
                image = NativeImage.read(in);
            }
            // Look for any partly transparent pixel.
            boolean translucent = false;
            scan:
            for (int y = 0; y < image.getHeight(); y++) {
                for (int x = 0; x < image.getWidth(); x++) {
                    int alpha = Images.argb(image, x, y) >>> 24 & 0xFF;
                    // Only alpha 1 to 254 counts; fully clear or fully opaque pixels do not.
                    if (alpha > 0 && alpha < 255) {
                        translucent = true;
                        break scan;
                    }
                }
            }
            // The id is taken only after decoding succeeded.
            ResourceLocation id = TextureMixer.id("preview/" + counter++);
            DynamicTexture texture =Images.texture(() -> "Texture Mixer preview " + file, image);
            client.getTextureManager().register(id, texture);
            return new Preview(id, image.getWidth(), image.getHeight(), image, translucent);
        } catch (Exception e) {
            TextureMixer.LOGGER.warn("Could not load preview of {} from {}",
                file, packId == null ? "the normal pack order" : packId, e);
            return null;
        }
    }

    /**
     * Releases all preview textures and empties the cache.
     */
    public static void clear() {
        Minecraft client = Minecraft.getInstance();
        // Only present entries registered a texture; misses hold nothing to release.
        for (Optional<Preview> preview : CACHE.values()) {
            preview.ifPresent(p -> client.getTextureManager().release(p.texture()));
        }
        CACHE.clear();
    }
}
