/*
 * Mixin accessor that exposes the private renderers, model sets and font held by
 * EntityRenderDispatcher; code reaches them by casting a dispatcher to this interface.
 */
package com.mg37.texturemixer.mixin;

import net.minecraft.client.gui.Font;
import net.minecraft.client.model.geom.EntityModelSet;
import net.minecraft.client.renderer.ItemInHandRenderer;
import net.minecraft.client.renderer.MapRenderer;
import net.minecraft.client.renderer.block.BlockRenderDispatcher;
import net.minecraft.client.renderer.entity.EntityRenderDispatcher;
import net.minecraft.client.renderer.entity.ItemRenderer;
import net.minecraft.client.resources.model.EquipmentModelSet;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.gen.Accessor;

/**
 * Exposes EntityRenderDispatcher internals.
 */
@Mixin(EntityRenderDispatcher.class)
public interface EntityRenderDispatcherAccessor {

    /**
     * Each getter reads the named private field directly, so it returns the dispatcher's own
     * instance, and a renamed field makes the mixin fail when applied.
     */
    @Accessor("itemRenderer")
    ItemRenderer texturemixer$itemRenderer();

    @Accessor("blockRenderDispatcher")
    BlockRenderDispatcher texturemixer$blockRenderDispatcher();

    @Accessor("itemInHandRenderer")
    ItemInHandRenderer texturemixer$itemInHandRenderer();

    @Accessor("entityModels")
    EntityModelSet texturemixer$entityModels();

    @Accessor("mapRenderer")
    MapRenderer texturemixer$mapRenderer();

    @Accessor("equipmentModels")
    EquipmentModelSet texturemixer$equipmentModels();

    @Accessor("font")
    Font texturemixer$font();
}
