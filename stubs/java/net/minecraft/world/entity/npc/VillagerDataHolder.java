// Stand-in for Minecraft's class of this name (not the game): only the members Texture Mixer calls.
package net.minecraft.world.entity.npc;

/** An entity with villager data. */
public interface VillagerDataHolder {
    VillagerData getVillagerData();

    void setVillagerData(VillagerData data);
}
