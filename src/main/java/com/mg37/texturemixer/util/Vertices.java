package com.mg37.texturemixer.util;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;

/**
 * Writes whole vertices in the entity vertex format.
 */
public final class Vertices {
    private Vertices() {
    }

    /** One vertex: position and normal through {@code pose}, colour, texture uv, overlay and light. */
    public static void put(VertexConsumer consumer, PoseStack.Pose pose, float x, float y, float z, int argb,
                           float u, float v, int overlay, int light, float nx, float ny, float nz) {
        consumer.addVertex(pose, x, y, z)
                .setColor(argb)
                .setUv(u, v)
                .setOverlay(overlay)
                .setLight(light)
                .setNormal(pose, nx, ny, nz);
    }
}
