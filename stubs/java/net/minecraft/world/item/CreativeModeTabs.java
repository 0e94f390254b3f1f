// Stand-in for Minecraft's class of this name (not the game): only the members Texture Mixer calls.
package net.minecraft.world.item;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Supplier;

import net.minecraft.core.HolderLookup;
import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.flag.FeatureFlagSet;

/** The vanilla creative tabs, holding the stand-in's vanilla items. */
public final class CreativeModeTabs {
    /**
     * Only these ten category tabs exist here; the game also registers the hotbar, search and
     * survival inventory tabs.
     */
    public static final ResourceKey<CreativeModeTab> BUILDING_BLOCKS = key("building_blocks");
    public static final ResourceKey<CreativeModeTab> COLORED_BLOCKS = key("colored_blocks");
    public static final ResourceKey<CreativeModeTab> NATURAL_BLOCKS = key("natural_blocks");
    public static final ResourceKey<CreativeModeTab> FUNCTIONAL_BLOCKS = key("functional_blocks");
    public static final ResourceKey<CreativeModeTab> REDSTONE_BLOCKS = key("redstone_blocks");
    public static final ResourceKey<CreativeModeTab> TOOLS_AND_UTILITIES = key("tools_and_utilities");
    public static final ResourceKey<CreativeModeTab> COMBAT = key("combat");
    public static final ResourceKey<CreativeModeTab> INGREDIENTS = key("ingredients");
    public static final ResourceKey<CreativeModeTab> SPAWN_EGGS = key("spawn_eggs");
    public static final ResourceKey<CreativeModeTab> OP_BLOCKS = key("op_blocks");

    private CreativeModeTabs() {
    }

    private static ResourceKey<CreativeModeTab> key(String name) {
        return ResourceKey.create(Registries.CREATIVE_MODE_TAB, ResourceLocation.withDefaultNamespace(name));
    }

    /** Registers the tabs; called by the built-in registries. */
    public static CreativeModeTab bootstrap(Registry<CreativeModeTab> registry) {
        register(registry, BUILDING_BLOCKS, "itemGroup.buildingBlocks", () -> List.of(Items.STONE));
        register(registry, COLORED_BLOCKS, "itemGroup.coloredBlocks", List::of);
        register(registry, NATURAL_BLOCKS, "itemGroup.natural", () -> List.of(Items.STONE, Items.DIRT));
        register(registry, FUNCTIONAL_BLOCKS, "itemGroup.functional", () -> List.of(Items.CHEST));
        register(registry, REDSTONE_BLOCKS, "itemGroup.redstone", () -> List.of(Items.NOTE_BLOCK, Items.TRAPPED_CHEST));
        register(registry, TOOLS_AND_UTILITIES, "itemGroup.tools", () -> List.of(Items.MUSIC_DISC_CAT, Items.PAINTING));
        register(registry, COMBAT, "itemGroup.combat", () -> List.of(Items.DIAMOND_SWORD, Items.IRON_CHESTPLATE));
        register(registry, INGREDIENTS, "itemGroup.ingredients", () -> List.of(Items.PAPER, Items.FIREWORK_STAR));
        register(registry, SPAWN_EGGS, "itemGroup.spawnEggs",
                () -> List.of(Items.CREEPER_SPAWN_EGG, Items.PIG_SPAWN_EGG, Items.ZOMBIE_SPAWN_EGG));
        return register(registry, OP_BLOCKS, "itemGroup.op", List::of);
    }

    private static CreativeModeTab register(Registry<CreativeModeTab> registry, ResourceKey<CreativeModeTab> key,
            String name, Supplier<List<Item>> items) {
        return Registry.register(registry, key.location(),
                new CreativeModeTab(Component.translatable(name), CreativeModeTab.Type.CATEGORY, items));
    }

    /** Fills every tab's items; true when they were (re)built. */
    public static boolean tryRebuildTabContents(FeatureFlagSet enabledFeatures, boolean hasPermissions, HolderLookup.Provider registries) {
        // Rebuilds and answers true on every call whatever the arguments, unlike the game, which
        // returns false when the features, permissions and registries are unchanged.
        for (CreativeModeTab tab : BuiltInRegistries.CREATIVE_MODE_TAB) tab.buildContents();
        return true;
    }

    /** All tabs in order. */
    public static List<CreativeModeTab> tabs() {
        // Includes every tab, even empty ones, unlike the game, which leaves out tabs that are not
        // to be shown.
        List<CreativeModeTab> tabs = new ArrayList<>();
        BuiltInRegistries.CREATIVE_MODE_TAB.forEach(tabs::add);
        return tabs;
    }
}
