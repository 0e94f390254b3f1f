// Stand-in for Minecraft's class of this name (not the game): only the members Texture Mixer calls.
package net.minecraft.client.renderer.entity;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;

import net.minecraft.client.Camera;
import net.minecraft.client.gui.Font;
import net.minecraft.client.model.geom.EntityModelSet;
import net.minecraft.client.renderer.ItemInHandRenderer;
import net.minecraft.client.renderer.MapRenderer;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.block.BlockRenderDispatcher;
import net.minecraft.client.renderer.entity.state.EntityRenderState;
import net.minecraft.client.renderer.texture.OverlayTexture;
import net.minecraft.client.resources.model.EquipmentModelSet;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.level.Level;

import org.jetbrains.annotations.Nullable;
import org.joml.Quaternionf;

/**
 * Picks each entity's renderer and draws it. On the stand-in every entity gets one plain renderer, and an entity is
 * drawn as its bounding box with the texture of its type's renderer.
 */
public class EntityRenderDispatcher {
    private final ItemRenderer itemRenderer = new ItemRenderer();
    private final BlockRenderDispatcher blockRenderDispatcher = new BlockRenderDispatcher();
    private final ItemInHandRenderer itemInHandRenderer = new ItemInHandRenderer();
    private final EntityModelSet entityModels = new EntityModelSet();
    private final MapRenderer mapRenderer = new MapRenderer();
    private final EquipmentModelSet equipmentModels = new EquipmentModelSet();
    private final Font font = new Font();
    private final EntityRenderer<Entity, EntityRenderState> renderer = new EntityRenderer<>(null) {
        @Override
        public EntityRenderState createRenderState() {
            return new EntityRenderState();
        }
    };
    public @Nullable Camera camera;
    private boolean shouldRenderShadow = true;

    public void prepare(Level level, Camera camera, @Nullable Entity crosshairPickEntity) {
        this.camera = camera;
    }

    public void overrideCameraOrientation(Quaternionf orientation) {
    }

    /**
     * The flag is stored but nothing here reads it, whereas the game's dispatcher skips entity
     * shadows while it is off.
     */
    public void setRenderShadow(boolean renderShadow) {
        this.shouldRenderShadow = renderShadow;
    }

    /**
     * Every entity gets this one renderer here, whereas the game's dispatcher picks a renderer by
     * entity type.
     */
    public <E extends Entity> EntityRenderer<? super E, ?> getRenderer(E entity) {
        return renderer;
    }

    /**
     * Draws a box instead of the entity's model: as wide and deep as its type's width, as tall as
     * its height, with its type's texture; no shadow or flames are drawn, unlike the game's
     * dispatcher.
     */
    public <E extends Entity> void render(E entity, double x, double y, double z, float partialTick, PoseStack poseStack,
                                          MultiBufferSource buffers, int packedLight) {
        EntityType<?> type = entity.getType();
        VertexConsumer buffer = buffers.getBuffer(RenderType.entityCutoutNoCull(type.rendererTexture()));
        PoseStack.Pose pose = poseStack.last();
        float half = type.getWidth() / 2;
        float[] min = {(float) x - half, (float) y, (float) z - half};
        float[] max = {(float) x + half, (float) y + entity.getBbHeight(), (float) z + half};
        // Each face: on one axis at the min or max side, its four corners spanning the other two axes.
        for (int axis = 0; axis < 3; axis++) {
            for (int side = 0; side < 2; side++) {
                float[] normal = new float[3];
                normal[axis] = side * 2 - 1;
                for (int corner = 0; corner < 4; corner++) {
                    int u = corner == 1 || corner == 2 ? 1 : 0;
                    int v = corner / 2;
                    float[] at = new float[3];
                    at[axis] = side == 0 ? min[axis] : max[axis];
                    at[(axis + 1) % 3] = u == 0 ? min[(axis + 1) % 3] : max[(axis + 1) % 3];
                    at[(axis + 2) % 3] = v == 0 ? min[(axis + 2) % 3] : max[(axis + 2) % 3];
                    buffer.addVertex(pose, at[0], at[1], at[2]).setColor(-1).setUv(u, v)
                            .setOverlay(OverlayTexture.NO_OVERLAY).setLight(packedLight)
                            .setNormal(pose, normal[0], normal[1], normal[2]);
                }
            }
        }
    }
}
