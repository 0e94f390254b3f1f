// Stand-in for Minecraft's class of this name (not the game): only the members Texture Mixer calls.
package net.minecraft.world.entity;

/** Why an entity is created. */
public enum EntitySpawnReason {
    /**
     * The game has many more reasons than these four.
     */
    NATURAL,
    SPAWN_ITEM_USE,
    COMMAND,
    LOAD
}
