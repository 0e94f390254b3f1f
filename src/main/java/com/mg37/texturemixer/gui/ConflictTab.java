/*
 * A picker tab that lists objects of one category that more than one scanned resource pack
 * supplies, and lets the user choose which pack each object comes from. For block and item objects
 * it can also store a second pack for the inventory model, called a split. refresh turns a scan
 * snapshot into a label-sorted map of objects, and every per-key method reads that map. Picks go
 * into the shared PendingChanges maps: conflicts for the main pick and gui for the split. Previews
 * try a CTM overlay grid, a 3D model or entity, a flat texture and finally a file list, caching
 * their work per pack and object key; refresh clears those caches and close releases them.
 */
package com.mg37.texturemixer.gui;

import com.mg37.texturemixer.api.TextureMixerApi;
import com.mg37.texturemixer.compat.Packs;
import com.mg37.texturemixer.compat.Resources;
import com.mg37.texturemixer.conflict.Category;
import com.mg37.texturemixer.conflict.ConflictScanner;
import com.mg37.texturemixer.conflict.DependencyResolver;
import com.mg37.texturemixer.conflict.FileClassifier;
import com.mg37.texturemixer.conflict.MobNames;
import com.mg37.texturemixer.preview.EmfCompat;
import com.mg37.texturemixer.preview.PreviewRenderers;
import com.mg37.texturemixer.preview.SoundPreview;
import com.mg37.texturemixer.scan.ScanManager;
import com.mg37.texturemixer.util.Ids;
import com.mg37.texturemixer.util.Images;
import com.mg37.texturemixer.util.Notifier;
import com.mg37.texturemixer.util.PngInfo;
import com.mg37.texturemixer.variant.VariantEntry;
import com.mg37.texturemixer.variant.VariantPaths;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Optional;
import java.util.regex.Pattern;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.resources.language.I18n;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.block.Block;

import org.jetbrains.annotations.Nullable;

/** Picker tab for conflicting objects: one source pack picked per object. */
final class ConflictTab implements PickerTab {
    /**
     * Caps the file paths listed by details: with 15 files the list shows 12 paths followed by
     * "... +3".
     */
    private static final int MAX_DETAIL_FILES = 12;
    /**
     * Pack id that blockEntityModels treats specially: choosing it puts neutral model and
     * properties data in place of every pack's entity model files.
     */
    private static final String VANILLA = "vanilla";

    private final Category category;
    private final PendingChanges pending;
    /**
     * Starts as the empty result so packTitle, locked and isConflict work before the first
     * refresh; refresh replaces it and clears the caches that depend on it.
     */
    private ConflictScanner.ConflictScanResult scan = ConflictScanner.ConflictScanResult.EMPTY;

    /**
     * Object map in sorted label order, replaced as a whole by refresh; per-key methods give an
     * empty, null, -1 or default answer for keys that are not in it.
     */
    private Map<String, ConflictScanner.ConflictObject> objects = Map.of();
    private List<String> keys = List.of();
    /**
     * Filled for every listed object during refresh, before sorting; label falls back to the raw
     * key for anything missing.
     */
    private final Map<String, String> labels = new HashMap<>();
    /**
     * Built lazily by icon on first request and kept until the next refresh.
     */
    private final Map<String, ItemStack> icons = new HashMap<>();
    /**
     * Only non-null groups are stored, so an object without a group is worked out again on each
     * call to group.
     */
    private final Map<String, Group> groups = new HashMap<>();
    /** First own texture per pack and object; empty when the pack has none. */
    private final Map<String, Optional<ResourceLocation>> ownTextures = new HashMap<>();
    /**
     * Overlay tile per "pack|key"; the Optional also records a missing tile, so the pixel scan in
     * fullestOverlayTile runs once per pair until refresh.
     */
    private final Map<String, Optional<ResourceLocation>> overlayTiles = new HashMap<>();
    /**
     * Per key, whether the current resource manager has an items/<name>.json for the object;
     * supportsSplit fills it lazily and refresh clears it.
     */
    private final Map<String, Boolean> hasItemDefinition = new HashMap<>();
    /**
     * renderPreview draws through modelPreview and renderSplitPreview through inventoryPreview, so
     * the main pick and the split pick each keep their own preview state.
     */
    private final ModelPreview modelPreview = new ModelPreview();
    private final ModelPreview inventoryPreview = new ModelPreview(true);
    private final MobPreview entityPreview = new MobPreview();
    /**
     * Set by renderPreview when a 3D model or entity was drawn and returned by draggable, so drag
     * input only counts after such a frame.
     */
    private boolean preview3dShown;
    /**
     * Shared by all keys and only ever incremented; runPreviewAction reduces it modulo the current
     * sound count.
     */
    private int soundIndex;

    /**
     * pending is shared with the rest of the picker; every choice made in this tab is written into
     * its conflicts and gui maps.
     */
    ConflictTab(Category category, PendingChanges pending) {
        this.category = category;
        this.pending = pending;
    }

    @Override
    public Component title() {
        return category.title();
    }

    @Override
    public void refresh(ScanManager.@Nullable ScanSnapshot snapshot) {
        // A null snapshot leaves the empty result, so the tab lists nothing until a real snapshot
        // arrives.
        scan = snapshot == null ? ConflictScanner.ConflictScanResult.EMPTY : snapshot.conflicts();
        // These caches are keyed by pack and object and hold file lookups and previews that a new
        // scan can make stale.
        ownTextures.clear();
        overlayTiles.clear();
        hasItemDefinition.clear();
        modelPreview.clear();
        inventoryPreview.clear();
        List<ConflictScanner.ConflictObject> list = new ArrayList<>();
        // The block tab and the item tab both read the BLOCKS and ITEMS scan results, and each
        // object is placed by the rule below rather than by the category the scan gave it.
        if (category == Category.BLOCKS || category == Category.ITEMS) {
            // blocks without their own item always go to the block tab; the rest follow
            // their creative tab
            for (Category from : new Category[]{Category.BLOCKS, Category.ITEMS}) {
                for (ConflictScanner.ConflictObject object : scan.objects(from)) {
                    // A block without a same-id item is sent to the block tab; otherwise
                    // ListIcons.inBlockTab decides from the creative-tab stack, and a null answer
                    // keeps the object's scan category.
                    Boolean block = object.category() == Category.BLOCKS && !hasOwnItem(object)
                            ? Boolean.TRUE : ListIcons.inBlockTab(creativeItem(object));
                    Category placed = block == null ? object.category()
                            : block ? Category.BLOCKS : Category.ITEMS;
                    // Objects that TextureMixerApi.hidden reports for this scan are left out of
                    // the list entirely, so they get no label, icon or key.
                    if (placed == category && !TextureMixerApi.hidden(scan, object)) {
                        list.add(object);
                    }
                }
            }
        } else {
            for (ConflictScanner.ConflictObject object : scan.objects(category)) {
                if (!TextureMixerApi.hidden(scan, object)) {
                    list.add(object);
                }
            }
        }
        // These caches are cleared before the labels are computed because the sort below reads the
        // labels map.
        labels.clear();
        icons.clear();
        groups.clear();
        for (var object : list) {
            labels.put(object.key(), computeLabel(object));
        }
        // Sorts by label ignoring case, then by key, so objects with equal labels keep a fixed
        // order from one refresh to the next.
        list.sort(Comparator.<ConflictScanner.ConflictObject, String>comparing(
                o -> labels.get(o.key()), String.CASE_INSENSITIVE_ORDER)
                .thenComparing(ConflictScanner.ConflictObject::key));
        // The LinkedHashMap keeps the sorted order for keys(); if a key appeared twice, the later
        // object would replace the value but keep the first position.
        Map<String, ConflictScanner.ConflictObject> map = new LinkedHashMap<>();
        for (var object : list) {
            map.put(object.key(), object);
        }
        objects = map;
        // keys is an immutable copy, so callers cannot change the tab's order through it.
        keys = List.copyOf(map.keySet());
    }

    /**
     * Chooses a label source by the object's own category; Labels.firstNonNull takes the first
     * non-null candidate in the order given.
     */
    private String computeLabel(ConflictScanner.ConflictObject object) {
        String ns = object.namespace();
        String name = object.name();
        String label = switch (object.category()) {
            case MOBS -> Labels.firstNonNull(Labels.prettify(name), Labels.entity(ns, name), Labels.block(ns, name));
            case BLOCKS -> Labels.firstNonNull(Labels.prettify(name), Labels.block(ns, name));
            // Armor textures use the translated armor text around the material or item name
            // instead of a plain item label.
            case ITEMS -> name.startsWith("armor/")
                    ? I18n.get("texturemixer.conflict.armor", armorLabel(ns, name))
                    : Labels.firstNonNull(Labels.prettify(name), Labels.item(ns, name));
            case SOUNDS -> Labels.sound(ns, name);
            default -> FolderGroups.label(ns, name);
        };
        // Objects outside the minecraft namespace get it appended, for example "Copper Gear" in
        // namespace "foo" becomes "Copper Gear (foo)".
        return ns.equals("minecraft") ? label : label + " (" + ns + ")";
    }

    @Override
    public List<String> keys() {
        return keys;
    }

    @Override
    public ItemStack icon(String key) {
        ConflictScanner.ConflictObject object = objects.get(key);
        if (object == null) return ItemStack.EMPTY;
        // The switch is on the object's scan category, so a block shown in the item tab still gets
        // a block icon; the result stays cached until refresh.
        return icons.computeIfAbsent(key, k -> switch (object.category()) {
            case MOBS -> ListIcons.forEntity(MobNames.entityFor(object.namespace(), object.name()));
            case BLOCKS -> ListIcons.forBlock(object.namespace(), object.name());
            case ITEMS -> ListIcons.forItem(object.namespace(), object.name());
            case SOUNDS -> ListIcons.forSound(object.namespace(), object.name());
            case GUI -> new ItemStack(Items.PAINTING);
            case PARTICLES -> new ItemStack(Items.FIREWORK_STAR);
            default -> new ItemStack(Items.PAPER);
        });
    }

    @Override
    public @Nullable Group group(String key) {
        Group known = groups.get(key);
        if (known != null) return known;
        ConflictScanner.ConflictObject object = objects.get(key);
        if (object == null) return null;
        // This switch is on the tab's category, not the object's, so an item placed in the block
        // tab is grouped with ObjectGroups using BLOCKS.
        Group group = switch (category) {
            case BLOCKS, ITEMS -> ObjectGroups.of(object, creativeItem(object), category);
            case SOUNDS, GUI, PARTICLES, OTHER -> FolderGroups.of(object.category(), object.namespace(), object.name());
            case MOBS -> ListIcons.entityGroup(MobNames.entityFor(object.namespace(), object.name()));
            default -> null;
        };
        if (group != null) {
            groups.put(key, group);
        }
        return group;
    }

    /** Label for an armor texture: the material name, or the item's name unless it is only a guess. */
    private static String armorLabel(String ns, String name) {
        // For example "armor/gold" gives the material "gold", which is tried first as a prettified
        // label, then as a folder word.
        String material = name.substring("armor/".length());
        ItemStack stack = ListIcons.knownItem(ns, name);
        // an iron chestplate for a non-iron material is only a fallback guess
        boolean guessed = stack.getItem() == Items.IRON_CHESTPLATE && !material.equals("iron");
        // The item's hover name is the last candidate and is skipped when the stack is only the
        // iron-chestplate guess.
        return Labels.firstNonNull(Labels.prettify(material), FolderGroups.word(material),
                guessed ? null : Labels.name(stack.getHoverName()));
    }

    /** Whether the block's item has the same id as the block. */
    private static boolean hasOwnItem(ConflictScanner.ConflictObject object) {
        // An id that cannot be built, or a block missing from the registry, makes the answer
        // false.
        ResourceLocation id = Ids.tryBuild(object.namespace(), object.name());
        Block block = id == null ? null : BuiltInRegistries.BLOCK.getOptional(id).orElse(null);
        // True only when the block's item is registered under exactly the block's id.
        return block != null && BuiltInRegistries.ITEM.getKey(block.asItem()).equals(id);
    }

    /** Stack used to find the creative tab that holds the object. */
    private static ItemStack creativeItem(ConflictScanner.ConflictObject object) {
        // Blocks use their block icon stack and items use the known item stack; refresh and group
        // pass this to ListIcons and ObjectGroups.
        return object.category() == Category.BLOCKS
                ? ListIcons.forBlock(object.namespace(), object.name())
                : ListIcons.knownItem(object.namespace(), object.name());
    }

    @Override
    public boolean matches(String key, String query) {
        // search also matches the titles of the source packs
        if (Labels.searchKey(label(key)).contains(query) || Labels.searchKey(key).contains(query)) {
            return true;
        }
        // The query is compared as given and is not passed through searchKey here; only the label,
        // the key and the pack titles are normalized.
        ConflictScanner.ConflictObject object = objects.get(key);
        if (object != null) {
            for (String source : object.sources()) {
                if (Labels.searchKey(packTitle(source)).contains(query)) {
                    return true;
                }
            }
        }
        return false;
    }

    @Override
    public boolean hasConflictFilter() {
        return true;
    }

    @Override
    public boolean isConflict(String key) {
        ConflictScanner.ConflictObject object = objects.get(key);
        // Whether the object counts as a conflict is left to the scan result, so it can change
        // after refresh even for the same key.
        return object != null && object.isConflict(scan);
    }

    @Override
    public String label(String key) {
        return labels.getOrDefault(key, key);
    }

    @Override
    public String status(String key) {
        // A locked object shows the locked text whatever picks are stored for it.
        if (locked(key)) {
            return I18n.get("texturemixer.conflict.locked_short");
        }
        String chosen = pending.conflicts.get(key);
        // Shows the picked pack's title, or the default text; with a split it becomes for example
        // "Pack A / Pack B".
        String status = chosen == null ? I18n.get("texturemixer.default_short") : packTitle(chosen);
        if (pending.gui.containsKey(key)) {
            status += " / " + packTitle(pending.gui.get(key));
        }
        return status;
    }

    @Override
    public int statusColor(String key) {
        if (locked(key)) {
            // The locked color takes precedence over the pick highlight below.
            return 0xFFFF7755;
        }
        // default is grey, a pick is highlighted
        return pending.conflicts.containsKey(key) || pending.gui.containsKey(key) ? 0xFFFFFF55 : 0xFF6F6F6F;
    }

    @Override
    public boolean modified(String key) {
        // Compares both current maps with the saved state; Objects.equals treats two nulls as
        // equal, so removing a saved pick counts as a change while an untouched default does not.
        return !Objects.equals(pending.conflicts.get(key), pending.savedConflict(key))
                || !Objects.equals(pending.gui.get(key), pending.savedGui(key));
    }

    @Override
    public boolean hasPick(String key) {
        // True when either a main pick or a split is stored, even if the stored pick names the
        // default pack.
        return pending.conflicts.containsKey(key) || pending.gui.containsKey(key);
    }

    /** Options: packs that contribute, top-priority first. Index = position here. */
    private List<String> options(String key) {
        ConflictScanner.ConflictObject object = objects.get(key);
        if (object == null) return List.of();
        // Works on a copy so object.sources() keeps its order; sources [A, B, C] become options
        // [C, B, A], where index 0 is C.
        List<String> options = new ArrayList<>(object.sources());
        Collections.reverse(options);
        return options;
    }

    @Override
    public int optionCount(String key) {
        return options(key).size();
    }

    @Override
    public int chosenIndex(String key) {
        String chosen = pending.conflicts.get(key);
        // Gives -1 when nothing is picked, and also when the stored pack is not among the object's
        // current sources.
        return chosen == null ? -1 : options(key).indexOf(chosen);
    }

    @Override
    public int defaultIndex(String key) {
        ConflictScanner.ConflictObject object = objects.get(key);
        // The default winner's position in the reversed list; -1 for an unknown key or a winner
        // that is not a source.
        return object == null ? -1 : options(key).indexOf(object.defaultWinner());
    }

    @Override
    public Component selectorLabel(String key) {
        ConflictScanner.ConflictObject object = objects.get(key);
        if (object == null) return Component.empty();
        // A locked object names the pack that wins by default, since no pick can change it.
        if (locked(key)) return Component.translatable("texturemixer.conflict.locked", packTitle(object.defaultWinner()));
        String chosen = pending.conflicts.get(key);
        return chosen == null
                ? Component.translatable("texturemixer.conflict.default", packTitle(object.defaultWinner()))
                : Component.literal(packTitle(chosen));
    }

    @Override
    public boolean locked(String key) {
        ConflictScanner.ConflictObject object = objects.get(key);
        return object != null && object.isLocked(scan);
    }

    @Override
    public void choose(String key, int index) {
        List<String> options = options(key);
        // Locked objects and out-of-range indexes leave the pending picks unchanged.
        if (locked(key) || index < 0 || index >= options.size()) return;
        // picking the default pack is stored as a real selection too
        pending.conflicts.put(key, options.get(index));
    }

    @Override
    public void reset(String key) {
        // also lifts a GUI split
        pending.conflicts.remove(key);
        pending.gui.remove(key);
    }

    @Override
    public Component resetLabel() {
        return Component.translatable("texturemixer.default_short");
    }

    @Override
    public Component emptyMessage(boolean filtered) {
        return Component.translatable(filtered ? "texturemixer.conflict.empty_filtered" : "texturemixer.conflict.empty");
    }

    @Override
    public String packTitle(String packId) {
        // Falls back to the raw pack id when the scan has no pack with that id.
        ConflictScanner.SourcePack pack = scan.pack(packId);
        return pack != null ? pack.title() : packId;
    }

    @Override
    public @Nullable String optionPack(String key, int index) {
        List<String> options = options(key);
        // An out-of-range index gives null instead of throwing.
        return index >= 0 && index < options.size() ? options.get(index) : null;
    }

    /** The pack currently shown: pick, otherwise the default winner. */
    @Override
    public @Nullable String shownPack(String key) {
        // Delegates to browsedPack, so the main preview and the details both follow the same
        // pick-or-default rule.
        return browsedPack(key);
    }

    @Override
    public @Nullable String splitPack(String key) {
        // The split pack is read straight from pending.gui and is null when there is no split.
        return pending.gui.get(key);
    }

    private @Nullable String browsedPack(String key) {
        ConflictScanner.ConflictObject object = objects.get(key);
        if (object == null) return null;
        String chosen = pending.conflicts.get(key);
        // A stored pick wins; otherwise the scan's default winner is shown, so details and
        // previews always name some pack for a known key.
        return chosen != null ? chosen : object.defaultWinner();
    }

    @Override
    public List<Component> details(String key) {
        ConflictScanner.ConflictObject object = objects.get(key);
        String pack = browsedPack(key);
        if (object == null || pack == null) return List.of();
        List<Component> lines = new ArrayList<>();
        // The first line names the pack whose files are listed below.
        lines.add(Component.literal(packTitle(pack)).withStyle(Theme.color(0xFFFFFF55)));
        if (locked(key)) {
            lines.add(Component.translatable("texturemixer.conflict.locked_info").withStyle(Theme.color(0xFFFF7755)));
        }
        List<ResourceLocation> files = object.files(pack);
        // Lists at most MAX_DETAIL_FILES paths, in the order object.files returns them.
        for (int i = 0; i < files.size() && i < MAX_DETAIL_FILES; i++) {
            lines.add(Component.literal(files.get(i).getPath()).withStyle(Theme.color(0xFFA8A8A8)));
        }
        if (files.size() > MAX_DETAIL_FILES) {
            lines.add(Component.literal("... +" + (files.size() - MAX_DETAIL_FILES)).withStyle(Theme.color(0xFFA8A8A8)));
        }
        return lines;
    }

    @Override
    public boolean supportsSplit(String key) {
        ConflictScanner.ConflictObject object = objects.get(key);
        // Splits need an unlocked block or item that is not armor and that has an item definition
        // file in the current resources; that lookup is cached per key until refresh.
        return object != null && !locked(key)
                && (object.category() == Category.BLOCKS || object.category() == Category.ITEMS)
                && !object.name().startsWith("armor/")// armor parts have no item JSON to target
                && hasItemDefinition.computeIfAbsent(key, k -> Resources
                .get(Minecraft.getInstance().getResourceManager(),
                        Ids.of(object.namespace(), "items/" + object.name() + ".json"))
                .isPresent());
    }

    @Override
    public boolean isSplit(String key) {
        return pending.gui.containsKey(key);
    }

    @Override
    public void setSplit(String key, boolean split) {
        if (split) {
            // requireNonNull throws for a key missing from objects; a new split starts at the pack
            // currently shown, so both previews match until splitChoose picks another pack.
            pending.gui.put(key, Objects.requireNonNull(browsedPack(key)));
        } else {
            pending.gui.remove(key);
        }
    }

    @Override
    public int splitChosenIndex(String key) {
        String chosen = pending.gui.get(key);
        // Like chosenIndex but for the split map: -1 for no split or for a split pack that is no
        // longer a source.
        return chosen == null ? -1 : options(key).indexOf(chosen);
    }

    @Override
    public void splitChoose(String key, int index) {
        List<String> options = options(key);
        // An out-of-range index is ignored and leaves the current split unchanged.
        if (index >= 0 && index < options.size()) {
            pending.gui.put(key, options.get(index));
        }
    }

    @Override
    public Component splitLabel(String key) {
        String chosen = pending.gui.get(key);
        // Gives an empty label when there is no split.
        return Component.literal(chosen == null ? "" : packTitle(chosen));
    }

    // inventory model from the split pack, the flat texture when it has none
    @Override
    public void renderSplitPreview(GuiGraphics graphics, String key, Box box, int mouseX, int mouseY) {
        ConflictScanner.ConflictObject object = objects.get(key);
        String pack = pending.gui.get(key);
        if (object == null || pack == null) return;
        // The "gui|" prefix keeps these cache keys apart from the main preview's "pack|key" keys;
        // when render reports false, the split pack's flat texture is drawn instead.
        if (!inventoryPreview.render(graphics, "gui|" + pack + "|" + key,
                () -> new ModelMeshBuilder(PackLookup.of(pack)).buildItem(object.namespace(), object.name(), true), box)) {
            renderFlatFromPack(graphics, object, pack, box);
        }
    }

    @Override
    public void renderPreview(GuiGraphics graphics, String key, Box box, int mouseX, int mouseY) {
        ConflictScanner.ConflictObject object = objects.get(key);
        String pack = browsedPack(key);
        // Reset first so a frame that draws no 3D preview also turns dragging off.
        preview3dShown = false;
        if (object == null || pack == null) return;
        List<ResourceLocation> files = object.files(pack);
        // The cache key includes the pack, so changing the pick builds a new preview instead of
        // reusing the previous pack's.
        String cacheKey = pack + "|" + key;
        // a CTM-only block variant draws its overlay over a base block
        if (object.category() == Category.BLOCKS && onlyCtmFiles(files)
                && renderOverlay(graphics, object, pack, files, box)) {
            return;
        }
        // When the overlay path did not draw, the category decides which 3D preview is tried.
        switch (object.category()) {
            case MOBS -> preview3dShown = renderObjectEntity(graphics, object, pack, box, mouseX, mouseY);
            case BLOCKS -> {
                // Objects whose files are all item files are built as item models; other blocks
                // are built as block models with any swapped entity model files from
                // blockEntityModels.
                preview3dShown = !onlyCtmFiles(files) && modelPreview.render(graphics, cacheKey,
                        () -> onlyItemFiles(files)
                                ? new ModelMeshBuilder(PackLookup.of(pack)).buildItem(object.namespace(), object.name())
                                : new ModelMeshBuilder(PackLookup.of(pack))
                                        .blockEntityModels(blockEntityModels(object, pack))
                                        .buildBlock(object.namespace(), object.name()), box);
                if (!preview3dShown && !onlyCtmFiles(files) && !onlyItemFiles(files)) {
                    // no block model- fall back to the item model
                    preview3dShown = modelPreview.render(graphics, cacheKey + "|item",
                            () -> new ModelMeshBuilder(PackLookup.of(pack)).buildItem(object.namespace(), object.name()), box);
                }
            }
            case ITEMS -> {
                // entity texture first, then the item model
                preview3dShown = renderObjectEntity(graphics, object, pack, box, mouseX, mouseY);
                if (!preview3dShown && !object.name().startsWith("armor/")) {
                    preview3dShown = modelPreview.render(graphics, cacheKey,
                            () -> new ModelMeshBuilder(PackLookup.of(pack))
                                    .buildItem(object.namespace(), object.name()), box);
                }
            }
            default -> {}
        }
        // Only when no 3D preview was drawn does the code fall through to the file list or the
        // flat texture.
        if (preview3dShown) return;
        if (category == Category.SOUNDS) {
            // a sound object's files are sounds, not textures- show what it contains
            renderFileList(graphics, files, box);
            return;
        }
        // show the chosen texture variant itself so the pick visibly changes the preview
        renderFlatFromPack(graphics, object, pack, box);
    }

    /** Entity model files to preview the pick with, or null to keep the loaded ones. */
    private @Nullable Map<String, byte[]> blockEntityModels(ConflictScanner.ConflictObject object, String pack) {
        // When PreviewRenderers reports that models cannot differ, the loaded models are kept by
        // returning null.
        if (!PreviewRenderers.modelsCanDiffer()) return null;
        List<ResourceLocation> modelFiles = new ArrayList<>();
        // Collects the entity model files of every source, without duplicates, in source order.
        for (String source : object.sources()) {
            for (ResourceLocation file : object.files(source)) {
                if (EmfCompat.isModelFile(file.getPath()) && !modelFiles.contains(file)) {
                    modelFiles.add(file);
                }
            }
        }
        if (modelFiles.isEmpty()) return null;
        // the applied pick is already loaded
        String applied = pending.savedConflict(object.key());
        // Returns null when the pack is the saved pick, or when nothing is saved and the pack is
        // either the default winner or a non-vanilla pack without its own model, since the loaded
        // models already match that view.
        boolean vanilla = VANILLA.equals(pack);
        boolean pickHasModel = !vanilla && DependencyResolver.hasOwnModel(object.files(pack));
        if (pack.equals(applied) || applied == null && (pack.equals(object.defaultWinner()) || !vanilla && !pickHasModel)) {
            return null;
        }
        Map<String, byte[]> files = new LinkedHashMap<>();
        // For vanilla only .jem and .properties files are replaced; other model file kinds get no
        // entry in the map.
        if (vanilla) {
            // neutral models and properties in place of every pack's
            for (ResourceLocation file : modelFiles) {
                String path = file.getPath();
                if (path.endsWith(".jem")) {
                    files.put(DependencyResolver.packPath(file), DependencyResolver.NEUTRAL_JEM);
                } else if (path.endsWith(".properties")) {
                    files.put(DependencyResolver.packPath(file), DependencyResolver.NEUTRAL_PROPERTIES);
                }
            }
            return files;
        }
        if (pickHasModel) {
            // the picked pack's models together with their parts
            List<ResourceLocation> own = object.files(pack).stream()
                    .filter(file -> EmfCompat.isModelFile(file.getPath())).toList();
            // Looks up the loaded pack resources whose id matches; if none match, only the neutral
            // properties added below end up in the map.
            Minecraft.getInstance().getResourceManager().listPacks()
                    .filter(p -> Packs.id(p).equals(pack)).findFirst()
                    .ifPresent(resources -> files.putAll(
                            DependencyResolver.modelsWithParts(resources, own)));
            // .properties the picked pack lacks get neutral ones
            for (ResourceLocation file : modelFiles) {
                if (file.getPath().endsWith(".properties") && !own.contains(file)) {
                    // putIfAbsent keeps any entry the picked pack's own models already supplied
                    // for that path.
                    files.putIfAbsent(DependencyResolver.packPath(file), DependencyResolver.NEUTRAL_PROPERTIES);
                }
            }
            return files;
        }
        // otherwise each model file from the last source that has it
        for (ResourceLocation file : modelFiles) {
            // The loop keeps overwriting top, so the last source in object.sources() that lists
            // the file supplies it; files that cannot be read are skipped.
            String top = null;
            for (String source : object.sources()) {
                if (object.files(source).contains(file)) top = source;
            }
            byte[] bytes = top == null ? null : PackLookup.of(top).read(file);
            if (bytes != null) {
                files.put(DependencyResolver.packPath(file), bytes);
            }
        }
        return files;
    }

    /**
     * Draws a CTM overlay variant: a 3x3 grid of the base block with a contrasting block
     * in the middle, the overlay tile on top of it.
     */
    private boolean renderOverlay(GuiGraphics graphics, ConflictScanner.ConflictObject object, String pack,
            List<ResourceLocation> files, Box box) {
        // the tile with the most drawn pixels is the full face
        ResourceLocation tile = overlayTiles
                .computeIfAbsent(pack + "|" + object.key(), k -> Optional.ofNullable(fullestOverlayTile(pack, files)))
                .orElse(null);
        // With no overlay tile, or no preview for it, this returns false and renderPreview
        // continues with its normal previews.
        PackPreviewTextures.Preview overlay = tile == null ? null : PackPreviewTextures.get(pack, tile);
        if (overlay == null) return false;
        // the base block comes from the object's own files, CTM files excluded
        ResourceLocation block = null;
        String blockPack = null;
        // The base texture comes from the last source whose non-CTM files have a representative
        // .png; its pack is also used to read its colors.
        for (String source : object.sources()) {
            List<ResourceLocation> own = object.files(source).stream()
                    .filter(file -> !file.getPath().startsWith("optifine/ctm/")).toList();
            ResourceLocation candidate = representativePng(object, own);
            if (candidate != null) {
                block = candidate;
                blockPack = source;
            }
        }
        if (block == null) return false;
        // The middle cell shows a block chosen to contrast with the base texture, so the overlay
        // tile stands out.
        ResourceLocation middle = contrastingBlock(PackPreviewTextures.get(blockPack, block));
        int[] size = PngInfo.size(block);
        graphics.fill(box.x(), box.y(), box.x() + box.width(), box.y() + box.height(), 0x99000000);
        // The requested area is square and based on the texture width, for example a 16-pixel
        // texture asks for 48 by 48; each cell is a third of the returned width.
        int[] grid = FlatPreview.area(size[0] * 3, size[0] * 3, box);
        int cell = grid[2] / 3;
        for (int row = 0; row < 3; row++) {
            for (int column = 0; column < 3; column++) {
                int[] area = {grid[0] + column * cell, grid[1] + row * cell, cell, cell};
                // The middle cell gets the contrasting block with the overlay tile drawn over it;
                // the other eight cells show the base block.
                if (row == 1 && column == 1) {
                    int[] stone = PngInfo.size(middle);
                    FlatPreview.drawIn(graphics, middle, stone[0], stone[1], 0, area);
                    FlatPreview.drawIn(graphics, overlay.texture(), overlay.width(), overlay.height(), 0, area);
                } else {
                    FlatPreview.drawIn(graphics, block, size[0], size[1], 0, area);
                }
            }
        }
        return true;
    }

    /** The candidate block whose color is farthest from the texture's average color. */
    private static ResourceLocation contrastingBlock(PackPreviewTextures.@Nullable Preview texture) {
        // Sums the color channels of non-transparent pixels in the first frame to get an average
        // color.
        long r = 0;
        long g = 0;
        long b = 0;
        long count = 0;
        if (texture != null) {
            for (int y = 0; y < texture.frameHeight(); y++) {
                for (int x = 0; x < texture.width(); x++) {
                    int argb = Images.argb(texture.pixels(), x, y);
                    // Pixels with zero alpha are left out, so transparent areas do not pull the
                    // average toward black.
                    if (argb >>> 24 != 0) {
                        r += argb >> 16 & 0xFF;
                        g += argb >> 8 & 0xFF;
                        b += argb & 0xFF;
                        count++;
                    }
                }
            }
        }
        // At least 1 avoids dividing by zero; a null or fully transparent texture averages to (0,
        // 0, 0), which lies farthest from stone (46875 against 31661 for dirt), so stone is
        // chosen.
        count = Math.max(1, count);
        String best = "stone";
        long bestDistance = -1;
        // Picks the candidate with the largest squared distance to the average; for an average of
        // (125, 125, 125), stone is 0, dirt 4286 and moss_block 7952, so moss_block is chosen.
        for (Object[] candidate : new Object[][]{
                {"stone", 125, 125, 125}, {"dirt", 134, 96, 67}, {"moss_block", 89, 109, 45}}) {
            long dr = r / count - (int) candidate[1];
            long dg = g / count - (int) candidate[2];
            long db = b / count - (int) candidate[3];
            long distance = dr * dr + dg * dg + db * db;
            // The comparison is strict, so on equal distances the earlier candidate stays.
            if (distance > bestDistance) {
                best = (String) candidate[0];
                bestDistance = distance;
            }
        }
        return Ids.of("minecraft", "textures/block/" + best + ".png");
    }

    /** The full tile to render over the base block, null when this isn't an overlay method. */
    private static @Nullable ResourceLocation fullestOverlayTile(String pack, List<ResourceLocation> files) {
        // only an overlay method gets a tile drawn over the block
        PackLookup lookup = PackLookup.of(pack);
        // First checks whether any .properties file in the pack declares the overlay method;
        // without one no tile is returned.
        boolean overlay = false;
        for (ResourceLocation file : files) {
            if (!file.getPath().endsWith(".properties")) continue;
            byte[] data = lookup.read(file);
            // Files that cannot be read are skipped; the text is decoded as UTF-8 before the
            // pattern is applied.
            if (data != null && OVERLAY_METHOD.matcher(new String(data, StandardCharsets.UTF_8)).find()) {
                overlay = true;
                break;
            }
        }
        if (!overlay) return null;
        ResourceLocation best = null;
        int bestCount = -1;
        // Counts non-transparent pixels in the first frame of each readable .png and keeps the
        // highest count.
        for (ResourceLocation file : files) {
            if (!file.getPath().endsWith(".png")) continue;
            PackPreviewTextures.Preview preview = PackPreviewTextures.get(pack, file);
            if (preview == null) continue;
            int count = 0;
            for (int y = 0; y < preview.frameHeight(); y++) {
                for (int x = 0; x < preview.width(); x++) {
                    if (Images.argb(preview.pixels(), x, y) >>> 24 != 0) count++;
                }
            }
            // The comparison is strict, so when two tiles have the same count the earlier file
            // wins.
            if (count > bestCount) {
                bestCount = count;
                best = file;
            }
        }
        return best;
    }

    /**
     * Multiline mode anchors ^ at each line start and spaces are allowed around the equals sign;
     * there is no end anchor, so "method=overlay_ctm" matches as well.
     */
    private static final Pattern OVERLAY_METHOD =
            Pattern.compile("(?m)^\\s*method\\s*=\\s*overlay");

    private static boolean onlyCtmFiles(List<ResourceLocation> files) {
        // An empty list is not treated as CTM-only, so objects without files never take the
        // overlay path.
        return !files.isEmpty() && files.stream().allMatch(file -> file.getPath().startsWith("optifine/ctm/"));
    }

    /** Whether every file is an item definition, item model or item texture. */
    private static boolean onlyItemFiles(List<ResourceLocation> files) {
        // An empty list gives false, so such objects are built as blocks rather than items.
        return !files.isEmpty() && files.stream().map(ResourceLocation::getPath)
                .allMatch(path -> path.startsWith("items/") || path.startsWith("models/item/")
                        || path.startsWith("textures/item/"));
    }

    /**
     * Flat preview of the chosen pack's texture for this object, animated from its
     * frames. Picks a .png that matches the object name, else the pack's own model
     * texture; falls back to another source's texture, and to the file list only when
     * no texture exists.
     */
    private void renderFlatFromPack(GuiGraphics graphics, ConflictScanner.ConflictObject object, String pack, Box box) {
        // First tries a .png named for the object, then the pack's first own model texture, which
        // is cached per "pack|key" with the Optional also recording a miss.
        List<ResourceLocation> files = object.files(pack);
        ResourceLocation png = representativePng(object, files);
        if (png == null) {
            png = ownTextures.computeIfAbsent(pack + "|" + object.key(),
                    k -> Optional.ofNullable(firstOwnTexture(pack, files))).orElse(null);
        }
        if (png != null) {
            PackPreviewTextures.Preview preview = PackPreviewTextures.get(pack, png);
            if (preview != null) {
                // The frame count is the height divided by the frame height; for example a 16x64
                // strip with 16-pixel frames has 4 frames.
                int frame = TextureAnimation.currentFrame(pack, png, preview.height() / preview.frameHeight());
                FlatPreview.draw(graphics, preview.texture(), preview.width(), preview.height(), frame, box);
                return;
            }
        }
        // the picked pack drew nothing- use the last source's texture instead of the file list
        ResourceLocation anyPng = null;
        // The loop keeps overwriting anyPng, so the last source with a representative .png is
        // used.
        for (String source : object.sources()) {
            ResourceLocation candidate = representativePng(object, object.files(source));
            if (candidate != null) {
                anyPng = candidate;
            }
        }
        if (anyPng != null) {
            // This fallback is drawn from its location and size, not from PackPreviewTextures, and
            // always shows frame 0.
            int[] size = PngInfo.size(anyPng);
            FlatPreview.draw(graphics, anyPng, size[0], size[1], 0, box);
        } else {
            renderFileList(graphics, files, box);// no texture at all
        }
    }

    /** Lists the file names that fit into the box. */
    private void renderFileList(GuiGraphics graphics, List<ResourceLocation> files, Box box) {
        Font font = Minecraft.getInstance().font;
        // Dark fill and outline frame the list like the other flat previews.
        graphics.fill(box.x(), box.y(), box.x() + box.width(), box.y() + box.height(), 0x99000000);
        Theme.outline(graphics, box.x(), box.y(), box.width(), box.height(), 0xFF555555);
        int y = box.y() + 18;
        for (ResourceLocation file : files) {
            // Stops with "..." once the next row would start within 30 pixels of the box bottom;
            // rows are 10 pixels apart and start 18 pixels down.
            if (y > box.y() + box.height() - 30) {
                graphics.drawString(font, "...", box.x() + 8, y, 0xFF6F6F6F, true);
                break;
            }
            // Only the part after the last slash is shown, trimmed to the box width minus 16.
            String name = file.getPath().substring(file.getPath().lastIndexOf('/') + 1);
            graphics.drawString(font, font.plainSubstrByWidth(name, box.width() - 16), box.x() + 8, y, 0xFFA8A8A8, true);
            y += 10;
        }
    }

    /** First own texture of the given pack for these files. */
    private static @Nullable ResourceLocation firstOwnTexture(String packId, List<ResourceLocation> files) {
        // Matches the loaded pack by Packs.id; if no loaded pack matches, the result is null.
        return Minecraft.getInstance().getResourceManager().listPacks()
                .filter(p -> Packs.id(p).equals(packId)).findFirst()
                .map(p -> DependencyResolver.firstOwnTexture(p, files)).orElse(null);
    }

    /**
     * The .png that depicts the object: exact name match first, otherwise the one with
     * the shortest path.
     */
    private static @Nullable ResourceLocation representativePng(ConflictScanner.ConflictObject object, List<ResourceLocation> files) {
        // Only the last path segment of the object name is compared, for example "armor/iron" is
        // matched against "iron".
        String wanted = object.name().substring(object.name().lastIndexOf('/') + 1);
        ResourceLocation best = null;
        for (ResourceLocation file : files) {
            if (!file.getPath().endsWith(".png")) continue;
            // An exact stem match ends the search at once; otherwise the shortest .png path wins,
            // and the first one seen is kept on equal length.
            if (FileClassifier.stem(file.getPath()).equals(wanted)) return file;// exact = use it
            if (best == null || file.getPath().length() < best.getPath().length()) best = file;
        }
        return best;
    }

    /**
     * Entity preview from the chosen pack's built-in entity texture, name match first.
     * Returns false when there is no such texture or no entity type for it.
     */
    private boolean renderObjectEntity(GuiGraphics graphics, ConflictScanner.ConflictObject object, String pack,
                                       Box box, int mouseX, int mouseY) {
        ResourceLocation texture = null;
        String wanted = object.name().substring(object.name().lastIndexOf('/') + 1);
        // Only .png files under textures/entity/ that are also in the scan's built-in file set are
        // considered.
        for (ResourceLocation file : object.files(pack)) {
            String path = file.getPath();
            if (!path.startsWith("textures/entity/") || !path.endsWith(".png")
                    || !scan.builtInFiles().contains(file)) continue;
            if (FileClassifier.stem(path).equals(wanted)) { texture = file; break; }// best: named for the mob
            if (texture == null) texture = file;// otherwise the first entity texture
        }
        if (texture == null) return false;
        // A texture without a relative variant path, or without a matching entity type, cannot be
        // previewed and gives false.
        String relative = VariantPaths.relativePath(texture);
        EntityType<?> type = relative == null ? null : MobNames.entityFor(texture.getNamespace(), relative);
        if (type == null) return false;
        // A single-variant entry built from this pack's texture is passed to the entity preview.
        VariantEntry entry = new VariantEntry(texture, relative,
                List.of(new VariantEntry.Variant(1, texture, pack)), type);
        ResourceLocation base = texture;
        PackPreviewTextures.Preview preview = PackPreviewTextures.get(pack, texture);
        // pack-scoped cache key
        return entityPreview.render(graphics, entry, false, null, pack + "|" + texture,
                () -> preview == null ? Map.of() : Map.of(base, preview.texture()), box, mouseX, mouseY);
    }

    @Override
    public boolean draggable() {
        // Reflects the last renderPreview call, so it is true only when a 3D model or entity was
        // drawn.
        return preview3dShown;
    }

    @Override
    public void drag(double dx, double dy) {
        // Drag is sent to both the model and entity previews, since either one may be showing.
        modelPreview.drag(dx, dy);
        entityPreview.drag(dx, dy);
    }

    @Override
    public boolean previewClick(double x, double y) {
        // Clicks go to the entity preview only.
        return entityPreview.click(x, y);
    }

    @Override
    public @Nullable Component previewAction(String key) {
        // Only the sound tab has an action, and its text switches between stop and play depending
        // on whether a sound is playing.
        return category == Category.SOUNDS && objects.containsKey(key)
                ? Component.translatable(SoundPreview.isPlaying() ? "texturemixer.sound.stop" : "texturemixer.sound.play")
                : null;
    }

    @Override
    public void runPreviewAction(String key) {
        // While a sound is playing, the action only stops it; the next call plays a sound.
        if (SoundPreview.isPlaying()) {
            SoundPreview.stop();
            return;
        }
        ConflictScanner.ConflictObject object = objects.get(key);
        String pack = browsedPack(key);
        if (object == null || pack == null) return;
        List<ResourceLocation> sounds = object.files(pack).stream()
                .filter(f -> f.getPath().endsWith(".ogg")).toList();
        if (sounds.isEmpty()) return;
        // floorMod keeps the index in range even if the counter overflows to negative; with 3
        // sounds and a counter of 4, the file at index 1 plays.
        ResourceLocation file = sounds.get(Math.floorMod(soundIndex++, sounds.size()));// each play takes the next sound
        byte[] bytes = PackLookup.of(pack).read(file);
        // An unreadable file or a failed playback produces a warning naming the file path.
        if (bytes == null || !SoundPreview.play(bytes)) {
            Notifier.warn(Component.translatable("texturemixer.sound.failed", file.getPath()));
        }
    }

    @Override
    public void close() {
        // Besides this tab's previews, the shared PackPreviewTextures and TextureAnimation caches
        // are cleared as well.
        SoundPreview.stop();
        entityPreview.close();
        modelPreview.clear();
        inventoryPreview.clear();
        PackPreviewTextures.clear();
        TextureAnimation.clear();
    }
}
