// Stand-in for Minecraft's class of this name (not the game): only the members Texture Mixer calls.
package net.minecraft.client.renderer.texture;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.resources.ResourceLocation;

/** The textures by id: registered ones, and ones loaded from the resources when first asked for. */
public class TextureManager {
    private final Map<ResourceLocation, AbstractTexture> textures = new HashMap<>();

    public void register(ResourceLocation id, AbstractTexture texture) {
        AbstractTexture previous = textures.put(id, texture);
        if (previous != null && previous != texture) {
            previous.close();
        }
    }

    public void release(ResourceLocation id) {
        AbstractTexture texture = textures.remove(id);
        if (texture != null) {
            texture.close();
        }
    }

    /** The texture of the id; one not registered yet stands for the resource file of that id. */
    public AbstractTexture getTexture(ResourceLocation id) {
        return textures.computeIfAbsent(id, key -> new AbstractTexture() {
        });
    }
}
