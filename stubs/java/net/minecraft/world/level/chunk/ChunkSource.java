// Stand-in for Minecraft's class of this name (not the game): only the members Texture Mixer calls.
package net.minecraft.world.level.chunk;

import java.util.function.BooleanSupplier;

import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.chunk.status.ChunkStatus;
import net.minecraft.world.level.lighting.LevelLightEngine;

import org.jetbrains.annotations.Nullable;

/** Serves a level's chunks. */
public abstract class ChunkSource {
    @Nullable
    public abstract ChunkAccess getChunk(int chunkX, int chunkZ, ChunkStatus status, boolean requireChunk);

    public abstract void tick(BooleanSupplier hasTimeLeft, boolean tickChunks);

    public abstract String gatherStats();

    public abstract int getLoadedChunksCount();

    public abstract LevelLightEngine getLightEngine();

    public abstract BlockGetter getLevel();
}
