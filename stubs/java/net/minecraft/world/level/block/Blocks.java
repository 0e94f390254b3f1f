// Stand-in for Minecraft's class of this name (not the game): only the members Texture Mixer calls.
package net.minecraft.world.level.block;

/** The vanilla blocks the stand-in knows; each is registered under its field name in lower case. */
public final class Blocks {
    /**
     * A plain Block here, not AirBlock.
     */
    public static final Block AIR = new Block();
    public static final Block STONE = new Block();
    public static final Block DIRT = new Block();
    public static final Block NOTE_BLOCK = new Block();
    public static final Block CHEST = new ChestBlock();
    public static final Block TRAPPED_CHEST = new ChestBlock();

    private Blocks() {
    }
}
