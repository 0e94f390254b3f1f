// Stand-in for Minecraft's class of this name (not the game): only the members Texture Mixer calls.
package net.minecraft.world.level.block;

/** Cocoa pods. */
public class CocoaBlock extends Block {
}
