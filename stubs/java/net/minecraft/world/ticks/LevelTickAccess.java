// Stand-in for Minecraft's class of this name (not the game): only the members Texture Mixer calls.
package net.minecraft.world.ticks;

/** Scheduled block or fluid ticks of a level. */
public interface LevelTickAccess<T> {
}
