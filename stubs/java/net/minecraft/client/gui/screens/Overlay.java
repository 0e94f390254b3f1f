// Stand-in for Minecraft's class of this name (not the game): only the members Texture Mixer calls.
package net.minecraft.client.gui.screens;

import net.minecraft.client.gui.components.Renderable;

/** Something shown over everything, such as the resource reload progress. */
public abstract class Overlay implements Renderable {
}
