// Stand-in for Minecraft's class of this name (not the game): only the members Texture Mixer calls.
package net.minecraft.world.level.block.state;

import net.minecraft.core.BlockPos;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;

/** A block with its properties; the stand-in's blocks have one state each. */
public class BlockState {
    private final Block block;

    public BlockState(Block block) {
        this.block = block;
    }

    public Block getBlock() {
        return block;
    }

    public boolean isAir() {
        return block == Blocks.AIR;
    }

    /** Whether an entity can stand on top of this block: any block but air. */
    public boolean entityCanStandOn(BlockGetter level, BlockPos pos, Entity entity) {
        return !isAir();
    }

    @Override
    public String toString() {
        return block.toString();
    }
}
