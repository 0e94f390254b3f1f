// Stand-in for Minecraft's class of this name (not the game): only the members Texture Mixer calls.
package net.minecraft.client.renderer.entity.state;

/** What an entity renderer draws from, taken off the entity. */
public class EntityRenderState {
}
