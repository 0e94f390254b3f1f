/*
 * Lets outside code call LivingEntityRenderer's protected scale method by casting a renderer to
 * this interface.
 */
package com.mg37.texturemixer.mixin;

import com.mojang.blaze3d.vertex.PoseStack;

import net.minecraft.client.renderer.entity.LivingEntityRenderer;
import net.minecraft.client.renderer.entity.state.LivingEntityRenderState;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.gen.Invoker;

/**
 * Exposes scaling for per-type renderers.
 */
@Mixin(LivingEntityRenderer.class)
public interface LivingEntityRendererAccessor {

    /**
     * Runs the renderer's own per-state scaling, which changes poseStack in place.
     */
    @Invoker("scale")
    void texturemixer$scale(LivingEntityRenderState state, PoseStack poseStack);
}
