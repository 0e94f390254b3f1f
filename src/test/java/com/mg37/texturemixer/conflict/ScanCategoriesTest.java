/*
 * Writes the same nine asset paths into two folder packs, over a vanilla pack with only the zombie
 * texture, then scans them and checks each changed object's key and category. The expected map
 * shows how paths become keys: the stone blockstate and texture merge into one block object, the
 * chest entity texture counts as a block, the heart sprite folder becomes gui hud/heart, cave1.ogg
 * becomes a sound key without its trailing digit, and an unrecognized misc texture falls to other
 * with its textures/ path kept.
 */
package com.mg37.texturemixer.conflict;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.TreeMap;

import net.minecraft.network.chat.Component;
import net.minecraft.server.packs.PackLocationInfo;
import net.minecraft.server.packs.PackResources;
import net.minecraft.server.packs.PackType;
import net.minecraft.server.packs.PathPackResources;
import net.minecraft.server.packs.repository.PackSource;
import net.minecraft.server.packs.resources.MultiPackResourceManager;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class ScanCategoriesTest {
    @TempDir
    Path dir;

    @Test
    void objectsThatTwoFolderPacksChangeAreSortedIntoCategories() throws Exception {
        List<PackResources> packs = new ArrayList<>();
        packs.add(pack("vanilla", PackSource.BUILT_IN, "textures/entity/zombie/zombie.png"));
        for (String name : List.of("a", "b")) {
            packs.add(pack("file/" + name, PackSource.DEFAULT, "blockstates/stone.json", "textures/block/stone.png",
                    "textures/entity/chest/normal.png", "items/diamond.json", "textures/entity/zombie/zombie.png",
                    "textures/gui/sprites/hud/heart/full.png", "sounds/ambient/cave/cave1.ogg",
                    "textures/particle/flame.png", "textures/misc/pumpkinblur.png"));
        }
        // The supplier answers false on every call.
        ConflictScanner.ConflictScanResult scan =
                ConflictScanner.scan(new MultiPackResourceManager(PackType.CLIENT_RESOURCES, packs), () -> false);

        // Duplicate keys would overwrite each other here, so the expected map also checks that
        // each key appears once.
        Map<String, Category> found = new TreeMap<>();
        scan.objects().values().forEach(object -> found.put(object.key(), object.category()));
        assertEquals(new TreeMap<>(Map.of(
                "blocks|minecraft:stone", Category.BLOCKS,
                "blocks|minecraft:chest", Category.BLOCKS,
                "items|minecraft:diamond", Category.ITEMS,
                "mobs|minecraft:zombie", Category.MOBS,
                "gui|minecraft:hud/heart", Category.GUI,
                "sounds|minecraft:ambient/cave/cave", Category.SOUNDS,
                "particles|minecraft:flame", Category.PARTICLES,
                "other|minecraft:textures/misc/pumpkinblur", Category.OTHER)), found);
        // Vanilla has no stone file, so only the two folder packs are sources.
        assertEquals(List.of("file/a", "file/b"), scan.get("blocks|minecraft:stone").sources());
    }

    private PackResources pack(String id, PackSource source, String... files) throws Exception {
        // '/' is replaced so "file/a" makes the single folder file_a.
        Path root = dir.resolve(id.replace('/', '_'));
        for (String file : files) {
            Path path = root.resolve("assets/minecraft/" + file);
            Files.createDirectories(path.getParent());
            // Each file holds its pack id, so the two packs' copies differ in content.
            Files.writeString(path, id);
        }
        return new PathPackResources(new PackLocationInfo(id, Component.literal(id), source, Optional.empty()), root);
    }
}
