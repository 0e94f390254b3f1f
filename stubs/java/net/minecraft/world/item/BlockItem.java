// Stand-in for Minecraft's class of this name (not the game): only the members Texture Mixer calls.
package net.minecraft.world.item;

import net.minecraft.world.level.block.Block;

/** The item that places a block; registered under the block's id. */
public class BlockItem extends Item {
    private final Block block;

    /**
     * This fills BY_BLOCK when built, while the game fills it when items register.
     */
    public BlockItem(Block block) {
        this.block = block;
        BY_BLOCK.put(block, this);
    }

    public Block getBlock() {
        return block;
    }

    @Override
    public String getDescriptionId() {
        return block.getDescriptionId();
    }
}
