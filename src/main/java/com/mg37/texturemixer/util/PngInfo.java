package com.mg37.texturemixer.util;

import com.mg37.texturemixer.compat.Resources;

import java.io.DataInputStream;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;
import java.util.Optional;

import net.minecraft.client.Minecraft;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.packs.resources.Resource;

/**
 * The size of a PNG from its header, without reading pixels. The answers are cached.
 */
public final class PngInfo {
    /**
     * Plain HashMap, so use it from one thread. Arrays are shared between calls, and FALLBACK is
     * shared by every broken texture, so callers must not modify them.
     */
    private static final Map<ResourceLocation, int[]> CACHE = new HashMap<>();
    private static final int[] FALLBACK = {64, 64};

    private PngInfo() {
    }

    /** Width and height in pixels. A broken or missing file answers 64 by 64. */
    public static int[] size(ResourceLocation texture) {
        return CACHE.computeIfAbsent(texture, PngInfo::read);
    }

    /** Drops every cached answer. */
    public static void clear() {
        CACHE.clear();
    }

    private static int[] read(ResourceLocation texture) {
        Optional<Resource> resource =
                Resources.get(Minecraft.getInstance().getResourceManager(), texture);
        if (resource.isEmpty()) {
            return FALLBACK;
        }
        try (InputStream stream = resource.get().open();
             DataInputStream in = new DataInputStream(stream)) {
            // 8 signature bytes, a 4-byte chunk length, then the 4-byte chunk type at index 12 to
            // 15.
            byte[] header = new byte[16];
            // A file shorter than 16 bytes throws here and answers FALLBACK.
            in.readFully(header);
            // A valid PNG starts with its IHDR chunk right after the signature;
            // width and height follow the chunk type.
            if (header[12] != 'I' || header[13] != 'H' || header[14] != 'D' || header[15] != 'R') {
                return FALLBACK;
            }
            // readInt is big-endian, as PNG stores it. A size of 2^31 or more reads as negative
            // and answers FALLBACK.
            int width = in.readInt();
            int height = in.readInt();
            return width > 0 && height > 0 ? new int[]{width, height} : FALLBACK;
        } catch (Exception exception) {
            return FALLBACK;
        }
    }
}
