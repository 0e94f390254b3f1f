// Stand-in for Minecraft's class of this name (not the game): only the members Texture Mixer calls.
package net.minecraft.world.level.block.entity;

import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.world.Nameable;
import net.minecraft.world.level.block.state.BlockState;

import org.jetbrains.annotations.Nullable;

/** A chest's block entity, which may carry a custom name given in an anvil. */
public class ChestBlockEntity extends BlockEntity implements Nameable {
    @Nullable
    private Component name;

    public ChestBlockEntity(BlockPos pos, BlockState state) {
        super(pos, state);
    }

    public void setCustomName(@Nullable Component name) {
        this.name = name;
    }

    @Override
    @Nullable
    public Component getCustomName() {
        return name;
    }

    @Override
    public Component getName() {
        return name != null ? name : Component.translatable("container.chest");
    }
}
