/*
 * Builds two user packs whose chest textures hold different text, and a config with a pick from a
 * pack that is never created plus a name rule sending chests named Loot to pack b. It registers an
 * add-on pack writer in the game class loader, then runs the launcher once with a scripted command
 * list. Each test then reads the captured output or the files left under the game directory. All
 * tests share that one run, so none of them may change its state.
 */
package com.mg37.texturemixer;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.mg37.texturemixer.api.TextureMixerApi;
import com.mg37.texturemixer.conflict.GuiSplitBuilder;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.io.StringReader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import standin.Launcher;

/** Applying through the launcher: dropped picks, add-on pack writers, the name rule's chest copies and the chest-render hook. */
class NamedChestsTest {
    private static final String CHEST = "assets/minecraft/textures/entity/chest/";

    @TempDir
    static Path gameDir;

    /**
     * Holds everything the launcher printed during the single run; tests read it afterwards.
     */
    private static final ByteArrayOutputStream output = new ByteArrayOutputStream();

    @BeforeAll
    static void applyInTheLauncher() throws Exception {
        for (String pack : List.of("a", "b")) {
            Path root = gameDir.resolve("resourcepacks/" + pack);
            Files.createDirectories(root.resolve(CHEST));
            Files.writeString(root.resolve("pack.mcmeta"), "{\"pack\":{\"pack_format\":46,\"description\":\"\"}}");
            // Each pack's texture is distinct text, so a copied file shows byte for byte which
            // pack it came from.
            Files.writeString(root.resolve(CHEST + "normal.png"), "chest of " + pack);
        }
        Files.createDirectories(gameDir.resolve("config"));
        // The pick names pack file/gone, which no directory backs, so it is expected to be
        // dropped.
        Files.writeString(gameDir.resolve("config/texturemixer.json"),
                "{\"conflicts\":{\"blocks|minecraft:chest\":\"file/gone\"},"
                        + "\"names\":[{\"object\":\"blocks|minecraft:chest\",\"name\":\"Loot\",\"pack\":\"file/b\"}]}");
        // Loaded through the game loader so the writer reaches the API class the launched mod
        // sees, and registered before the run that applies.
        Launcher.gameLoader().loadClass(InGame.class.getName()).getMethod("registerWriter").invoke(null);
        // Three chest queries follow: named Loot, named Other, and with no name.
        Launcher.run(new String[]{"--gameDir", gameDir.toString()},
                new BufferedReader(new StringReader("wait\ntoasts\nchest Loot\nchest Other\nchest\nquit\n")),
                new PrintStream(output, true, StandardCharsets.UTF_8));
    }

    @Test
    void pickWhosePackIsGoneIsDroppedWithAToast() throws Exception {
        assertTrue(output.toString(StandardCharsets.UTF_8).contains("1 picks were dropped"), output.toString());
        // The dropped pick is also removed from the saved config file.
        assertFalse(Files.readString(gameDir.resolve("config/texturemixer.json")).contains("file/gone"));
    }

    @Test
    void addOnPackWriterFileLandsInTheGeneratedPack() throws Exception {
        assertEquals("written by an add-on", new String(generated("assets/addon/hello.txt"), StandardCharsets.UTF_8));
    }

    @Test
    void nameRuleCopiesTheRulePacksChestTexture() throws Exception {
        // Copy sits beside the original, named tm_, then the tag of pack file/b, then the original
        // file name.
        String copy = CHEST + "tm_" + GuiSplitBuilder.packTag("file/b") + "_normal.png";
        assertArrayEquals("chest of b".getBytes(StandardCharsets.UTF_8), generated(copy));
    }

    @Test
    void hookedChestMaterialSwapsOnlyTheNamedChest() {
        String out = output.toString(StandardCharsets.UTF_8);
        // Only the chest named Loot takes the copy; other names and no name keep the normal
        // texture.
        String copy = "minecraft:entity/chest/tm_" + GuiSplitBuilder.packTag("file/b") + "_normal";
        assertTrue(out.contains("chest \"Loot\": " + copy + "\nchest \"Other\": minecraft:entity/chest/normal\n"
                + "chest (no name): minecraft:entity/chest/normal\n"), out);
    }

    private static byte[] generated(String path) throws Exception {
        return Files.readAllBytes(gameDir.resolve("texturemixer/generated_pack/" + path));
    }

    /** Runs inside the game class loader, where the mod's mixins apply. */
    public static final class InGame {
        /**
         * Adds one file to the generated pack and ignores the writer's other arguments.
         */
        public static void registerWriter() {
            TextureMixerApi.registerPackWriter((scan, conflicts, babies, packs, files) ->
                    files.put("assets/addon/hello.txt", "written by an add-on".getBytes(StandardCharsets.UTF_8)));
        }
    }
}
