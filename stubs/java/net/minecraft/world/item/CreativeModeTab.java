// Stand-in for Minecraft's class of this name (not the game): only the members Texture Mixer calls.
package net.minecraft.world.item;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.function.Supplier;

import net.minecraft.network.chat.Component;

/** A tab of the creative inventory and the items it shows. */
public class CreativeModeTab {
    private final Component displayName;
    private final Type type;
    private final Supplier<List<Item>> items;
    private final List<ItemStack> displayItems = new ArrayList<>();

    public CreativeModeTab(Component displayName, Type type, Supplier<List<Item>> items) {
        this.displayName = displayName;
        this.type = type;
        this.items = items;
    }

    public Component getDisplayName() {
        return displayName;
    }

    public Type getType() {
        return type;
    }

    public Collection<ItemStack> getDisplayItems() {
        return displayItems;
    }

    void buildContents() {
        displayItems.clear();
        for (Item item : items.get()) displayItems.add(new ItemStack(item));
    }

    /** What kind of tab it is. */
    public enum Type {
        CATEGORY,
        INVENTORY,
        HOTBAR,
        SEARCH
    }
}
