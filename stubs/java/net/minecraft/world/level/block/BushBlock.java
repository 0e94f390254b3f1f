// Stand-in for Minecraft's class of this name (not the game): only the members Texture Mixer calls.
package net.minecraft.world.level.block;

/** Flowers, saplings and other small plants. */
public class BushBlock extends Block {
}
