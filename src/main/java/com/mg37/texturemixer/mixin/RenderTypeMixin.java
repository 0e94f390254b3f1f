package com.mg37.texturemixer.mixin;

import com.mg37.texturemixer.preview.PreviewTextures;

import net.minecraft.client.renderer.RenderType;
import net.minecraft.resources.ResourceLocation;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.ModifyVariable;

/**
 * Points the texture of the entity render types at the preview's texture while a remap is
 * active, so an entity preview draws with the browsed pack's texture.
 */
@Mixin(RenderType.class)
public abstract class RenderTypeMixin {

    @ModifyVariable(method = {"entityCutout", "entityCutoutNoCull", "entityTranslucent", "itemEntityTranslucentCull"},
        at = @At("HEAD"), argsOnly = true)
    private static ResourceLocation texturemixer$remap(ResourceLocation texture) {
        return PreviewTextures.remap(texture);
    }
}
