/*
 * Swaps the material that Sheets.chooseMaterial picks for a chest block entity. Once the game has
 * made its choice, NamedChests.texture is asked with that material's texture, the chest's position
 * and its block state. A non-null answer replaces the result with a material on the chest sheet.
 */
package com.mg37.texturemixer.mixin;

import com.mg37.texturemixer.NamedChests;

import net.minecraft.client.renderer.Sheets;
import net.minecraft.client.resources.model.Material;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.properties.ChestType;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

/**
 * Draws a chest that a name rule matches with the generated copy of the rule's pack's texture.
 */
@Mixin(Sheets.class)
public abstract class SheetsMixin {

    /**
     * At RETURN the game's own pick, including its holiday and chest-type choice, is already made,
     * and it stays in place whenever no texture comes back.
     */
    @Inject(method = "chooseMaterial(Lnet/minecraft/world/level/block/entity/BlockEntity;"
            + "Lnet/minecraft/world/level/block/state/properties/ChestType;Z)"
            + "Lnet/minecraft/client/resources/model/Material;", at = @At("RETURN"), cancellable = true)
    private static void texturemixer$namedChest(BlockEntity blockEntity, ChestType chestType, boolean holiday,
                                                CallbackInfoReturnable<Material> cir) {
        ResourceLocation texture = NamedChests.texture(cir.getReturnValue().texture(),
                blockEntity.getBlockPos(), blockEntity.getBlockState());
        if (texture != null) cir.setReturnValue(new Material(Sheets.CHEST_SHEET, texture));
    }
}
