/*
 * Maps an entity model file path to a registered entity type. normalize removes one variant
 * suffix, trailing digits and trailing separators. entityFor builds an ordered list of candidate
 * names from the normalized name, its underscore segments and the first directory of the path. It
 * maps each candidate through ALIASES and returns the first one registered as an entity type in
 * the given namespace, so the list order decides which match wins.
 */
package com.mg37.texturemixer.conflict;

import com.mg37.texturemixer.util.Ids;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.EntityType;

import org.jetbrains.annotations.Nullable;

/**
 * Normalizes model file names and resolves them to entity types: ETF suffixes and trailing numbers stripped, reversed and shortened
 * forms, directory names and aliases ("magmacube" to "magma_cube").
 */
public final class MobNames {

    // model name (normalized) to registry name
    private static final Map<String, String> ALIASES = Map.ofEntries(
            Map.entry("magmacube", "magma_cube"),
            Map.entry("polarbear", "polar_bear"),
            Map.entry("dragon", "ender_dragon"),
            Map.entry("enderdragon", "ender_dragon"),
            Map.entry("snowman", "snow_golem"),
            Map.entry("big_sea_turtle", "turtle"),
            Map.entry("boat", "oak_boat"),
            Map.entry("chest_boat", "oak_chest_boat"),
            Map.entry("raft", "bamboo_raft"),
            Map.entry("chest_raft", "bamboo_chest_raft"),
            Map.entry("puffer_fish", "pufferfish"),
            Map.entry("evocation_fangs", "evoker_fangs"),
            Map.entry("evocation_illager", "evoker"),
            Map.entry("vindication_illager", "vindicator"),
            Map.entry("illusion_illager", "illusioner"),
            Map.entry("zombie_pigman", "zombified_piglin"),
            Map.entry("ender_crystal", "end_crystal"),
            Map.entry("lead_knot", "leash_knot"),
            Map.entry("fishing_hook", "fishing_bobber"));

    // segments never tried on their own as an entity name
    private static final Set<String> NOT_ALONE = Set.of("item", "marker", "interaction", "arrow");

    // ETF variant suffixes stripped before the lookup
    private static final String[] ETF_SUFFIXES = {"_enchant", "_blink2", "_blink", "_e"};

    private MobNames() {}

    /**
     * Only the first matching suffix in array order is removed, which is why "_blink2" is listed
     * before "_blink". The length check keeps a name that equals a suffix. Trimming leaves at
     * least one character. Example: "cat2_blink" becomes "cat2" and then "cat"; "zombie_2" becomes
     * "zombie_" and then "zombie".
     */
    public static String normalize(String name) {
        String stem = name;

        for (String suffix : ETF_SUFFIXES) {
            if (stem.endsWith(suffix) && stem.length() > suffix.length()) {
                stem = stem.substring(0, stem.length() - suffix.length());
                break;
            }
        }

        int end = stem.length();
        while (end > 1 && Character.isDigit(stem.charAt(end - 1))) {
            end--;
        }
        while (end > 1 && (stem.charAt(end - 1) == '_' || stem.charAt(end - 1) == '.')) {
            end--;
        }
        return stem.substring(0, end);
    }

    public static @Nullable EntityType<?> entityFor(String namespace, String relativePath) {
        String[] dirs = relativePath.split("/");
        // Only the first directory of the path is used, even when the file sits deeper.
        String dirName = dirs.length > 1 ? dirs[0] : null;
        // The last path part is used as given, so any file extension still on it remains part of
        // the name.
        String modelName = normalize(dirs[dirs.length - 1]);
        // Example: "wolf/angry" gives candidates "angry", "angry_wolf", "wolf", "angry". "wolf" is
        // returned if "angry" is not a registered entity.
        String[] segs = modelName.split("_");
        List<String> candidates = new ArrayList<>();
        candidates.add(modelName);

        // last_first order ("piglin_zombified" to "zombified_piglin")
        if (segs.length == 2) {
            candidates.add(segs[1] + "_" + segs[0]);
        }

        // strip one trailing segment at a time ("goat_screaming" to "goat")
        for (int i = segs.length - 1; i >= 1; i--) {
            // With segments goat, screaming, x this adds "goat_screaming" and then "goat".
            candidates.add(String.join("_", List.of(segs).subList(0, i)));
        }

        // strip leading segments ("baby_zombie" to "zombie")
        for (int i = 1; i < segs.length; i++) {
            candidates.add(String.join("_", List.of(segs).subList(i, segs.length)));
        }

        // directory context ("wolf/angry.png" gives "angry_wolf" and "wolf")
        if (dirName != null) {
            candidates.add(segs[0] + "_" + dirName);
            candidates.add(dirName);
        }
        for (String seg : segs) {
            if (!NOT_ALONE.contains(seg)) {
                candidates.add(seg);
            }
        }

        for (String candidate : candidates) {
            // Each candidate is mapped through ALIASES before lookup, so "magmacube" is looked up
            // as "magma_cube". Candidates that do not form a valid id are skipped.
            ResourceLocation id = Ids.tryBuild(namespace, ALIASES.getOrDefault(candidate, candidate));
            if (id == null) {
                continue;
            }
            EntityType<?> type = BuiltInRegistries.ENTITY_TYPE.getOptional(id).orElse(null);
            if (type != null) {
                return type;
            }
        }
        return null;
    }
}
