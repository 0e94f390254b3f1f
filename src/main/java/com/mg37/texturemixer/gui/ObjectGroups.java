/*
 * Sorts each object shown in the item and block picker tabs into a section header by testing its
 * bare name, and its Block where one can be found, against an ordered rule list. `of` picks
 * `BLOCK_RULES` or `ITEM_RULES` by tab and returns the first match's order with a translatable
 * title. When nothing matches, it shifts the creative tab group from `ListIcons` so it sorts after
 * every material section. `blockOf` finds the Block, and `isPlant` and `isEarth` hold the longer
 * tests. The rules read the name sets declared below them only when a lambda is called, after
 * class initialization, so their later position is harmless.
 */
package com.mg37.texturemixer.gui;

import com.mg37.texturemixer.conflict.Category;
import com.mg37.texturemixer.conflict.ConflictScanner;
import com.mg37.texturemixer.util.Ids;

import java.util.List;
import java.util.Set;
import java.util.function.BiPredicate;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.BlockItem;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.BambooSaplingBlock;
import net.minecraft.world.level.block.BambooStalkBlock;
import net.minecraft.world.level.block.BaseCoralPlantTypeBlock;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.BushBlock;
import net.minecraft.world.level.block.CactusBlock;
import net.minecraft.world.level.block.CocoaBlock;
import net.minecraft.world.level.block.GrowingPlantBlock;
import net.minecraft.world.level.block.LeavesBlock;
import net.minecraft.world.level.block.SugarCaneBlock;
import net.minecraft.world.level.block.VineBlock;

import org.jetbrains.annotations.Nullable;

/**
 * Material groups, shown as sections inside the item and block list tabs.
 * The first {@link Rule} that matches an object decides its section.
 */
final class ObjectGroups {

    /**
     * A section: order is the header order, the predicate classifies.
     */
    private record Rule(
        String id,
        int order,
        BiPredicate<String, Block> test
    ) { }

    /**
     * Block sections, checked in list order; the first match wins.
     */
    private static final List<Rule> BLOCK_RULES = List.of(
        new Rule("potted",      12, (path, block) -> path.startsWith("potted_")
            || path.equals("flower_pot") || path.equals("decorated_pot")),
        new Rule("heads",       17, (path, block) -> (path.endsWith("_head") || path.endsWith("_skull")) && !path.startsWith("piston")),
        new Rule("fire",        19, (path, block) -> ObjectGroups.FIRE_AND_PORTALS.contains(path)),
        new Rule("leaves",      10, (path, block) -> block instanceof LeavesBlock
            || path.endsWith("_leaves") || path.endsWith("wart_block")),
        new Rule("coral",       13, (path, block) -> path.contains("coral")),
        new Rule("plants",      11, (path, block) -> isPlant(path, block) || path.contains("mushroom")),
        new Rule("earth",        2, (path, block) -> isEarth(path)),
        new Rule("wood",         0, (path, block) -> path.startsWith("stripped_")
            || ObjectGroups.WOOD_TYPES.stream().anyMatch(type ->
                path.equals(type) || path.startsWith(type + "_")
            )
        ),
        new Rule("glass",        6, (path, block) -> path.contains("glass")),
        new Rule("wool",         7, (path, block) -> path.endsWith("_wool") || path.endsWith("_carpet")),
        new Rule("concrete",     8, (path, block) -> path.contains("concrete")),
        new Rule("terracotta",   9, (path, block) -> path.contains("terracotta")),
        new Rule("ores",         3, (path, block) -> path.endsWith("_ore") || ObjectGroups.MINERAL_BLOCKS.contains(path)
            || path.startsWith("raw_") && path.endsWith("_block")),
        // Checked before copper, so copper bulbs count as lights.
        new Rule("lights",      14, (path, block) -> !path.startsWith("redstone") && (
            path.contains("torch") || path.contains("lantern") || path.contains("lamp")
            || path.contains("candle") || path.contains("froglight") || path.endsWith("_bulb")
            || ObjectGroups.LIGHT_NAMES.contains(path)
        )),
        new Rule("copper",       4, (path, block) -> path.contains("copper") || path.endsWith("lightning_rod")),
        new Rule("iron",         5, (path, block) -> path.startsWith("iron_") || path.endsWith("_chain") || path.endsWith("_bars") || path.equals("chain")),
        new Rule("stone",        1, (path, block) -> !path.startsWith("redstone") && !ObjectGroups.NOT_STONE.contains(path)
            && (path.contains("stone") || path.contains("cobble") || path.contains("brick")
            || List.of("andesite", "diorite", "granite", "deepslate", "tuff", "basalt",
                "calcite", "prismarine", "purpur", "quartz", "obsidian", "netherrack", "smooth_", "polished_")
            .stream().anyMatch(path::contains))),
        new Rule("beds",        15, (path, block) -> path.endsWith("_bed")),
        new Rule("banners",     16, (path, block) -> path.endsWith("_banner")),
        new Rule("storage",     18, (path, block) -> ObjectGroups.STORAGE.contains(path) || path.contains("shulker_box"))
    );

    /**
     * Item sections, checked in list order; the first match wins.
     */
    private static final List<Rule> ITEM_RULES = List.of(
        new Rule("swords",      0, (path, block) -> path.endsWith("_sword")),
        // Pickaxes also end in "_axe" and get their own section.
        new Rule("axes",        1, (path, block) -> path.endsWith("_axe") && !path.endsWith("_pickaxe")),
        new Rule("pickaxes",    2, (path, block) -> path.endsWith("_pickaxe")),
        new Rule("shovels",     3, (path, block) -> path.endsWith("_shovel")),
        new Rule("hoes",        4, (path, block) -> path.endsWith("_hoe")),
        new Rule("spears",      5, (path, block) -> path.endsWith("_spear")),
        new Rule("bows",        6, (path, block) -> path.equals("bow") || path.equals("crossbow") || path.endsWith("arrow")),
        new Rule("armor",       7, (path, block) -> path.startsWith("armor/") || path.endsWith("_helmet")
            || path.endsWith("_chestplate") || path.endsWith("_leggings") || path.endsWith("_boots")
            || path.endsWith("_armor") /* horse armor */
            || path.equals("elytra") || path.equals("shield")),
        new Rule("minerals",    8, (path, block) -> path.endsWith("_ingot") || path.endsWith("_nugget") || ObjectGroups.MINERALS.contains(path)
            || path.startsWith("raw_") && !path.endsWith("_block")),
        new Rule("books",       9, (path, block) -> ObjectGroups.BOOKS.contains(path)),
        new Rule("potions",    10, (path, block) -> ObjectGroups.POTIONS.contains(path)),
        new Rule("buckets",    11, (path, block) -> path.endsWith("bucket")),
        new Rule("bundles",    12, (path, block) -> path.equals("bundle") || path.endsWith("_bundle")),
        new Rule("saddles",    13, (path, block) -> path.equals("saddle") || path.endsWith("_harness")),
        new Rule("boats",      14, (path, block) -> path.endsWith("_boat") || path.endsWith("_raft") || path.endsWith("minecart")),
        new Rule("discs",      15, (path, block) -> path.startsWith("music_disc_") || path.equals("disc_fragment_5")),
        new Rule("dyes",       16, (path, block) -> path.endsWith("_dye")),
        new Rule("templates",  17, (path, block) -> path.endsWith("_smithing_template")),
        new Rule("sherds",     18, (path, block) -> path.endsWith("_pottery_sherd")),
        new Rule("patterns",   19, (path, block) -> path.endsWith("_banner_pattern"))
    );

    private ObjectGroups() {}

    /**
     * The section of an object, classified by its name and its block, falling back to its creative tab group.
     */
    static @Nullable PickerTab.Group of(ConflictScanner.ConflictObject object, ItemStack stack, Category tab) {
        // The rules match only the bare name; the namespace is used separately, by blockOf, for
        // the registry lookup.
        String path = object.name();
        // This can be null for plain items, so every predicate has to accept a null block;
        // instanceof checks simply fail on it.
        Block block = blockOf(object, stack);
        // Any tab other than BLOCKS, not just an item tab, uses the item rules.
        List<Rule> rules = tab == Category.BLOCKS ? BLOCK_RULES : ITEM_RULES;
        // List position decides ties, not the order field. For example, "oak_leaves" would also
        // pass the wood rule through the "oak_" prefix, but the leaves rule is checked first.
        // Likewise "potted_oak_sapling" lands in potted before plants or wood are tried.
        for (Rule rule : rules) {
            if (rule.test().test(path, block)) {
                // Order sets the header position independently of list position; wood is the
                // eighth rule tested but has order 0, so it sorts first. The title key is built
                // from the id, e.g. "texturemixer.group.mat.wood".
                return new PickerTab.Group(rule.order(), Component.translatable("texturemixer.group.mat." + rule.id()));
            }
        }
        // Creative tab groups come after the material sections; groups ordered at 1000 or above keep their order.
        PickerTab.Group creative = ListIcons.creativeGroup(stack);
        // A creative group with order 3 becomes 103, placing it after the material orders 0 to 19.
        // A null creative group is returned as null.
        return creative == null || creative.order() >= 1000 ? creative
            : new PickerTab.Group(100 + creative.order(), creative.title());
    }

    /**
     * The block registry is consulted first only for BLOCKS objects, so a block without an item
     * still gets its Block.
     */
    private static @Nullable Block blockOf(ConflictScanner.ConflictObject object, ItemStack stack) {
        if (object.category() == Category.BLOCKS) {
            // A null id from Ids.tryBuild, or a name absent from the block registry, falls through
            // to the stack below.
            ResourceLocation blockId = Ids.tryBuild(object.namespace(), object.name());
            Block block = blockId == null ? null : BuiltInRegistries.BLOCK.getOptional(blockId).orElse(null);
            if (block != null) {
                return block;
            }
        }
        // Plain, non-block items yield null here.
        return stack.getItem() instanceof BlockItem blockItem ? blockItem.getBlock() : null;
    }

    /**
     * Whether the block is a plant, or, without a block, whether the name looks like one.
     */
    private static boolean isPlant(String path, @Nullable Block block) {
        // A block of one of these types counts as a plant whatever its name.
        if (block instanceof BushBlock || block instanceof CactusBlock || block instanceof SugarCaneBlock
            || block instanceof VineBlock || block instanceof GrowingPlantBlock || block instanceof BambooStalkBlock
            || block instanceof BambooSaplingBlock || block instanceof CocoaBlock
            || block instanceof BaseCoralPlantTypeBlock
        ) {
            return true;
        }
        // The name fallback applies only when no block exists. A block that is not one of the
        // types above is never a plant by name, even if it ends in "_sapling".
        return block == null && (path.endsWith("_sapling") || path.endsWith("_flower")
            || path.endsWith("_seeds") || path.endsWith("_vines")); // item names without a block
    }

    /**
     * Whether the object belongs to the earth section; sandstone never does.
     */
    private static boolean isEarth(String path) {
        // Sandstone names leave this rule so that they can reach the stone rule later, which
        // matches them through "stone".
        if (path.contains("sandstone")) {
            return false;
        }
        // Mixes exact names, prefixes, suffixes and substrings. For example, "red_sand" passes
        // through the "_sand" suffix, "packed_ice" through the "ice" suffix, and "powder_snow"
        // through the "snow" substring.
        return path.contains("dirt") || path.contains("nylium") || path.contains("podzol")
            || path.contains("mycelium") || path.contains("gravel") || path.equals("sand")
            || path.endsWith("_sand") || path.contains("soul_soil") || path.equals("clay")
            || path.equals("mud") || path.equals("packed_mud") || path.startsWith("muddy_")
            || path.equals("grass_block") || path.equals("farmland") || path.contains("snow")
            || path.endsWith("ice") || path.startsWith("moss_") || path.startsWith("pale_moss_");
    }

    /**
     * The wood rule accepts a type exactly or followed by "_". So "dark_oak_door" matches through
     * "dark_oak_", and "bamboo" matches on its own.
     */
    private static final List<String> WOOD_TYPES = List.of(
        "oak", "spruce", "birch", "jungle", "acacia", "dark_oak", "mangrove", "cherry",
        "pale_oak", "bamboo", "crimson", "warped"
    );

    /**
     * Used by the ores rule alongside the "_ore" suffix and the "raw_…_block" pattern.
     */
    private static final Set<String> MINERAL_BLOCKS = Set.of(
        "coal_block", "iron_block", "gold_block", "diamond_block", "emerald_block",
        "lapis_block", "redstone_block", "netherite_block", "amethyst_block", "budding_amethyst",
        "amethyst_cluster", "small_amethyst_bud", "medium_amethyst_bud", "large_amethyst_bud",
        "ancient_debris"
    );

    /**
     * Names that contain "stone" but are not stone blocks.
     */
    private static final Set<String> NOT_STONE = Set.of("grindstone", "stonecutter", "lodestone");

    /**
     * Storage is the last block rule, so these names land here only if no earlier rule claimed
     * them.
     */
    private static final Set<String> STORAGE = Set.of("chest", "trapped_chest", "ender_chest", "barrel");
    private static final Set<String> FIRE_AND_PORTALS = Set.of("fire", "soul_fire", "nether_portal", "end_portal", "end_gateway");
    /**
     * Item rule only; block objects never consult this set.
     */
    private static final Set<String> BOOKS = Set.of("book", "writable_book", "written_book", "enchanted_book", "knowledge_book", "map", "filled_map");
    /**
     * Item minerals. On the block tab, "quartz" is instead caught by the stone substring list.
     */
    private static final Set<String> MINERALS = Set.of("diamond", "emerald", "lapis_lazuli", "quartz", "coal", "charcoal", "amethyst_shard", "netherite_scrap", "echo_shard", "glowstone_dust", "flint");
    /**
     * "glass_bottle" lands here for items because the glass substring rule exists only among the
     * block rules.
     */
    private static final Set<String> POTIONS = Set.of("potion", "splash_potion", "lingering_potion", "experience_bottle", "ominous_bottle", "glass_bottle", "dragon_breath");
    /**
     * Both the lights and stone rules skip names starting with "redstone". Tracing
     * "redstone_torch": it fails lights, copper, iron, stone, beds, banners and storage, so it
     * ends in its creative tab group.
     */
    private static final Set<String> LIGHT_NAMES = Set.of("glowstone", "shroomlight", "end_rod", "campfire", "soul_campfire", "light");
}
