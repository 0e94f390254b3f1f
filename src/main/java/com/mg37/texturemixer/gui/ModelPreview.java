package com.mg37.texturemixer.gui;

import com.mg37.texturemixer.preview.LegacyGuiRender;
import com.mg37.texturemixer.preview.ModelPreviewRenderState;
import com.mg37.texturemixer.preview.ModelPreviewRenderState.RenderQuad;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Supplier;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.util.Mth;

/**
 * Draws a block or item model inside a box, built once per key and fitted to the box. The 3D
 * preview turns when dragged; the inventory preview keeps the item's gui angle.
 */
public final class ModelPreview {
    /** Room kept around the fitted model, as a fraction of the box. */
    private static final float PADDING = 0.12f;

    private final boolean inventory;
    private final Map<String, Mesh> meshes = new HashMap<>();
    // the game's gui angle for blocks
    private float yaw = 225f;
    private float pitch = 30f;

    public ModelPreview() {
        this(false);
    }

    public ModelPreview(boolean inventory) {
        this.inventory = inventory;
    }

    /** Draws the mesh of the key; false when it has no quads. */
    public boolean render(GuiGraphics graphics, String cacheKey, Supplier<List<RenderQuad>> mesh, PickerTab.Box box) {
        Mesh fitted = meshes.computeIfAbsent(cacheKey, key -> Mesh.centred(mesh.get(), inventory));
        if (fitted.quads().isEmpty()) return false;
        graphics.fill(box.x(), box.y(), box.x() + box.width(), box.y() + box.height(), 0x99000000);
        float scale = Math.min(box.width() * (1f - 2f * PADDING) / (2f * fitted.halfWidth()),
                box.height() * (1f - 2f * PADDING) / (2f * fitted.halfHeight()));
        LegacyGuiRender.model(graphics, new ModelPreviewRenderState(fitted.quads(),
                inventory ? 0f : yaw, inventory ? 0f : pitch, 0f,
                box.x(), box.y(), box.x() + box.width(), box.y() + box.height(), scale));
        return true;
    }

    public void drag(double dx, double dy) {
        if (inventory) return;
        yaw = Mth.wrapDegrees(yaw + (float) dx * 1.5f);
        pitch = Mth.clamp(pitch + (float) dy, -90f, 90f);
    }

    public void clear() {
        meshes.clear();
    }

    /**
     * Quads moved so their bounds centre on the origin, with the half size to fit: the extent seen
     * from the front for the inventory preview, the farthest point for one that turns.
     */
    private record Mesh(List<RenderQuad> quads, float halfWidth, float halfHeight) {
        static Mesh centred(List<RenderQuad> quads, boolean inventory) {
            float[] min = {Float.MAX_VALUE, Float.MAX_VALUE, Float.MAX_VALUE};
            float[] max = {-Float.MAX_VALUE, -Float.MAX_VALUE, -Float.MAX_VALUE};
            for (RenderQuad quad : quads) {
                for (int i = 0; i < 12; i++) {
                    min[i % 3] = Math.min(min[i % 3], quad.positions()[i]);
                    max[i % 3] = Math.max(max[i % 3], quad.positions()[i]);
                }
            }
            List<RenderQuad> centred = new ArrayList<>(quads.size());
            float radius = 0f;
            for (RenderQuad quad : quads) {
                float[] positions = new float[12];
                for (int i = 0; i < 12; i++) {
                    positions[i] = quad.positions()[i] - (min[i % 3] + max[i % 3]) / 2f;
                }
                for (int v = 0; v < 4; v++) {
                    radius = Math.max(radius, (float) Math.sqrt(positions[v * 3] * positions[v * 3]
                            + positions[v * 3 + 1] * positions[v * 3 + 1] + positions[v * 3 + 2] * positions[v * 3 + 2]));
                }
                centred.add(new RenderQuad(quad.texture(), quad.translucent(), positions, quad.uvs(), quad.normal(),
                        quad.color(), quad.cull()));
            }
            return inventory
                    ? new Mesh(centred, (max[0] - min[0]) / 2f, (max[1] - min[1]) / 2f)
                    : new Mesh(centred, radius, radius);
        }
    }
}
