// Stand-in for Minecraft's class of this name (not the game): only the members Texture Mixer calls.
package net.minecraft.client.gui.components.toasts;

/** A notification shown in the corner of the screen. */
public interface Toast {
}
