// Stand-in for Minecraft's class of this name (not the game): only the members Texture Mixer calls.
package net.minecraft.client.renderer.entity;

import com.mojang.blaze3d.vertex.PoseStack;

import net.minecraft.client.Camera;
import net.minecraft.client.gui.Font;
import net.minecraft.client.model.geom.EntityModelSet;
import net.minecraft.client.renderer.ItemInHandRenderer;
import net.minecraft.client.renderer.MapRenderer;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.block.BlockRenderDispatcher;
import net.minecraft.client.renderer.entity.state.EntityRenderState;
import net.minecraft.client.resources.model.EquipmentModelSet;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.Level;

import org.jetbrains.annotations.Nullable;
import org.joml.Quaternionf;

/** Picks each entity's renderer and draws it; every entity gets a renderer that draws nothing on the stand-in. */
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

    public void setRenderShadow(boolean renderShadow) {
        this.shouldRenderShadow = renderShadow;
    }

    public <E extends Entity> EntityRenderer<? super E, ?> getRenderer(E entity) {
        return renderer;
    }

    public <E extends Entity> void render(E entity, double x, double y, double z, float partialTick, PoseStack poseStack,
                                          MultiBufferSource buffers, int packedLight) {
    }
}
