// Stand-in for Minecraft's class of this name (not the game): only the members Texture Mixer calls.
package net.minecraft.world.level.block;

/** Kelp, vines of the Nether and other plants that grow in a line. */
public class GrowingPlantBlock extends Block {
}
