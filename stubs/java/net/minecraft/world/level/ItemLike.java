// Stand-in for Minecraft's class of this name (not the game): only the members Texture Mixer calls.
package net.minecraft.world.level;

import net.minecraft.world.item.Item;

/** Something with an item form: an item or a block. */
public interface ItemLike {
    Item asItem();
}
