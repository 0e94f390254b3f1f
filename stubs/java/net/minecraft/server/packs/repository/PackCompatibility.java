// Stand-in for Minecraft's class of this name (not the game): only the members Texture Mixer calls.
package net.minecraft.server.packs.repository;

/** Whether a pack's format fits the game's. */
public enum PackCompatibility {
    COMPATIBLE
}
