/*
 * Picks which frame of a vertically stacked animation strip to show at the current time, from the
 * frame order and durations in the texture's .mcmeta. currentFrame looks up a static cache keyed
 * by pack and file, calls read on a miss, then walks the cumulative frame times for the current
 * game tick. A file with no usable animation is cached as empty, so it is not read again until
 * clear empties the cache.
 */
package com.mg37.texturemixer.gui;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;
import com.mg37.texturemixer.compat.Json;
import com.mg37.texturemixer.util.Ids;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;

import net.minecraft.Util;
import net.minecraft.resources.ResourceLocation;

import org.jetbrains.annotations.Nullable;

/**
 * Animated textures store every frame of a strip along the height, one square per frame.
 * This works out which frame to show now, from the texture's .mcmeta.
 */
public final class TextureAnimation {

    /**
     * frames holds strip indices in play order, times the ticks each one lasts, and totalTime
     * their sum, which read only accepts when above zero.
     */
    private record Animation(int[] frames, int[] times, int totalTime) {
    }

    /** Keyed by pack and file; empty when the file has no usable animation. */
    private static final Map<String, Optional<Animation>> CACHE = new HashMap<>();

    private TextureAnimation() {
    }

    /**
     * Returns 0 for single-frame strips and for files without an animation. Example: three frames
     * at frametime 2 give totalTime 6; at tick 16, time is 4, then 2, 0 and -2 after each
     * subtraction, so frame 2 is shown.
     */
    public static int currentFrame(@Nullable String packId, ResourceLocation png, int frameCount) {
        if (frameCount <= 1) return 0;
        Animation animation = CACHE.computeIfAbsent(packId + "|" + png,
                key -> Optional.ofNullable(read(packId, png, frameCount))).orElse(null);
        if (animation == null) return 0;

        // 50 ms per tick gives the game's 20 ticks per second, taken from wall-clock time.
        long tick = Util.getMillis() / 50L;
        int time = (int) (tick % animation.totalTime());
        for (int i = 0; i < animation.frames().length; i++) {
            time -= animation.times()[i];
            // A listed index past the end of the strip is clamped to its last frame.
            if (time < 0) return Math.min(animation.frames()[i], frameCount - 1);
        }
        // Not reached while the times add up to totalTime, because time always starts below it.
        return 0;
    }

    /** Drops the cached animations. */
    public static void clear() {
        CACHE.clear();
    }

    private static @Nullable Animation read(@Nullable String packId, ResourceLocation png, int frameCount) {
        // tryBuild can yield null for a path that is not a valid resource location.
        ResourceLocation file = Ids.tryBuild(png.getNamespace(), png.getPath() + ".mcmeta");
        if (file == null) return null;
        // With a pack given, only that pack's .mcmeta counts.
        PackLookup lookup = PackLookup.of(packId);
        byte[] bytes = packId != null && !lookup.inPack(file) ? null : lookup.read(file);
        if (bytes == null) return null;
        try {
            JsonElement root = Json.parse(new String(bytes, StandardCharsets.UTF_8));
            // A .mcmeta without an animation object means the texture is treated as not animated.
            if (!(root instanceof JsonObject object) || !(object.get("animation") instanceof JsonObject animation)) return null;

            // A missing frametime means 1 tick, and values below 1 are raised to 1.
            int defaultTime = animation.get("frametime") instanceof JsonPrimitive f ? Math.max(1, f.getAsInt()) : 1;
            List<int[]> frames = new ArrayList<>();
            if (animation.get("frames") instanceof JsonArray array) {
                for (JsonElement frame : array) {
                    // A bare number is a frame index with the default time; objects without an
                    // index are skipped.
                    if (frame instanceof JsonPrimitive n) {
                        frames.add(new int[]{n.getAsInt(), defaultTime});
                    } else if (frame instanceof JsonObject o && o.get("index") instanceof JsonPrimitive index) {
                        int time = o.get("time") instanceof JsonPrimitive t ? Math.max(1, t.getAsInt()) : defaultTime;
                        frames.add(new int[]{index.getAsInt(), time});
                    }
                }
            }
            // Without an explicit list, every strip frame runs once in order.
            if (frames.isEmpty()) {
                for (int i = 0; i < frameCount; i++) frames.add(new int[]{i, defaultTime});
            }

            int[] indices = new int[frames.size()];
            int[] times = new int[frames.size()];
            int total = 0;
            for (int i = 0; i < frames.size(); i++) {
                indices[i] = frames.get(i)[0];
                times[i] = frames.get(i)[1];
                total += times[i];
            }
            return total > 0 ? new Animation(indices, times, total) : null;
        } catch (RuntimeException e) {
            // Malformed JSON or non-numeric values end up here, and the file counts as not
            // animated.
            return null;
        }
    }
}
