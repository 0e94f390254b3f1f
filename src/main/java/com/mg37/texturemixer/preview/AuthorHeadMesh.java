package com.mg37.texturemixer.preview;

import com.mg37.texturemixer.TextureMixer;
import com.mg37.texturemixer.util.Images;
import com.mg37.texturemixer.util.Vertices;
import com.mojang.blaze3d.platform.NativeImage;
import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.renderer.texture.OverlayTexture;
import net.minecraft.resources.ResourceLocation;

import org.joml.Vector3f;

/**
 * The author skin head as a mesh built from the skin texture: one quad per face for the
 * base layer, and a small cube for each visible pixel of the hat layer.
 */
public final class AuthorHeadMesh {
    public static final ResourceLocation SKIN = TextureMixer.id("textures/gui/author_skin.png");

    /**
     * UVs divide both u and v by 64, so the skin must be 64×64.
     */
    private static final float TEX = 64f;
    // Keeps hat cubes just inside the edges of a face.
    private static final float EDGE_INSET = 0.01f;
    // UV inset for single-pixel tiles.
    private static final float UV_INSET = 0.1f;

    /**
     * Per quad: 4 vertices × (x, y, z, u, v) = 20 floats, then the normal (3) = 23. This must
     * match quad() and emit().
     */
    private final float[] quads; // 23 floats per quad
    private final int quadCount;

    private AuthorHeadMesh(List<float[]> quads) {
        this.quadCount = quads.size();
        this.quads = new float[quadCount * 23];
        for (int i = 0; i < quadCount; i++) {
            System.arraycopy(quads.get(i), 0, this.quads, i * 23, 23);
        }
    }

    /**
     * u, v is the top-left corner of the face's 8×8 base tile; the hat tile sits 32 pixels to the
     * right.
     */
    private enum Face {
        TOP(8, 0), BOTTOM(16, 0), RIGHT(0, 8), FRONT(8, 8), LEFT(16, 8), BACK(24, 8);

        final int u;
        final int v;

        Face(int u, int v) {
            this.u = u;
            this.v = v;
        }

        /** Skin-unit position from the face-local corner (s, t) and depth d; +d points outward. */
        Vector3f pos(float s, float t, float d) {
            return switch (this) {
                // The head is an 8-unit cube centred on the origin (−4..4). t grows downward,
                // hence 4 − t.
                case FRONT -> new Vector3f(-4 + s, 4 - t, 4 + d);
                case BACK -> new Vector3f(4 - s, 4 - t, -4 - d);
                case LEFT -> new Vector3f(4 + d, 4 - t, 4 - s);
                case RIGHT -> new Vector3f(-4 - d, 4 - t, -4 + s);
                case TOP -> new Vector3f(-4 + s, 4 + d, -4 + t);
                case BOTTOM -> new Vector3f(-4 + s, -4 - d, -4 + t);
            };
        }

        /** Direction of the given face-local offset (s, t, d). */
        Vector3f axis(float ds, float dt, float dd) {
            // pos is affine, so subtracting the origin leaves a pure direction; for FRONT, axis(0,
            // 0, 1) is (0, 0, 1).
            return pos(ds, dt, dd).sub(pos(0, 0, 0));
        }
    }

    public static AuthorHeadMesh build(NativeImage skin) {
        List<float[]> quads = new ArrayList<>();
        for (Face face : Face.values()) {
            // Base plane tile
            quad(quads, face.pos(0, 0, 0), face.pos(8, 0, 0), face.pos(8, 8, 0), face.pos(0, 8, 0),
                face.u, face.v, 8, face.axis(0, 0, 1));

            // Hat overlay: pixels with alpha below 26 produce no geometry.
            int hatU = face.u + 32;
            for (int y = 0; y < 8; y++) {
                for (int x = 0; x < 8; x++) {
                    // Alpha is the top byte of the ARGB value; 26 is about 10% of 255.
                    int alpha = (Images.argb(skin, hatU + x, face.v + y) >>> 24) & 0xff;
                    if (alpha < 26) {
                        continue;
                    }
                    voxel(quads, face, x, y, hatU + x, face.v + y);
                }
            }
        }
        return new AuthorHeadMesh(quads);
    }

    /** One hat pixel as a cube centred on the face plane. */
    private static void voxel(List<float[]> quads, Face face, int x, int y, int texX, int texY) {
        // For example, x = 0 gives s0 = 0.01 and x = 7 gives s1 = 7.99.
        float s0 = x == 0 ? EDGE_INSET : x;
        float s1 = x == 7 ? 8 - EDGE_INSET : x + 1;
        float t0 = y == 0 ? EDGE_INSET : y;
        float t1 = y == 7 ? 8 - EDGE_INSET : y + 1;

        // The cube spans depth −0.5..0.5, half outside and half inside the base plane.
        float hd = 0.5f; // half the cube depth in skin units
        float zf = hd;
        float zb = -hd;

        Vector3f n = face.axis(0, 0, 1);
        Vector3f dirS = face.axis(1, 0, 0);
        Vector3f dirT = face.axis(0, 1, 0);

        // front and back faces
        quad(quads, face.pos(s0, t0, zf), face.pos(s1, t0, zf), face.pos(s1, t1, zf), face.pos(s0, t1, zf),
            texX, texY, 1, n);
        // Reversed vertex order so this face looks along −n.
        quad(quads, face.pos(s0, t0, zb), face.pos(s0, t1, zb), face.pos(s1, t1, zb), face.pos(s1, t0, zb),
            texX, texY, 1, new Vector3f(n).negate());

        // side walls
        quad(quads, face.pos(s0, t0, zb), face.pos(s0, t0, zf), face.pos(s0, t1, zf), face.pos(s0, t1, zb),
            texX, texY, 1, new Vector3f(dirS).negate());
        quad(quads, face.pos(s1, t0, zf), face.pos(s1, t0, zb), face.pos(s1, t1, zb), face.pos(s1, t1, zf),
            texX, texY, 1, dirS);
        quad(quads, face.pos(s0, t0, zb), face.pos(s1, t0, zb), face.pos(s1, t0, zf), face.pos(s0, t0, zf),
            texX, texY, 1, new Vector3f(dirT).negate());
        quad(quads, face.pos(s0, t1, zf), face.pos(s1, t1, zf), face.pos(s1, t1, zb), face.pos(s0, t1, zb),
            texX, texY, 1, dirT);
    }

    /** Adds one quad with its UVs and normal; single-pixel tiles get their UVs inset. */
    private static void quad(List<float[]> quads, Vector3f a, Vector3f b, Vector3f c, Vector3f d,
                             int texX, int texY, int size, Vector3f normal) {
        Vector3f n = new Vector3f(normal).normalize();
        // For texX = 40: u runs from 40.1/64 to 40.9/64, staying inside the single pixel.
        float inset = size == 1 ? UV_INSET : 0f;
        float u0 = (texX + inset) / TEX;
        float v0 = (texY + inset) / TEX;
        float u1 = (texX + size - inset) / TEX;
        float v1 = (texY + size - inset) / TEX;
        // Vertex order and field order must match the offsets read in emit().
        quads.add(new float[]{
            a.x, a.y, a.z, u0, v0,
            b.x, b.y, b.z, u1, v0,
            c.x, c.y, c.z, u1, v1,
            d.x, d.y, d.z, u0, v1,
            n.x, n.y, n.z
        });
    }

    /** Submits all quads in model space (skin units). Call with the preview's scale/offset transform applied. */
    public void emit(VertexConsumer consumer, PoseStack.Pose pose) {
        for (int q = 0; q < quadCount; q++) {
            int base = q * 23;
            float nx = quads[base + 20];
            float ny = quads[base + 21];
            float nz = quads[base + 22];
            for (int v = 0; v < 4; v++) {
                int i = base + v * 5;
                // Color −1 is opaque white (no tint); 0xF000F0 is full-bright light.
                Vertices.put(consumer, pose, quads[i], quads[i + 1], quads[i + 2],
                    -1, quads[i + 3], quads[i + 4], OverlayTexture.NO_OVERLAY, 0xF000F0, nx, ny, nz);
            }
        }
    }
}
