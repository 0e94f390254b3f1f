// Stand-in for Minecraft's class of this name (not the game): only the members Texture Mixer calls.
package net.minecraft.world.level.saveddata.maps;

/** A filled map's contents; the stand-in keeps none. */
public class MapItemSavedData {
}
