// Stand-in for Minecraft's class of this name (not the game): only the members Texture Mixer calls.
package net.minecraft;

import net.minecraft.server.packs.PackType;

/** The running game's version. */
@FunctionalInterface
public interface WorldVersion {
    int getPackVersion(PackType type);
}
