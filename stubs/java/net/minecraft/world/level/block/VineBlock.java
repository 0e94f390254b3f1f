// Stand-in for Minecraft's class of this name (not the game): only the members Texture Mixer calls.
package net.minecraft.world.level.block;

/** Vines. */
public class VineBlock extends Block {
}
