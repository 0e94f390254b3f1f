// Stand-in for Minecraft's class of this name (not the game): only the members Texture Mixer calls.
package net.minecraft.client.renderer.texture;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.resources.ResourceLocation;

/** A stitched texture of sprites. */
public class TextureAtlas extends AbstractTexture {
    private final Map<ResourceLocation, TextureAtlasSprite> texturesByName = new HashMap<>();
}
