// Stand-in for Minecraft's class of this name (not the game): only the members Texture Mixer calls.
package net.minecraft.world.entity.npc;

/** A villager's home biome look; the vanilla ones the stand-in knows are registered under their field names in lower case. */
public final class VillagerType {
    public static final VillagerType PLAINS = new VillagerType();
    public static final VillagerType DESERT = new VillagerType();
}
