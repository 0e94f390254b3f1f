// Stand-in for Minecraft's class of this name (not the game): only the members Texture Mixer calls.
package net.minecraft.client.renderer.block;

/** Draws blocks; a no-op on the stand-in. */
public class BlockRenderDispatcher {
}
