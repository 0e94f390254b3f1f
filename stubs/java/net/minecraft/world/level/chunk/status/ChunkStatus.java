// Stand-in for Minecraft's class of this name (not the game): only the members Texture Mixer calls.
package net.minecraft.world.level.chunk.status;

/** How far a chunk is generated. */
public class ChunkStatus {
}
