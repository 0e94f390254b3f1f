// Stand-in for Minecraft's class of this name (not the game): only the members Texture Mixer calls.
package net.minecraft.client.renderer.entity;

/** Draws items; a no-op on the stand-in. */
public class ItemRenderer {
}
