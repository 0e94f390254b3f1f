// Stand-in for Minecraft's class of this name (not the game): only the members Texture Mixer calls.
package net.minecraft.world.level.gameevent;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.block.state.BlockState;

import org.jetbrains.annotations.Nullable;

/** A vibration-producing event. */
public class GameEvent {
    /** Who caused the event and which block it touched. */
    public record Context(@Nullable Entity sourceEntity, @Nullable BlockState affectedState) {
    }
}
