// Stand-in for Minecraft's class of this name (not the game): only the members Texture Mixer calls.
package net.minecraft.world.level.storage;

/** A level's world data (time, spawn, difficulty). */
public interface WritableLevelData {
}
