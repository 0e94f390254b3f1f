// Stand-in for Minecraft's class of this name (not the game): only the members Texture Mixer calls.
package net.minecraft.client.renderer.texture;

/** One sprite of an atlas. */
public class TextureAtlasSprite {
}
