// Stand-in for Minecraft's class of this name (not the game): only the members Texture Mixer calls.
package net.minecraft.world.level.chunk;

import net.minecraft.core.Holder;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.biome.Biome;

/** A chunk with no blocks, all of one biome. */
public class EmptyLevelChunk extends ChunkAccess {
    /**
     * Level and biome are dropped here; Minecraft's empty chunk keeps the biome.
     */
    public EmptyLevelChunk(Level level, ChunkPos pos, Holder<Biome> biome) {
        super(pos);
    }
}
