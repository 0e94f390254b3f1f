// Stand-in for Minecraft's class of this name (not the game): only the members Texture Mixer calls.
package net.minecraft.world.entity.npc;

/** A villager's job; the vanilla ones the stand-in knows are registered under their field names in lower case. */
public final class VillagerProfession {
    public static final VillagerProfession NONE = new VillagerProfession();
    public static final VillagerProfession FARMER = new VillagerProfession();
    public static final VillagerProfession LIBRARIAN = new VillagerProfession();
}
