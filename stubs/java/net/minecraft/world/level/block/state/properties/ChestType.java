// Stand-in for Minecraft's class of this name (not the game): only the members Texture Mixer calls.
package net.minecraft.world.level.block.state.properties;

/** A chest alone or one half of a double chest. */
public enum ChestType {
    SINGLE, LEFT, RIGHT
}
