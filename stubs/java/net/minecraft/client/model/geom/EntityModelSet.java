// Stand-in for Minecraft's class of this name (not the game): only the members Texture Mixer calls.
package net.minecraft.client.model.geom;

/** The baked entity model layers; empty on the stand-in. */
public class EntityModelSet {
}
