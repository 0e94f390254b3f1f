// Stand-in for Minecraft's class of this name (not the game): only the members Texture Mixer calls.
package net.minecraft.client.resources.model;

import net.minecraft.resources.ResourceLocation;

/** A sprite: the atlas it is stitched into and its texture id there. */
public record Material(ResourceLocation atlasLocation, ResourceLocation texture) {
}
