// Stand-in for Minecraft's class of this name (not the game): only the members Texture Mixer calls.
package net.minecraft.world.level.saveddata.maps;

/** A map item's number. */
public record MapId(int id) {
}
