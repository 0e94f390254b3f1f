/*
 * Draws the model preview and the author head into a GUI rectangle by feeding quad vertices
 * straight into buffers through GuiGraphics. Each entry point calls begin, which flushes pending
 * GUI drawing, pushes a pose centred on the rectangle and sets inventory entity lighting. It then
 * applies its own rotations, submits geometry through drawSpecial, and calls end to pop the pose
 * and restore 3D item lighting. begin and end must always be paired, or the pose stack is left
 * unbalanced.
 */
package com.mg37.texturemixer.preview;

import com.mg37.texturemixer.compat.Lights;
import com.mg37.texturemixer.util.Vertices;
import com.mojang.blaze3d.platform.Lighting;
import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.math.Axis;

import java.util.function.Consumer;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.texture.OverlayTexture;

/**
 * Draws entity model previews and the author head into a GUI rectangle.
 */
public final class LegacyGuiRender {
    private LegacyGuiRender() {
    }

    public static void model(GuiGraphics graphics, ModelPreviewRenderState state) {
        PoseStack stack = begin(graphics, state.x0(), state.y0(), state.x1(), state.y1(), state.scale());
        // The rotations are post-multiplied, so each vertex is rolled about Z first, then turned
        // by yaw, then by pitch.
        stack.mulPose(Axis.XP.rotationDegrees(state.pitch()));
        stack.mulPose(Axis.YP.rotationDegrees(state.yaw()));
        stack.mulPose(Axis.ZP.rotationDegrees(state.roll()));
        var pose = stack.last();

        // Two ordered passes: all opaque quads first, all translucent quads second.
        for (boolean translucent : new boolean[]{false, true}) {
            // Each drawSpecial call is a separate batch. All opaque quads are therefore drawn
            // before any translucent ones, and translucency blends over finished opaque geometry.
            draw(graphics, buffers -> pass(buffers, state, pose, translucent));
        }
        end(graphics);
    }

    private static void pass(MultiBufferSource buffers, ModelPreviewRenderState state, PoseStack.Pose pose, boolean translucent) {
        for (var quad : state.quads()) {
            if (quad.translucent() != translucent) {
                continue;
            }
            // The quad's translucent and cull flags pick one of four entity render types, each
            // keyed on the quad's texture, so quads with different textures go to separate
            // buffers.
            var consumer = buffers.getBuffer(translucent
                ? (quad.cull() ? RenderType.itemEntityTranslucentCull(quad.texture()) : RenderType.entityTranslucent(quad.texture()))
                : (quad.cull() ? RenderType.entityCutout(quad.texture()) : RenderType.entityCutoutNoCull(quad.texture())));
            for (int v = 0; v < 4; v++) {
                // Positions hold three floats and uvs hold two floats for each of the quad's four
                // corners. The packed light is full-bright, so the preview does not depend on
                // world light.
                Vertices.put(consumer, pose,
                    quad.positions()[v * 3], quad.positions()[v * 3 + 1], quad.positions()[v * 3 + 2],
                    quad.color(), quad.uvs()[v * 2], quad.uvs()[v * 2 + 1],
                    OverlayTexture.NO_OVERLAY, 0xF000F0, quad.normal().x, quad.normal().y, quad.normal().z);
            }
        }
    }

    private static void draw(GuiGraphics graphics, Consumer<MultiBufferSource> pass) {
        graphics.drawSpecial(pass);
    }

    public static void head(GuiGraphics graphics, AuthorHeadRenderState state) {
        PoseStack stack = begin(graphics, state.x0(), state.y0(), state.x1(), state.y1(), state.scale());
        // The lift is applied before the rotations, so the head rises by lift times scale whatever
        // its yaw and pitch, and it turns about the raised centre.
        stack.translate(0, state.lift(), 0);
        stack.mulPose(Axis.XP.rotationDegrees(state.pitch()));
        stack.mulPose(Axis.YP.rotationDegrees(state.yaw()));
        var pose = stack.last();
        // The whole head is drawn in a single cutout pass.
        draw(graphics, buffers -> state.mesh().emit(
            buffers.getBuffer(RenderType.entityCutoutNoCull(AuthorHeadMesh.SKIN)), pose));
        end(graphics);
    }

    private static PoseStack begin(GuiGraphics graphics, int x0, int y0, int x1, int y1, float scale) {
        // Flushing first draws queued GUI content before the pose and lighting change, so that
        // earlier content is not drawn with this transform.
        graphics.flush();
        var stack = graphics.pose();
        stack.pushPose();
        // Example: the rectangle (10,20)-(110,220) centres at (60,120). The z offset of 150 lifts
        // the model above the GUI layers, and the negative Z scale together with the two 180°
        // turns makes model +y point up on screen.
        stack.translate((x0 + x1) / 2.0F, (y0 + y1) / 2.0F, 150.0F);
        stack.scale(scale, scale, -scale);
        stack.mulPose(Axis.ZP.rotationDegrees(180.0F));
        stack.mulPose(Axis.YP.rotationDegrees(180.0F));
        Lights.entityInInventory();
        return stack;
    }

    private static void end(GuiGraphics graphics) {
        graphics.pose().popPose();
        Lighting.setupFor3DItems();
    }
}
