// Stand-in for Minecraft's class of this name (not the game): only the members Texture Mixer calls.
package net.minecraft.client.gui.narration;

/** Where a widget puts its narration; nothing is narrated on the stand-in. */
public interface NarrationElementOutput {
}
