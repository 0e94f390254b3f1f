// Stand-in for Minecraft's class of this name (not the game): only the members Texture Mixer calls.
package net.minecraft.server.packs;

import net.minecraft.server.packs.repository.Pack;

/** How a pack takes part in the selection: always on, where it goes, whether it may move. */
public record PackSelectionConfig(boolean required, Pack.Position defaultPosition, boolean fixedPosition) {
}
