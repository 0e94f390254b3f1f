// Stand-in for Minecraft's class of this name (not the game): only the members Texture Mixer calls.
package net.minecraft.world.item.alchemy;

/** The brewing recipes; the stand-in holds none. */
public class PotionBrewing {
    public static final PotionBrewing EMPTY = new PotionBrewing();
}
