/*
 * Builds a picture of which packs cover the same texture objects so the user can pick one pack per
 * object. `scan` first lists the packs in resolve order, leaving out this mod's pack and generated
 * MoreMcmeta packs. It then records which of those packs supply each file in the scanned folders,
 * plus each texture `.mcmeta`. Next it gathers the known block, item, particle and mob names per
 * namespace and feeds them, with CTM and pack rules, to `FileClassifier`, which maps each file to
 * an object key. Objects that end up with files from at least two packs form the result.
 * `ConflictScanResult` answers lookups on that result and moves saved picks whose keys have
 * changed.
 */
package com.mg37.texturemixer.conflict;

import com.mg37.texturemixer.compat.Packs;
import com.mg37.texturemixer.compat.Resources;
import com.mg37.texturemixer.pack.GeneratedPack;
import com.mg37.texturemixer.util.Ids;
import com.mg37.texturemixer.variant.VariantPaths;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.EnumMap;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.function.BooleanSupplier;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.packs.PackLocationInfo;
import net.minecraft.server.packs.PackResources;
import net.minecraft.server.packs.PackType;
import net.minecraft.server.packs.repository.PackSource;
import net.minecraft.server.packs.resources.Resource;
import net.minecraft.server.packs.resources.ResourceManager;

import org.jetbrains.annotations.Nullable;

/**
 * Finds the objects that more than one pack covers and the files each pack brings for them.
 */
public final class ConflictScanner {
    private ConflictScanner() {}

    /**
     * The order is the pack's index in the `listPacks` list and is used to sort sources; skipped
     * packs still use up an index, so orders can have gaps.
     */
    public record SourcePack(String id, String title, int order, boolean vanilla, boolean builtIn, boolean locked) {
    }

    /**
     * `filesByPack` and `sources` both list pack ids by ascending order, and each pack's files are
     * sorted by their string form.
     */
    public record ConflictObject(String key, Category category, String namespace, String name,
                                 Map<String, List<ResourceLocation>> filesByPack, List<String> sources) {

        /**
         * A conflict needs at least two sources other than vanilla.
         */
        public boolean isConflict(ConflictScanResult scan) {
            // Ids with no known pack and the vanilla pack do not count. For example, sources
            // [vanilla, A, B] give 2 users and count as a conflict, while [vanilla, A] gives 1 and
            // do not, even though `scan` keeps such an object.
            int users = 0;
            for (String source : sources) {
                SourcePack pack = scan.pack(source);
                if (pack != null && !pack.vanilla()) users++;
            }
            return users >= 2;
        }

        /** Whether one of the sources is a server or world pack. */
        public boolean isLocked(ConflictScanResult scan) {
            // Stops at the first known source whose pack is locked; unknown ids are passed over.
            for (String source : sources) {
                SourcePack pack = scan.pack(source);
                if (pack != null && pack.locked()) return true;
            }
            return false;
        }

        /** The last source in resolve order. */
        public String defaultWinner() {
            // Sources are sorted by ascending order, so this is the pack with the highest index;
            // objects built by `scan` always have at least two sources, so the index is never
            // negative.
            return sources.get(sources.size() - 1);
        }

        public List<ResourceLocation> files(String packId) {
            // A pack that brings no files for this object gets an empty list rather than null.
            return filesByPack.getOrDefault(packId, List.of());
        }
    }

    /**
     * `objectOfFile` maps every file of a kept object to that object's key, and each `byCategory`
     * list is sorted by key.
     */
    public record ConflictScanResult(Map<String, SourcePack> packs,
                                     Map<String, ConflictObject> objects,
                                     Map<Category, List<ConflictObject>> byCategory,
                                     Map<ResourceLocation, String> objectOfFile,
                                     // Files that at least one built-in pack provides.
                                     Set<ResourceLocation> builtInFiles) {

        /**
         * Returned for cancelled scans; every lookup on it gives null or an empty list.
         */
        public static final ConflictScanResult EMPTY =
                new ConflictScanResult(Map.of(), Map.of(), Map.of(), Map.of(), Set.of());

        @Nullable
        public SourcePack pack(String id) {
            return packs.get(id);
        }

        @Nullable
        public ConflictObject get(String key) {
            return objects.get(key);
        }

        public List<ConflictObject> objects(Category category) {
            // Categories without any kept object give an empty list.
            return byCategory.getOrDefault(category, List.of());
        }

        /**
         * Carries saved picks over to the key their object is now found under.
         * Only runs over keys that currently fail to resolve, so a key that resolves is
         * never rewritten. Returns whether anything changed. */
        public boolean renameMovedPicks(Map<String, String> picks) {
            boolean moved = false;
            // The loop removes and adds keys in `picks`, so it iterates over a copy of the key set
            // to avoid changing the set it walks.
            for (String key : List.copyOf(picks.keySet())) {
                if (objects.containsKey(key)) continue;
                for (String candidate : movedKeys(key)) {
                    if (!objects.containsKey(candidate)) continue;
                    // A pick that already exists under the candidate is kept.
                    picks.putIfAbsent(candidate, picks.remove(key));
                    // The old key is removed even when `putIfAbsent` keeps the existing pick, so
                    // the stale entry still goes and the map counts as changed.
                    moved = true;
                    break;
                }
            }
            return moved;
        }

        private static List<String> movedKeys(String key) {
            // Candidates are tried in list order and the first one that resolves wins. For
            // example, "items|minecraft:oak_sign" yields "blocks|minecraft:oak_sign", and
            // "gui|minecraft:sprites/hud/heart" yields "gui|minecraft:hud/heart".
            List<String> candidates = new ArrayList<>();
            // An item key may now resolve as a block.
            if (key.startsWith("items|")) candidates.add("blocks|" + key.substring("items|".length()));
            // A GUI key without the sprites/ folder.
            if (key.startsWith("gui|") && key.contains(":sprites/")) candidates.add(key.replace(":sprites/", ":"));
            // Wall variants: the key without the wall part.
            if (key.startsWith("blocks|") && key.contains("wall_")) {
                // `replace` changes every occurrence. "blocks|minecraft:oak_wall_sign" becomes
                // "blocks|minecraft:oak_sign", and "blocks|minecraft:wall_torch" only changes in
                // the next line, to "blocks|minecraft:torch". An unchanged candidate equals the
                // key, which does not resolve, so it is skipped.
                candidates.add(key.replace("_wall_", "_"));
                candidates.add(key.replace(":wall_", ":"));
            }
            return candidates;
        }
    }

    /** Stable key across scans: category plus the namespaced object name. */
    public static String objectKey(Category category, String namespace, String name) {
        // For a category whose id is "blocks", namespace "minecraft" and name "stone", the key is
        // "blocks|minecraft:stone".
        return category.id() + "|" + namespace + ":" + name;
    }

    /**
     * An internal pack of MoreMcmeta - not a pack the user chose.
     */
    public static boolean isGeneratedByMod(String packId) {
        // Lowercases with `Locale.ROOT` so the match does not depend on the default locale; both
        // substrings must appear.
        String id = packId.toLowerCase(Locale.ROOT);
        return id.contains("moremcmeta") && id.contains("internal");
    }

    /**
     * Finds the conflicts. A cancelled scan returns EMPTY instead of a half-finished one.
     */
    public static ConflictScanResult scan(ResourceManager resourceManager, BooleanSupplier cancelled) {
        // Packs in resolve order, without our own pack and generated mod packs.
        Map<String, SourcePack> packs = new LinkedHashMap<>();
        // The index in this list becomes each pack's order, which later decides both the sort
        // order of sources and the default winner.
        List<PackResources> packList = resourceManager.listPacks().toList();
        for (int i = 0; i < packList.size(); i++) {
            PackResources pack = packList.get(i);
            String id = Packs.id(pack);
            if (GeneratedPack.isOurs(id) || isGeneratedByMod(id)) continue;
            PackLocationInfo location = pack.location();
            PackSource source = location.source();
            String baseTitle = location.title().getString();
            // Server and world packs are locked.
            boolean locked = source == PackSource.SERVER || source == PackSource.WORLD;
            // Built-in: neither locked nor a regular user pack.
            boolean builtIn = !locked && source != PackSource.DEFAULT;
            boolean vanilla = id.equals("vanilla");
            // The vanilla pack is shown as "Minecraft" instead of its location title.
            String title = vanilla ? "Minecraft" : baseTitle;
            packs.put(id, new SourcePack(id, title, i, vanilla, builtIn, locked));
        }

        // The packs behind each file in the scanned folders.
        Map<ResourceLocation, List<String>> files = new HashMap<>();
        Set<ResourceLocation> builtInFiles = new HashSet<>();
        for (String folder : FileClassifier.SCANNED_FOLDERS) {
            // Cancellation is checked once per folder before that folder is listed, so a cancel
            // takes effect at the next folder.
            if (cancelled.getAsBoolean()) return ConflictScanResult.EMPTY;
            Map<ResourceLocation, List<Resource>> stacks = Resources.listStacks(resourceManager, folder, id -> true);
            for (Map.Entry<ResourceLocation, List<Resource>> entry : stacks.entrySet()) {
                // Sources keep the stack's order. A pack that appears twice for one file is
                // recorded once, and resources from excluded packs are ignored.
                List<String> sources = new ArrayList<>(entry.getValue().size());
                for (Resource resource : entry.getValue()) {
                    String id = Packs.sourceId(resource);
                    if (packs.containsKey(id) && !sources.contains(id)) {
                        sources.add(id);
                        if (packs.get(id).builtIn()) builtInFiles.add(entry.getKey());
                    }
                }
                // Files whose only sources were excluded packs are dropped entirely.
                if (!sources.isEmpty()) files.put(entry.getKey(), sources);
            }
        }
        // Texture metadata files, collected per pack.
        for (PackResources pack : packList) {
            String packId = Packs.id(pack);
            if (!packs.containsKey(packId)) continue;
            // Metadata is listed pack by pack, so cancellation is checked once per included pack.
            if (cancelled.getAsBoolean()) return ConflictScanResult.EMPTY;
            for (String namespace : pack.getNamespaces(PackType.CLIENT_RESOURCES)) {
                Packs.list(pack, namespace, "textures", (id, supplier) -> {
                    if (!id.getPath().endsWith(".mcmeta")) return;
                    // The pack id is appended to any list already built for that file and is not
                    // added twice.
                    List<String> list = files.computeIfAbsent(id, k -> new ArrayList<>());
                    if (!list.contains(packId)) list.add(packId);
                    if (packs.get(packId).builtIn()) builtInFiles.add(id);
                });
            }
        }

        // Known names per namespace: blocks, items, particles and mobs.
        Map<String, Set<String>> blockAnchors = new HashMap<>();
        Map<String, Set<String>> itemAnchors = new HashMap<>();
        Map<String, Set<String>> particleAnchors = new HashMap<>();
        Map<String, Set<String>> mobAnchors = new HashMap<>();
        // Anchors are taken from every collected file, including files only one pack provides, and
        // must be complete before any classification runs.
        for (ResourceLocation id : files.keySet()) {
            addAnchor(blockAnchors, id, "blockstates");
            addAnchor(itemAnchors, id, "items");
            // Item models count only when their name is a known item.
            String itemModel = FileClassifier.anchorName(id.getPath(), "models/item");
            if (itemModel != null && FileClassifier.isItem(id.getNamespace(), itemModel)) {
                itemAnchors.computeIfAbsent(id.getNamespace(), k -> new HashSet<>()).add(itemModel);
            }
            addAnchor(particleAnchors, id, "particles");
            String mob = FileClassifier.mobAnchor(id.getPath());
            if (mob != null) mobAnchors.computeIfAbsent(id.getNamespace(), k -> new HashSet<>()).add(mob);
        }
        // `CtmRules.read` receives the block anchors, which were filled just above, so rules can
        // name any block that has a blockstate file.
        CtmRules ctm = CtmRules.read(Resources.list(resourceManager, "optifine/ctm",
                        id -> id.getPath().endsWith(".properties")),
                ns -> blockAnchors.getOrDefault(ns, Set.of()));
        PackRules rules = new PackRules();
        // The anonymous view reads the anchor maps and `rules` on each call. `rules` is created
        // before it so the view can delegate to it, and is filled by `rules.read` before
        // `classify` uses the view.
        FileClassifier.Anchors anchors = new FileClassifier.Anchors() {
            @Override
            @Nullable
            public String ctmBlock(String namespace, String path) {
                return ctm.blockOf(namespace, path);
            }

            @Override
            public FileClassifier.@Nullable Classification ruleObject(String namespace, String path) {
                return rules.objectOf(namespace, path);
            }

            @Override
            public Set<String> blocks(String namespace) {
                return blockAnchors.getOrDefault(namespace, Set.of());
            }

            @Override
            public Set<String> items(String namespace) {
                return itemAnchors.getOrDefault(namespace, Set.of());
            }

            @Override
            public Set<String> particles(String namespace) {
                return particleAnchors.getOrDefault(namespace, Set.of());
            }

            @Override
            public Set<String> mobs(String namespace) {
                return mobAnchors.getOrDefault(namespace, Set.of());
            }
        };
        rules.read(resourceManager, anchors);

        // A draft collects files per pack for one object key before the sources are put in order.
        record Draft(Category category, String namespace, String name,
                     Map<String, List<ResourceLocation>> filesByPack) {
        }

        Map<String, Draft> drafts = new HashMap<>();
        for (Map.Entry<ResourceLocation, List<String>> entry : files.entrySet()) {
            ResourceLocation id = entry.getKey();
            FileClassifier.Classification classification =
                    FileClassifier.classify(id.getNamespace(), id.getPath(), anchors);
            // Files the classifier cannot place are not part of any object.
            if (classification == null) continue;
            // A classification may name a namespace different from the file's own; otherwise the
            // file's namespace is used.
            String namespace = classification.namespace() != null ? classification.namespace() : id.getNamespace();
            String key = objectKey(classification.category(), namespace, classification.object());
            Draft draft = drafts.computeIfAbsent(key, k -> new Draft(classification.category(), namespace,
                    classification.object(), new HashMap<>()));
            // A file supplied by several packs is added to each of those packs' lists.
            for (String source : entry.getValue()) {
                draft.filesByPack().computeIfAbsent(source, k -> new ArrayList<>()).add(id);
            }
        }

        Map<String, ConflictObject> objects = new HashMap<>();
        Map<Category, List<ConflictObject>> byCategory = new EnumMap<>(Category.class);
        Map<ResourceLocation, String> objectOfFile = new HashMap<>();
        // Every source id came from `packs`, so the lookup here always finds a pack.
        Comparator<String> byOrder = Comparator.comparingInt(id -> packs.get(id).order());
        for (Map.Entry<String, Draft> entry : drafts.entrySet()) {
            Draft draft = entry.getValue();
            // Mob files of packs that are not built in only count when they are used.
            if (draft.category() == Category.MOBS) {
                // A pack's entry is dropped only when the pack is not built in and none of its
                // files passes `isUsedMobFile`; built-in packs' entries always stay.
                draft.filesByPack().entrySet().removeIf(entryFiles ->
                        !packs.get(entryFiles.getKey()).builtIn()
                                && entryFiles.getValue().stream().noneMatch(file -> isUsedMobFile(file, builtInFiles)));
            }
            // Objects covered by fewer than two packs are left out of the result, though vanilla
            // may still be one of the two.
            if (draft.filesByPack().size() < 2) continue;
            List<String> sources = new ArrayList<>(draft.filesByPack().keySet());
            sources.sort(byOrder);
            Map<String, List<ResourceLocation>> ordered = new LinkedHashMap<>();
            for (String source : sources) {
                List<ResourceLocation> list = draft.filesByPack().get(source);
                // Sorts the draft's list in place, then stores an unmodifiable copy.
                list.sort(Comparator.comparing(ResourceLocation::toString));
                ordered.put(source, List.copyOf(list));
            }
            ConflictObject object = new ConflictObject(entry.getKey(), draft.category(), draft.namespace(),
                    draft.name(), ordered, List.copyOf(sources));
            objects.put(object.key(), object);
            for (List<ResourceLocation> list : ordered.values()) {
                // Each file is classified once, so it belongs to exactly one object key here.
                for (ResourceLocation id : list) objectOfFile.put(id, object.key());
            }
            byCategory.computeIfAbsent(object.category(), k -> new ArrayList<>()).add(object);
        }
        for (List<ConflictObject> list : byCategory.values()) {
            // Sorting by key gives each category list a stable order from one scan to the next.
            list.sort(Comparator.comparing(ConflictObject::key));
        }

        return new ConflictScanResult(Map.copyOf(packs), Map.copyOf(objects), byCategory, objectOfFile,
                builtInFiles);
    }

    /**
     * Whether a mob file is in use: files of the model and animation systems always are,
     * entity textures only when a built-in pack has the same texture under textures/entity/.
     */
    static boolean isUsedMobFile(ResourceLocation file, Set<ResourceLocation> builtInFiles) {
        // Returns true on the first prefix that matches; files outside those prefixes and outside
        // every variant root return false.
        String path = file.getPath();
        if (path.startsWith("emf/") || path.startsWith("optifine/cem/") || path.startsWith("esf/")
                || path.startsWith("fusion/") || path.startsWith("polytone/") || path.startsWith("optifine/anim/")
                || path.startsWith("mcpatcher/anim/") || path.startsWith("animatica/anim/")) return true;
        String base = null;
        // The first root in `ALL_ROOTS` that prefixes the path is the one used.
        for (String root : VariantPaths.ALL_ROOTS) {
            if (path.startsWith(root)) {
                base = FileClassifier.withoutExtension(path.substring(root.length()));
                break;
            }
        }
        if (base == null) return false;
        // The folder keeps its trailing slash. For example, base "cow/red_cow" gives dir "cow/"
        // and entry "red_cow", so the check looks for textures/entity/cow/red_cow.png and for the
        // path built from the normalized entry.
        String dir = base.contains("/") ? base.substring(0, base.lastIndexOf('/') + 1) : "";
        String entry = base.substring(dir.length());
        for (String candidate : new String[]{entry, MobNames.normalize(entry)}) {
            ResourceLocation vanilla = Ids.tryBuild(file.getNamespace(), "textures/entity/" + dir + candidate + ".png");
            // A path that `tryBuild` cannot turn into an id is skipped rather than failing.
            if (vanilla != null && builtInFiles.contains(vanilla)) return true;
        }
        return false;
    }

    /**
     * Adds the file's anchor name under its namespace when `anchorName` finds one for the folder;
     * other files leave the map unchanged.
     */
    private static void addAnchor(Map<String, Set<String>> anchors, ResourceLocation id, String folder) {
        String name = FileClassifier.anchorName(id.getPath(), folder);
        if (name != null) anchors.computeIfAbsent(id.getNamespace(), k -> new HashSet<>()).add(name);
    }
}
