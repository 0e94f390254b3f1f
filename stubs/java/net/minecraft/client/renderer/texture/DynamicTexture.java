// Stand-in for Minecraft's class of this name (not the game): only the members Texture Mixer calls.
package net.minecraft.client.renderer.texture;

import com.mojang.blaze3d.platform.NativeImage;

/** A texture made from an image in memory. */
public class DynamicTexture extends AbstractTexture {
    private final NativeImage pixels;

    public DynamicTexture(NativeImage pixels) {
        this.pixels = pixels;
    }

    @Override
    public void close() {
        pixels.close();
    }
}
