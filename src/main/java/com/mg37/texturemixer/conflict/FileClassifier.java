package com.mg37.texturemixer.conflict;

import com.mg37.texturemixer.util.Ids;

import java.util.Map;
import java.util.Set;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.ai.attributes.DefaultAttributes;
import net.minecraft.world.item.BlockItem;
import net.minecraft.world.item.Item;

import org.jetbrains.annotations.Nullable;

/**
 * Decides which object a pack file in a namespace overrides, so that files of different packs
 * touching the same category and object can be grouped. A null result means the file is skipped.
 */
public final class FileClassifier {
    public static final String[] SCANNED_FOLDERS = {
            "textures", "models", "items", "blockstates", "sounds", "particles", "equipment",
            "optifine", "emf", "etf", "texts", "waypoint_style", "polytone", "mcpatcher",
            "punchy", "animatica", "esf", "fusion", "sky", "athena",
            "variants-cit", "variant-cits", "bettergrass", "puzzle", "citresewn", "gui"
    };

    private static final String[] MOB_ROOTS = {
            "textures/entity/", "optifine/random/entity/", "optifine/mob/",
            "etf/random/entity/", "optifine/cem/", "emf/cem/"
    };

    private static final String[] EXCLUDED_PREFIXES = {
            "lang/", "atlases/", "font/", "shaders/", "post_effect/"
    };

    /**
     * What a file touches: a category and an object, optionally tied to a namespace.
     */
    public record Classification(Category category, String object, @Nullable String namespace) {
        public Classification(Category category, String object) {
            this(category, object, null);
        }

        public Classification in(String namespace) {
            return new Classification(category, object, namespace);
        }
    }

    /** Known object names per namespace, plus optional pack-specific overrides. */
    public interface Anchors {
        Set<String> blocks(String namespace);
        Set<String> items(String namespace);
        Set<String> particles(String namespace);
        Set<String> mobs(String namespace);

        /** Block the pack's own {@code optifine/ctm/} declarations name for {@code path}, or null. */
        @Nullable
        default String ctmBlock(String namespace, String path) {
            return null;
        }

        /**
         * An object the pack's own rule file names for {@code path}, outranking every path
         * convention. Null = no rules.
         */
        @Nullable
        default Classification ruleObject(String namespace, String path) {
            return null;
        }
    }

    private FileClassifier() {}

    /** Whether a path is skipped entirely. */
    public static boolean isExcluded(String path) {
        for (String prefix : EXCLUDED_PREFIXES) {
            if (path.startsWith(prefix)) return true;
        }
        // A path with no slash is a file at the namespace root, such as a bare "sounds.json", and
        // is always skipped.
        return path.equals("sounds.json") || path.indexOf('/') < 0 || path.endsWith(".rpo");
    }

    /** The pack file {@code "<folder>/<name>.json"} names inside {@code folder}, else null. */
    @Nullable
    public static String anchorName(String path, String folder) {
        String suffix = ".json";
        // Only direct children count: "items/stone.json" in folder "items" gives "stone", while
        // "items/sub/stone.json" gives null.
        if (!path.startsWith(folder + "/") || !path.endsWith(suffix)
                || path.indexOf('/', folder.length() + 1) >= 0) {
            return null;
        }
        return path.substring(folder.length() + 1, path.length() - suffix.length());
    }

    /** What {@code namespace}'s file at {@code path} will touch, or null when it is skipped. */
    @Nullable
    public static Classification classify(String namespace, String path, Anchors anchors) {
        if (isExcluded(path)) return null;
        // The pack's rule file is consulted only after exclusion, so a rule can never bring back
        // an excluded path. Otherwise it outranks every convention below.
        Classification rule = anchors.ruleObject(namespace, path);
        if (rule != null) return rule;
        // A gui/ folder counts only in the optigui namespace. Anywhere else the file is skipped.
        if (path.startsWith("gui/") && !namespace.equals("optigui")) return null;
        String stem = stem(path);
        // Mob roots are checked before the OptiFine handling, so optifine/cem/, optifine/mob/ and
        // optifine/random/entity/ files never reach optifineObject.
        for (String root : MOB_ROOTS) {
            if (!path.startsWith(root)) continue;
            String rel = path.substring(root.length());
            // Equipment textures share "armor/<stem>" with the equipment/ definitions below. For
            // example, textures/entity/equipment/humanoid/diamond.png gives "armor/diamond".
            if (root.equals("textures/entity/") && rel.startsWith("equipment/")) {
                return new Classification(Category.ITEMS, "armor/" + stem);
            }
            if (rel.startsWith("shield/") || rel.startsWith("shield_")) {
                return new Classification(Category.ITEMS, "shield");
            }
            // Block-entity textures belong to their block rather than to a mob.
            String block = BlockEntityNames.blockFor(namespace, withoutExtension(rel));
            if (block != null) {
                return new Classification(Category.BLOCKS, block);
            }
            // Entities without default attributes, such as a leash knot, are credited to their
            // item (lead) rather than filed as mobs.
            String mob = mobObject(namespace, withoutExtension(rel), anchors);
            String item = itemOfObjectEntity(namespace, mob);
            if (item != null) return new Classification(Category.ITEMS, item);
            return new Classification(Category.MOBS, mob);
        }
        Classification optifine = optifineObject(namespace, path, anchors);
        if (optifine != null) return optifine;
        if (path.equals("puzzle/splash_background.png")) {
            return new Classification(Category.GUI, "title/mojangstudios");
        }
        if (path.startsWith("bettergrass/states/")) {
            // The rewritten path starts with blockstates/, so the recursion runs once and takes
            // the block branch.
            return classify(namespace, "blockstates/" + path.substring("bettergrass/states/".length()), anchors);
        }
        if (path.startsWith("athena/")) {
            String rest = path.substring("athena/".length());
            // "athena/block/x.json" is read as "models/block/x.json". Any other Athena file is
            // read as a blockstate.
            return classify(namespace, (rest.startsWith("block/") ? "models/" : "blockstates/") + rest, anchors);
        }
        if (path.startsWith("polytone/")) {
            int slash = path.indexOf('/', "polytone/".length());
            // Groups by the first folder under polytone/. For example, polytone/colormaps/a.png
            // gives "polytone/colormaps".
            return new Classification(Category.OTHER, slash > 0 ? path.substring(0, slash) : withoutExtension(path));
        }
        if (path.startsWith("fusion/entity_models/")) {
            String rel = withoutExtension(path.substring("fusion/entity_models/".length()));
            return new Classification(Category.MOBS, mobObject(namespace, rel, anchors));
        }
        if (path.startsWith("optifine/ctm/")) {
            String block = anchors.ctmBlock(namespace, path);
            // Without a CTM declaration the file falls through to the parent-folder fallback at
            // the end.
            if (block != null) return new Classification(Category.BLOCKS, withoutWall(block, anchors.blocks(namespace)));
        }
        if (path.startsWith("blockstates/") || path.startsWith("models/block/") || path.startsWith("textures/block/")) {
            String block = realObject(path, stem, anchors.blocks(namespace));
            // A name under a block folder that is registered only as an item is filed as that
            // item.
            if (block != null && !isBlock(namespace, block) && isItem(namespace, block)) {
                return new Classification(Category.ITEMS, block);
            }
            if (block != null) block = withoutWall(block, anchors.blocks(namespace));
            return block != null
                    ? new Classification(Category.BLOCKS, block)
                    : new Classification(Category.OTHER, withoutExtension(path));
        }
        if (path.startsWith("items/") || path.startsWith("models/item/") || path.startsWith("textures/item/")) {
            String item = realObject(path, stem, anchors.items(namespace));
            if (item == null) {
                return new Classification(Category.OTHER, withoutExtension(path));
            }
            // A block item with its block's own id counts as the block, so its item and block
            // files land on the same object.
            return new Classification(isBlockItem(namespace, item) ? Category.BLOCKS : Category.ITEMS, item);
        }
        if (path.startsWith("textures/models/armor/")) {
            // Armor layers group under their material name, without the layer suffix.
            int layer = stem.indexOf("_layer_");
            // "diamond_layer_1" gives "armor/diamond". A stem that starts with "_layer_" is kept
            // whole.
            return new Classification(Category.ITEMS, "armor/" + (layer > 0 ? stem.substring(0, layer) : stem));
        }
        if (path.startsWith("equipment/")) {
            // Equipment definitions group under armor/ as well.
            return new Classification(Category.ITEMS, "armor/" + stem);
        }
        if (path.startsWith("textures/gui/")) {
            String rel = path.substring("textures/gui/".length());
            if (rel.startsWith("sprites/")) {
                // All crosshair sprites are one object; other sprites group by their folder.
                String sprite = rel.substring("sprites/".length());
                // Covers every sprite whose name begins with "crosshair", such as an attack
                // indicator variant.
                if (sprite.startsWith("hud/crosshair")) {
                    return new Classification(Category.GUI, "hud/crosshair");
                }
                return new Classification(Category.GUI, parent(sprite));
            }
            String object = withoutExtension(rel);
            // The loose switcher texture shares its object with the switcher sprites.
            return new Classification(Category.GUI,
                    object.equals("container/gamemode_switcher") ? "gamemode_switcher" : object);
        }
        if (path.startsWith("textures/mob_effect/")) {
            // The loose icon's stem already names the effect.
            return new Classification(Category.GUI, "mob_effect/" + stem);
        }
        if (path.startsWith("sounds/")) {
            return new Classification(Category.SOUNDS, soundObject(withoutExtension(path.substring("sounds/".length()))));
        }
        if (path.startsWith("particles/") || path.startsWith("textures/particle/")) {
            // The single-letter glyphs sga_a..sga_z all belong to the enchant particle.
            if (stem.matches("sga_[a-z]")) return new Classification(Category.PARTICLES, "enchant");
            return new Classification(Category.PARTICLES, matchAnchor(stem, anchors.particles(namespace)));
        }
        if (path.startsWith("esf/")) {
            String rel = withoutExtension(path.substring("esf/".length()));
            // The entity name is the first folder after esf/entity/. If that names no known
            // entity, the file is grouped as a sound.
            if (rel.startsWith("entity/") && rel.indexOf('/', "entity/".length()) > 0) {
                String mob = rel.substring("entity/".length(),
                        rel.indexOf('/', "entity/".length()));
                EntityType<?> type = MobNames.entityFor(namespace, mob);
                if (type != null) return new Classification(Category.MOBS, BuiltInRegistries.ENTITY_TYPE.getKey(type).getPath());
            }
            // Groups by parent folder. A file directly under esf/ is named by its own path without
            // the extension.
            return new Classification(Category.SOUNDS, "esf/" + (parent(rel).isEmpty() ? rel : parent(rel)));
        }
        if (path.startsWith("punchy/")) {
            return new Classification(Category.OTHER, punchyObject(path.substring("punchy/".length())));
        }
        // Any other texture is its own object, so only identical paths are grouped together.
        if (path.startsWith("textures/")) {
            return new Classification(Category.OTHER, withoutExtension(path));
        }
        String folder = parent(path);
        return new Classification(Category.OTHER, folder.isEmpty() ? withoutExtension(path) : folder);
    }

    /**
     * Sky, color, lightmap and better-grass files under the OptiFine-style roots, else null.
     */
    @Nullable
    private static Classification optifineObject(String namespace, String path, Anchors anchors) {
        if (!path.startsWith("optifine/") && !path.startsWith("mcpatcher/")
                && !path.startsWith("animatica/")) {
            return null;
        }
        // Sky files are recognised before colors and lightmaps.
        String world = PackRules.skyWorld(path);
        if (world != null) return new Classification(Category.OTHER, "optifine/sky/" + world);
        // Drops the root folder, so optifine/, mcpatcher/ and animatica/ are treated alike.
        String rest = path.substring(path.indexOf('/') + 1);
        if (rest.equals("color.properties") || rest.startsWith("colormap/")) {
            return new Classification(Category.OTHER, "optifine/color");
        }
        if (rest.startsWith("lightmap/")) {
            return new Classification(Category.OTHER, "optifine/lightmap");
        }
        // The pack's bettergrass.properties is tied to grass_block only when the namespace knows
        // that block. Otherwise it falls through to the later rules.
        if (rest.equals("bettergrass.properties") && anchors.blocks(namespace).contains("grass_block")) {
            return new Classification(Category.BLOCKS, "grass_block");
        }
        return null;
    }

    /** True for a block item whose block has the same id as the item. */
    static boolean isBlockItem(String namespace, String name) {
        ResourceLocation id = Ids.tryBuild(namespace, name);
        Item item = id == null ? null : BuiltInRegistries.ITEM.getOptional(id).orElse(null);
        // Requires the block id to equal the item id. Wheat seeds, whose block is wheat, fail this
        // check.
        return item instanceof BlockItem blockItem
                && BuiltInRegistries.BLOCK.getKey(blockItem.getBlock()).equals(id);
    }

    /**
     * Name the block a wall variant or piston part stands for, when that block is known.
     */
    static String withoutWall(String name, Set<String> blocks) {
        if ((name.equals("piston_head") || name.equals("moving_piston")) && blocks.contains("piston")) {
            return "piston";
        }
        if (!name.contains("wall_")) return name;
        // Try dropping an inner "_wall_" segment, then a leading "wall_".
        for (String candidate : new String[] {name.replace("_wall_", "_"),
                name.startsWith("wall_") ? name.substring("wall_".length()) : null}) {
            if (candidate != null && blocks.contains(candidate)) return candidate;
        }
        return name;
    }

    private static boolean isBlock(String namespace, String name) {
        ResourceLocation id = Ids.tryBuild(namespace, name);
        return id != null && BuiltInRegistries.BLOCK.containsKey(id);
    }

    static boolean isItem(String namespace, String name) {
        ResourceLocation id = Ids.tryBuild(namespace, name);
        return id != null && BuiltInRegistries.ITEM.containsKey(id);
    }

    /** Object entities whose item has a different name. */
    private static final Map<String, String> OBJECT_ITEMS = Map.of(
            "leash_knot", "lead",
            "fishing_bobber", "fishing_rod",
            "experience_orb", "experience_bottle");

    /**
     * The item of an entity without default attributes (an object rather than a mob),
     * or null when there is no such entity or item.
     */
    @Nullable
    static String itemOfObjectEntity(String namespace, String name) {
        ResourceLocation id = Ids.tryBuild(namespace, name);
        EntityType<?> type = id == null ? null : BuiltInRegistries.ENTITY_TYPE.getOptional(id).orElse(null);
        // Entities with default attributes are living mobs, and those are left to the caller as
        // mobs.
        if (type == null || DefaultAttributes.hasSupplier(type)) return null;
        // The map covers only the names that differ. For example, fishing_bobber maps to
        // fishing_rod, and any other entity maps to itself.
        String itemName = OBJECT_ITEMS.getOrDefault(name, name);
        ResourceLocation itemId = Ids.tryBuild(namespace, itemName);
        return itemId != null && BuiltInRegistries.ITEM.containsKey(itemId) ? itemName : null;
    }

    /** The mob a texture under textures/entity/ belongs to: its folder, else its own stem. */
    @Nullable
    public static String mobAnchor(String path) {
        if (!path.startsWith("textures/entity/")) return null;
        String rel = path.substring("textures/entity/".length());
        int slash = rel.indexOf('/');
        // For example, textures/entity/cow/red.png gives "cow", and textures/entity/bat.png gives
        // "bat".
        return slash > 0 ? rel.substring(0, slash) : stem(rel);
    }

    /**
     * The anchor a path speaks for: first by its stem, then by its parent folders,
     * deepest first. Null when none names an anchor.
     */
    @Nullable
    static String realObject(String path, String stem, Set<String> anchors) {
        String object = matchAnchor(stem, anchors);
        // matchAnchor hands back the unchanged stem on a miss, hence the contains() check.
        if (anchors.contains(object)) return object;
        // The first two folders are the resource type, such as models/block.
        String[] folders = parent(path).split("/");
        // For models/block/oak/x.json the folders are [models, block, oak], and only "oak" is
        // tried.
        for (int i = folders.length - 1; i >= 2; i--) {
            String folder = matchAnchor(folders[i], anchors);
            if (anchors.contains(folder)) return folder;
        }
        return null;
    }

    /**
     * Strip trailing underscore segments until the name is an anchor; a name that
     * matches nothing comes back unchanged.
     */
    static String matchAnchor(String stem, Set<String> anchors) {
        if (anchors.contains(stem)) return stem;
        String candidate = stem;
        // The index must be above 0, so a leading underscore is never cut down to an empty name.
        // For example, "oak_log_top" is tried as "oak_log", then "oak".
        for (int underscore; (underscore = candidate.lastIndexOf('_')) > 0; ) {
            candidate = candidate.substring(0, underscore);
            if (anchors.contains(candidate)) return candidate;
        }
        return stem;
    }

    /** Read a mob key off an entity texture path: a known entity first, then the top folder, then an anchor. */
    public static String mobObject(String namespace, String relative, Anchors anchors) {
        // The whole relative path is tried first, so a registered entity name beats the folder
        // split.
        EntityType<?> type = MobNames.entityFor(namespace, relative);
        if (type != null) return BuiltInRegistries.ENTITY_TYPE.getKey(type).getPath();
        int slash = relative.indexOf('/');
        if (slash > 0) return relative.substring(0, slash);
        return matchAnchor(MobNames.normalize(relative), anchors.mobs(namespace));
    }

    /**
     * A Punchy subject. Files directly under animations/ and compat/ are named by their
     * stem (without "_compat"); any other path is named by its topmost segment.
     */
    static String punchyObject(String relative) {
        String stem = stem(relative);
        // Only files directly under animations/ take their stem. Deeper files fall to the
        // topmost-segment rule.
        if (relative.startsWith("animations/") && relative.indexOf('/', "animations/".length()) < 0) {
            return "punchy/" + stem;
        }
        if (relative.startsWith("compat/") && stem.endsWith("_compat")
                && relative.indexOf('/', "compat/".length()) < 0) {
            return "punchy/" + stem.substring(0, stem.length() - "_compat".length());
        }
        int slash = relative.indexOf('/');
        return "punchy/" + (slash > 0 ? relative.substring(0, slash) : stem);
    }

    /** A sound's material: the name with its trailing digits and separators off, under its own folder. */
    static String soundObject(String relative) {
        String folder = parent(relative);
        String name = relative.substring(relative.lastIndexOf('/') + 1);
        int end = name.length();
        while (end > 0 && Character.isDigit(name.charAt(end - 1))) end--;
        while (end > 0 && (name.charAt(end - 1) == '_' || name.charAt(end - 1) == '-')) end--;
        // A name that is all digits or separators, such as "12", is grouped under its folder. At
        // the top level the name is kept as it is.
        if (end == 0) return folder.isEmpty() ? name : folder;
        String material = name.substring(0, end);
        return folder.isEmpty() ? material : folder + "/" + material;
    }

    /** The file name up to its first dot, after stripping a trailing .mcmeta. */
    public static String stem(String path) {
        String name = path.substring(path.lastIndexOf('/') + 1);
        // "grass.png.mcmeta" gives "grass", the same stem as its texture, so both are grouped
        // under one object.
        if (name.endsWith(".mcmeta")) name = name.substring(0, name.length() - ".mcmeta".length());
        int dot = name.indexOf('.');
        // Requiring the dot index to be above 0 keeps a name that starts with a dot whole.
        return dot > 0 ? name.substring(0, dot) : name;
    }

    /** The path cut at the first dot after its last slash. */
    public static String withoutExtension(String path) {
        int slash = path.lastIndexOf('/');
        // The dot is searched only after the last slash, so dots in folder names never cut the
        // path.
        int dot = path.indexOf('.', slash + 1);
        return dot > 0 ? path.substring(0, dot) : path;
    }

    static String parent(String path) {
        int slash = path.lastIndexOf('/');
        // A path with no slash has an empty parent. Callers test for this with isEmpty().
        return slash < 0 ? "" : path.substring(0, slash);
    }
}
