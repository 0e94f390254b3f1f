package com.mg37.texturemixer.conflict;

import com.mg37.texturemixer.util.Ids;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.EntityBlock;

import org.jetbrains.annotations.Nullable;

/**
 * Finds the block behind a block entity texture by comparing its folder and file name
 * against the block registry.
 */
public final class BlockEntityNames {
    private BlockEntityNames() {}

    // Textures that do not line up with the block id.
    private static final Map<String, String> ALIASES = Map.ofEntries(
            Map.entry("sign", "oak_sign"),
            Map.entry("wall_sign", "oak_sign"),
            Map.entry("hanging_sign", "oak_hanging_sign"),
            Map.entry("wall_hanging_sign", "oak_hanging_sign"),

            Map.entry("bed", "red_bed"),
            Map.entry("banner", "white_banner"),
            Map.entry("wall_banner", "white_banner"),
            Map.entry("banner_base", "white_banner"),

            Map.entry("book", "enchanting_table"),
            Map.entry("enchanting_book", "enchanting_table"),
            Map.entry("lectern_book", "lectern"),

            Map.entry("chest_large", "chest"),
            Map.entry("large_chest", "chest"),
            Map.entry("trapped_chest_large", "trapped_chest"),

            Map.entry("shulker_box", "shulker_box"));

    /** Returns the block id or null when nothing fits. */
    @Nullable
    public static String blockFor(String namespace, String relative) {
        // Example: "chests/trapped" gives the folders ["chest"] and the name "trapped", so
        // "trapped_chest" is tried before "trapped".
        String[] parts = relative.split("/");
        // Parent folders, nearest first and in singular form, are tried as a suffix.
        List<String> folders = new ArrayList<>();
        // With several folders the nearest comes first in the joined suffix: "a/bs/x" gives "b_a".
        for (int i = parts.length - 2; i >= 0; i--) folders.add(singular(parts[i]));
        String folder = String.join("_", folders);

        String name = MobNames.normalize(parts[parts.length - 1]);
        String[] words = name.split("_");

        // Drop words from the end; two words are also tried in swapped order.
        Set<String> candidates = new LinkedHashSet<>();
        for (int take = words.length; take >= 1; take--) {
            String base = String.join("_", List.of(words).subList(0, take));
            List<String> swapped = new ArrayList<>();
            swapped.add(base);
            // Only a two-word stem is swapped, so "x_y" also yields "y_x"; longer names are only
            // shortened.
            if (take == 2) swapped.add(words[1] + "_" + words[0]);
            for (String stem : swapped) {
                if (!folder.isEmpty()) candidates.add(stem + "_" + folder);
                candidates.add(stem);
            }
        }

        // Last come the joined folders and each folder on its own.
        if (!folder.isEmpty()) {
            candidates.add(folder);
            candidates.addAll(folders);
        }

        for (String candidate : candidates) {
            // An alias is checked and returned in place of the candidate, so "bed" answers
            // "red_bed".
            String block = ALIASES.getOrDefault(candidate, candidate);
            ResourceLocation id = Ids.tryBuild(namespace, block);
            // Only blocks that carry a block entity count.
            Block found = id == null ? null : BuiltInRegistries.BLOCK.getOptional(id).orElse(null);
            // Candidates keep their insertion order, so the longest stem with the folder suffix
            // wins over shorter or folder-only guesses.
            if (found instanceof EntityBlock) return block;
        }

        return null;
    }

    private static String singular(String folder) {
        // Strips a single trailing "s" only from names longer than three letters that do not end
        // in "ss": "chests" becomes "chest", "glass" stays.
        return folder.endsWith("s") && folder.length() > 3 && !folder.endsWith("ss")
                ? folder.substring(0, folder.length() - 1)
                : folder;
    }
}
