// Stand-in for Minecraft's class of this name (not the game): only the members Texture Mixer calls.
package net.minecraft.world.level.lighting;

import net.minecraft.world.level.chunk.ChunkSource;

/** A level's light; the stand-in computes none. */
public class LevelLightEngine {
    /**
     * Arguments ignored; Minecraft builds its light engines from them.
     */
    public LevelLightEngine(ChunkSource chunks, boolean blockLight, boolean skyLight) {
    }
}
