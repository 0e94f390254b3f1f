// Stand-in for Minecraft's class of this name (not the game): only the members Texture Mixer calls.
package net.minecraft.client.renderer.entity.state;

/** The render state of a living entity. */
public class LivingEntityRenderState extends EntityRenderState {
}
