// Stand-in for Minecraft's class of this name (not the game): only the members Texture Mixer calls.
package net.minecraft.world.item;

import net.minecraft.world.entity.EntityType;
import net.minecraft.world.level.block.Blocks;

/** The vanilla items the stand-in knows; each is registered under its field name in lower case. */
public final class Items {
    public static final Item AIR = new Item();
    public static final Item STONE = new BlockItem(Blocks.STONE);
    public static final Item DIRT = new BlockItem(Blocks.DIRT);
    public static final Item NOTE_BLOCK = new BlockItem(Blocks.NOTE_BLOCK);
    public static final Item CHEST = new BlockItem(Blocks.CHEST);
    public static final Item TRAPPED_CHEST = new BlockItem(Blocks.TRAPPED_CHEST);
    /**
     * A plain Item in this stub, while Minecraft's player head is a block item.
     */
    public static final Item PLAYER_HEAD = new Item();
    public static final Item PAPER = new Item();
    public static final Item PAINTING = new Item();
    public static final Item FIREWORK_STAR = new Item();
    public static final Item DIAMOND_SWORD = new Item();
    public static final Item IRON_CHESTPLATE = new Item();
    public static final Item MUSIC_DISC_CAT = new Item();
    public static final Item PIG_SPAWN_EGG = new SpawnEggItem(EntityType.PIG);
    public static final Item ZOMBIE_SPAWN_EGG = new SpawnEggItem(EntityType.ZOMBIE);
    public static final Item CREEPER_SPAWN_EGG = new SpawnEggItem(EntityType.CREEPER);

    private Items() {
    }
}
