/*
 * Exposes TextureAtlas's private map from sprite name to sprite, so a loaded atlas's sprites can
 * be looked up by casting it to this interface.
 */
package com.mg37.texturemixer.mixin;

import java.util.Map;

import net.minecraft.client.renderer.texture.TextureAtlas;
import net.minecraft.client.renderer.texture.TextureAtlasSprite;
import net.minecraft.resources.ResourceLocation;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.gen.Accessor;

/**
 * Exposes TextureAtlas's sprite map.
 */
@Mixin(TextureAtlas.class)
public interface TextureAtlasAccessor {

    /**
     * Returns the atlas's own map, so changes to it affect the atlas.
     */
    @Accessor("texturesByName")
    Map<ResourceLocation, TextureAtlasSprite> texturemixer$sprites();
}
