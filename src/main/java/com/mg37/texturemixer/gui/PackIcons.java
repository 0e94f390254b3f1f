/*
 * Supplies a texture for each pack's root pack.png, shown beside pack names, plus a tooltip with
 * the pack's description. `icon` loads lazily through `ICONS.computeIfAbsent`. `load` finds the
 * loaded pack whose `Packs.id` matches and reads pack.png. It shrinks images over 64 pixels on
 * either side to 64x64, registers the result under a fresh numbered id, and falls back to the
 * shared unknown-pack texture. `clear` releases the registered icons and empties the cache, so
 * later `icon` calls load again.
 */
package com.mg37.texturemixer.gui;

import com.mg37.texturemixer.TextureMixer;
import com.mg37.texturemixer.compat.Packs;
import com.mg37.texturemixer.util.Ids;
import com.mg37.texturemixer.util.Images;
import com.mojang.blaze3d.platform.NativeImage;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.renderer.texture.TextureManager;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.packs.PackResources;
import net.minecraft.server.packs.repository.Pack;
import net.minecraft.server.packs.resources.IoSupplier;
import net.minecraft.util.FormattedCharSequence;

/**
 * The icons of the packs themselves (pack.png in the pack root), cached as one
 * texture per pack.
 */
final class PackIcons {

    /**
     * Also stored in the cache for failed packs, so a failure is not retried until clear.
     */
    private static final ResourceLocation UNKNOWN = Ids.of("minecraft", "textures/misc/unknown_pack.png");

    /**
     * Icons larger than this are shrunk to this size.
     */
    private static final int MAX_SIZE = 64;

    private static final Map<String, ResourceLocation> ICONS = new HashMap<>();
    /**
     * Never reset, not even by clear, so every registered icon id stays distinct.
     */
    private static int counter;

    private PackIcons() {}

    static ResourceLocation icon(String packId) {
        // The packId is the cache key, so each pack is loaded at most once between clears.
        return ICONS.computeIfAbsent(packId, PackIcons::load);
    }

    /**
     * The given name and, if the pack is known, its description.
     */
    static List<FormattedCharSequence> tooltip(Font font, String packId, String name) {
        List<FormattedCharSequence> lines = new ArrayList<>();
        lines.add(Component.literal(name).withStyle(Theme.color(0xFFFFFF55)).getVisualOrderText());
        Pack pack = Minecraft.getInstance().getResourcePackRepository().getPack(packId);
        if (pack != null) {
            // Font.split wraps the description to a width of 200 and may produce several lines.
            lines.addAll(font.split(pack.getDescription(), 200));
        }
        return lines;
    }

    /**
     * Releases all loaded icon textures; the shared unknown-pack icon is left alone.
     */
    static void clear() {
        TextureManager textures = Minecraft.getInstance().getTextureManager();
        for (ResourceLocation icon : ICONS.values()) {
            if (!icon.equals(UNKNOWN)) {
                textures.release(icon);
            }
        }
        ICONS.clear();
    }

    private static ResourceLocation load(String packId) {
        Minecraft client = Minecraft.getInstance();
        // Only packs currently in the resource manager are searched; a pack that is known but not
        // loaded gets the unknown icon.
        PackResources pack = client.getResourceManager().listPacks()
            .filter(p -> Packs.id(p).equals(packId))
            .findFirst()
            .orElse(null);
        // A missing pack and a pack without a root pack.png both end at UNKNOWN.
        IoSupplier<InputStream> source = pack == null ? null : Packs.root(pack, "pack.png");
        if (source == null) {
            return UNKNOWN;
        }
        try (InputStream in = source.get()) {
            // After this, the texture holds the image, because shrink may already have closed the
            // decoded one.
            NativeImage image = shrink(NativeImage.read(in));
            ResourceLocation id = TextureMixer.id("pack_icon/" + counter++);
            client.getTextureManager().register(id, Images.texture(() -> "Texture Mixer pack icon " + packId, image));
            return id;
        } catch (Exception e) {
            TextureMixer.LOGGER.debug("Could not read the icon of pack {}", packId, e);
            return UNKNOWN;
        }
    }

    /**
     * Box-filter downscale to MAX_SIZE x MAX_SIZE; smaller images are returned as they are.
     * The source is closed when a new image is made.
     */
    private static NativeImage shrink(NativeImage source) {
        int sw = source.getWidth();
        int sh = source.getHeight();
        if (sw <= MAX_SIZE && sh <= MAX_SIZE) {
            return source;
        }
        NativeImage result = new NativeImage(MAX_SIZE, MAX_SIZE, true);
        for (int y = 0; y < MAX_SIZE; y++) {
            int y0 = y * sh / MAX_SIZE;
            // Math.max keeps every box at least one pixel tall. For a source 32 pixels high, y and
            // y+1 can map to the same row, so rows repeat. For 100 pixels, row 1 covers source
            // rows 1 to 2.
            int y1 = Math.max(y0 + 1, (y + 1) * sh / MAX_SIZE);
            for (int x = 0; x < MAX_SIZE; x++) {
                int x0 = x * sw / MAX_SIZE;
                int x1 = Math.max(x0 + 1, (x + 1) * sw / MAX_SIZE);
                long alpha = 0, r = 0, g = 0, b = 0;
                int count = 0;
                for (int yy = y0; yy < y1; yy++) {
                    for (int xx = x0; xx < x1; xx++) {
                        int pixel = Images.argb(source, xx, yy);
                        // Unsigned shift, so alpha is 0 to 255 even when the top bit is set.
                        int a = pixel >>> 24;
                        alpha += a;
                        // Each channel is premultiplied by alpha and summed in long, so large
                        // boxes cannot overflow.
                        r += (pixel >> 16 & 0xFF) * (long) a;
                        g += (pixel >> 8 & 0xFF) * (long) a;
                        b += (pixel & 0xFF) * (long) a;
                        count++;
                    }
                }
                // Color average weighted by alpha, so transparent parts don't blacken
                int pixel;
                if (alpha == 0) {
                    // A fully transparent box stays fully transparent, which also avoids dividing
                    // by zero below.
                    pixel = 0;
                } else {
                    // Alpha is the plain box mean, while colour is the alpha-weighted mean. One
                    // opaque red pixel and one transparent black pixel give alpha 255/2 = 127 and
                    // red 255·255/255 = 255, so the result is half-transparent red rather than
                    // dark red.
                    pixel = (int) (alpha / count) << 24
                        | (int) (r / alpha) << 16
                        | (int) (g / alpha) << 8
                        | (int) (b / alpha);
                }
                Images.setArgb(result, x, y, pixel);
            }
        }
        // Closed only on this path; an image returned unchanged above stays open for the caller.
        source.close();
        return result;
    }
}
