package com.mg37.texturemixer.gui;

import com.mg37.texturemixer.preview.PreviewLevel;
import com.mg37.texturemixer.util.Ids;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import net.minecraft.client.Minecraft;
import net.minecraft.core.RegistryAccess;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.MobCategory;
import net.minecraft.world.entity.ai.attributes.DefaultAttributes;
import net.minecraft.world.flag.FeatureFlagSet;
import net.minecraft.world.flag.FeatureFlags;
import net.minecraft.world.item.BlockItem;
import net.minecraft.world.item.CreativeModeTab;
import net.minecraft.world.item.CreativeModeTabs;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.SpawnEggItem;
import net.minecraft.world.level.block.Block;

import org.jetbrains.annotations.Nullable;

/** Picks a representative icon for each thing the editor lists. */
public final class ListIcons {

	private ListIcons() {}

	static ItemStack stack(@Nullable Item item) {
		// Null and Air both give the empty stack, so callers only need to check isEmpty().
		return item == null || item == Items.AIR ? ItemStack.EMPTY : new ItemStack(item);
	}

	/** A registered item by name, never Air. */
	@Nullable
	static Item item(String namespace, String path) {
		// Returns null when the id cannot be built or nothing is registered under it. Air is
		// treated as missing too.
		ResourceLocation id = Ids.tryBuild(namespace, path);
		Item item = id == null ? null : BuiltInRegistries.ITEM.getOptional(id).orElse(null);
		return item == Items.AIR ? null : item;
	}

	/**
	 * Order: player head, then the spawn egg, then an item registered under the entity's own id.
	 */
	public static ItemStack forEntity(@Nullable EntityType<?> type) {
		if (type == null) return ItemStack.EMPTY;
		if (type == EntityType.PLAYER) return new ItemStack(Items.PLAYER_HEAD);
		SpawnEggItem egg = SpawnEggItem.byId(type);
		if (egg != null) return new ItemStack(egg);
		ResourceLocation id = BuiltInRegistries.ENTITY_TYPE.getKey(type);
		return stack(item(id.getNamespace(), id.getPath()));
	}

	static ItemStack forBlock(String namespace, String path) {
		ResourceLocation id = Ids.tryBuild(namespace, path);
		Block block = id == null ? null : BuiltInRegistries.BLOCK.getOptional(id).orElse(null);
		// The block's own item wins if it has one.
		if (block != null && block.asItem() != Items.AIR) return new ItemStack(block.asItem());
		// No item for the block itself: try related item names and a bucket.
		for (String candidate : new String[]{path, path.replace("potted_", ""),
				path.replace("_wall_", "_"), path.replace("wall_", ""), path + "_bucket"}) {
			// Candidates are tried in order and the first registered item wins. For example,
			// potted_oak_sapling tries oak_sapling, oak_wall_sign tries oak_sign, wall_torch tries
			// torch, and water tries water_bucket.
			Item item = item(namespace, candidate);
			if (item != null) return new ItemStack(item);
		}
		return ItemStack.EMPTY;
	}

	/** An asset name like {@code armor/iron} maps to the chestplate. */
	static ItemStack forItem(String namespace, String path) {
		ItemStack known = knownItem(namespace, path);
		return known.isEmpty() ? new ItemStack(Items.PAPER) : known;
	}

	/** Like {@link #forItem} but empty instead of a paper fallback. */
	static ItemStack knownItem(String namespace, String path) {
		// The suffixes are tried in order. For example, armor/gold tries gold_chestplate and then
		// golden_chestplate.
		if (path.startsWith("armor/")) {
			String material = path.substring("armor/".length());
			for (String candidate : new String[]{
					material + "_chestplate", material.replace("gold", "golden") + "_chestplate",
					material, material + "_helmet", material.replace("_scute", "") + "_helmet"}) {
				Item item = item(namespace, candidate);
				if (item != null) return new ItemStack(item);
			}
			// Armor paths always get an icon, so forItem never shows paper for them.
			return new ItemStack(Items.IRON_CHESTPLATE);
		}
		return stack(item(namespace, path));
	}

	/**
	 * Each path segment, from the end, is tried as an entity and then as an item;
	 * falls back to a music disc or a note block.
	 */
	static ItemStack forSound(String namespace, String path) {
		// Segments are tried from the last one backwards. For example, entity/zombie/ambient tries
		// ambient first, then zombie as an entity, which gives the zombie's egg.
		String[] segments = path.split("/");
		for (int i = segments.length - 1; i >= 0; i--) {
			String part = segments[i];
			ResourceLocation entityId = Ids.tryBuild(namespace, part);
			EntityType<?> entity = entityId == null ? null
					: BuiltInRegistries.ENTITY_TYPE.getOptional(entityId).orElse(null);
			// An entity is used only if it has a non-empty icon. Otherwise the same segment is
			// still tried as an item.
			if (entity != null && !forEntity(entity).isEmpty()) return forEntity(entity);
			for (String candidate : new String[]{part, part + "_block"}) {
				Item item = item(namespace, candidate);
				if (item != null) return new ItemStack(item);
			}
		}
		// Reached only when no segment matched. The first segment decides between a disc and a
		// note block.
		return new ItemStack(segments[0].equals("music") || segments[0].equals("records")
				? Items.MUSIC_DISC_CAT : Items.NOTE_BLOCK);
	}

	/** Group for an entity, from its attribute supplier and mob category. */
	public static PickerTab.Group entityGroup(@Nullable EntityType<?> type) {
		// g indexes keys below. Index 5 (bosses) is passed to the group as -1 instead of 5.
		int g;
		if (type == EntityType.WITHER || type == EntityType.ENDER_DRAGON) g = 5;
		else if (type == EntityType.ELDER_GUARDIAN || type == EntityType.WARDEN) g = 5;
		else if (type == null || !DefaultAttributes.hasSupplier(type)) g = 4;
		else g = switch (type.getCategory()) {
			case MONSTER -> 0;
			case CREATURE, AMBIENT -> 1;
			case MISC -> 3;
			// Every category not named above lands in water.
			default -> 2;
		};
		// The order must match the values of g.
		String[] keys = {"hostile", "animals", "water", "other_living", "objects", "bosses"};
		return new PickerTab.Group(g == 5 ? -1 : g,
				Component.translatable("texturemixer.group." + keys[g]));
	}

	/** Creative mode tabs that hold blocks. */
	private static final Set<ResourceKey<CreativeModeTab>> BLOCK_TABS = Set.of(
			CreativeModeTabs.BUILDING_BLOCKS, CreativeModeTabs.COLORED_BLOCKS, CreativeModeTabs.NATURAL_BLOCKS,
			CreativeModeTabs.FUNCTIONAL_BLOCKS, CreativeModeTabs.REDSTONE_BLOCKS);
	private static final Map<Item, List<Integer>> TABS_OF_ITEM = new HashMap<>();
	private static final Set<Integer> BLOCK_TAB_INDEXES = new HashSet<>();
	private static int operatorTab = -1;
	private static List<CreativeModeTab> tabs = List.of();
	@Nullable
	private static Object builtFor;

	/** Group by the item's home creative tab; null until the tabs can be built. */
	@Nullable
	static PickerTab.Group creativeGroup(ItemStack stack) {
		if (!ensureTabs()) return null;
		Integer tab = homeTab(stack);
		// Items in no category tab share one group with order 1000.
		if (tab == null) return new PickerTab.Group(1000, Component.translatable("texturemixer.group.other"));
		String named = Labels.name(tabs.get(tab).getDisplayName());
		return new PickerTab.Group(tab,
				named == null ? tabs.get(tab).getDisplayName() : Component.literal(named));
	}

	/** The tab an item belongs to, ignoring the operator tab when the item is also listed elsewhere. */
	@Nullable
	private static Integer homeTab(ItemStack stack) {
		// Index lists are in ascending tab order, because ensureTabs adds them with a rising
		// index.
		List<Integer> found = stack.isEmpty() ? List.of() : TABS_OF_ITEM.getOrDefault(stack.getItem(), List.of());
		if (found.isEmpty()) return null;
		List<Integer> candidates = found;
		// The operator tab is dropped only when another tab also lists the item. Operator-only
		// items keep it.
		if (candidates.size() > 1 && candidates.contains(operatorTab)) {
			candidates = candidates.stream().filter(tab -> tab != operatorTab).toList();
		}
		// Prefer a block tab when the item places a block, otherwise anything but a block tab.
		boolean wantedBlock = stack.getItem() instanceof BlockItem;
		// A block item takes its first block tab, and any other item takes its first non-block
		// tab.
		for (Integer tab : candidates) {
			if (BLOCK_TAB_INDEXES.contains(tab) == wantedBlock) return tab;
		}
		// No tab of the wanted kind: the lowest index is used.
		return candidates.get(0);
	}

	/** Whether the item's home tab is a block tab. Null while the tabs or the item are missing. */
	@Nullable
	static Boolean inBlockTab(ItemStack stack) {
		if (stack.isEmpty() || !ensureTabs()) return null;
		Integer tab = homeTab(stack);
		return tab == null ? null : BLOCK_TAB_INDEXES.contains(tab);
	}

	/** Whether the creative tab contents could be built. */
	static boolean creativeTabsReady() {
		return ensureTabs();
	}

	/**
	 * The cache is keyed by the identity of the RegistryAccess, so a new level or preview level
	 * rebuilds it.
	 */
	private static boolean ensureTabs() {
		Minecraft mc = Minecraft.getInstance();
		// The client level is preferred. The preview level is used when no world is loaded.
		RegistryAccess access = mc.level != null ? mc.level.registryAccess()
				: PreviewLevel.get() != null ? PreviewLevel.get().registryAccess() : null;
		if (access == null) return false;
		if (builtFor == access) return true;
		FeatureFlagSet flags = mc.level != null ? mc.level.enabledFeatures() : FeatureFlags.DEFAULT_FLAGS;
		try {
			// Permissions are passed as true so the operator tab is filled and can be recognised.
			CreativeModeTabs.tryRebuildTabContents(flags, true, access);
		} catch (RuntimeException softLock) {
			// builtFor stays unchanged, so the next call tries again. The old maps remain.
			return false;
		}
		// Old indexes are dropped before refilling, because they refer to the previous tab list.
		TABS_OF_ITEM.clear();
		BLOCK_TAB_INDEXES.clear();
		operatorTab = -1;
		// Indexes refer to this filtered list of category tabs, not to CreativeModeTabs.tabs().
		tabs = CreativeModeTabs.tabs().stream().filter(tab -> tab.getType() == CreativeModeTab.Type.CATEGORY).toList();
		for (int i = 0; i < tabs.size(); i++) {
			if (BLOCK_TABS.contains(tabKey(tabs.get(i)))) BLOCK_TAB_INDEXES.add(i);
			if (CreativeModeTabs.OP_BLOCKS.equals(tabKey(tabs.get(i)))) operatorTab = i;
			for (ItemStack entry : tabs.get(i).getDisplayItems()) {
				// Entries are keyed by Item alone, so stacks that differ only in components share
				// one list. Each tab index is stored once.
				List<Integer> indexes = TABS_OF_ITEM.computeIfAbsent(entry.getItem(), k -> new ArrayList<>());
				if (!indexes.contains(i)) indexes.add(i);
			}
		}
		// Set only after a full build, so a failed rebuild is retried.
		builtFor = access;
		return true;
	}

	@Nullable
	private static Object tabKey(CreativeModeTab tab) {
		// Null when the tab is not registered. It then matches neither BLOCK_TABS nor OP_BLOCKS.
		return BuiltInRegistries.CREATIVE_MODE_TAB.getResourceKey(tab).orElse(null);
	}
}
