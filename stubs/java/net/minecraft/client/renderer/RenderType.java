// Stand-in for Minecraft's class of this name (not the game): only the members Texture Mixer calls.
package net.minecraft.client.renderer;

import net.minecraft.resources.ResourceLocation;

import org.jetbrains.annotations.Nullable;

/** How vertices are drawn; the stand-in keeps the texture id its factory was given. */
public final class RenderType {
    private final @Nullable ResourceLocation texture;

    private RenderType(@Nullable ResourceLocation texture) {
        this.texture = texture;
    }

    public static RenderType entityCutout(ResourceLocation texture) {
        return new RenderType(texture);
    }

    public static RenderType entityCutoutNoCull(ResourceLocation texture) {
        return new RenderType(texture);
    }

    public static RenderType entityTranslucent(ResourceLocation texture) {
        return new RenderType(texture);
    }

    public static RenderType itemEntityTranslucentCull(ResourceLocation texture) {
        return new RenderType(texture);
    }

    public static RenderType guiTextured(ResourceLocation texture) {
        return new RenderType(texture);
    }

    public @Nullable ResourceLocation texture() {
        return texture;
    }
}
