// Stand-in for Minecraft's class of this name (not the game): only the members Texture Mixer calls.
package net.minecraft.world.entity.npc;

/** A villager's type, profession and level. */
public record VillagerData(VillagerType type, VillagerProfession profession, int level) {
    public VillagerData setType(VillagerType type) {
        return new VillagerData(type, profession, level);
    }

    public VillagerData setProfession(VillagerProfession profession) {
        return new VillagerData(type, profession, level);
    }
}
