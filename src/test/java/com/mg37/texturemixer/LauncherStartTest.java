package com.mg37.texturemixer;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.PrintStream;
import java.io.StringReader;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import standin.Launcher;

/**
 * The launcher starts the mod, whose generated and preview packs sit above the user's packs, and the
 * mod list's config button opens its screen.
 */
class LauncherStartTest {
    @TempDir
    Path gameDir;

    @Test
    void startsTheModWithItsPacksAboveTheUserPacks() throws Exception {
        // The pack helper writes pack_format 46, the same format the generated pack's pack.mcmeta
        // is checked for below.
        pack(gameDir.resolve("vanilla"), "minecraft");
        pack(gameDir.resolve("resourcepacks/alpha"), "minecraft");
        pack(gameDir.resolve("resourcepacks/beta"), "minecraft");

        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        // The script lists the selected packs, opens the config screen twice, then clicks Done at
        // 300,226 twice. The first click should return to the earlier Texture Mixer screen and the
        // second to no screen.
        Launcher.run(new String[] {"--gameDir", gameDir.toString()},
                new BufferedReader(new StringReader("packs\nconfig texturemixer\nconfig texturemixer\n"
                        + "click 300 226\nclick 300 226\nquit\n")),
                new PrintStream(bytes, true, StandardCharsets.UTF_8));
        // line() returns the first matching index, so comparing indices compares the order in
        // which the lines were printed.
        List<String> lines = bytes.toString(StandardCharsets.UTF_8).lines().toList();

        // Selected packs, bottom to top: the mod's packs are built-in and above the user's, preview on top.
        int alpha = line(lines, "file/alpha [user");
        int beta = line(lines, "file/beta [user");
        int generated = line(lines, "texturemixer:generated [built-in");
        int preview = line(lines, "texturemixer:preview [built-in");
        assertTrue(alpha < generated && beta < generated && generated < preview, String.join("\n", lines));

        // The mod list's config button opens the screen over the current one; Done goes back to it, then to none.
        int opened = line(lines, "config texturemixer");
        // The config command's line comes first, so these four lines are the two config echoes and
        // the two click echoes, in input order.
        assertEquals(List.of("config texturemixer; screen TextureMixerScreen",
                "config texturemixer; screen TextureMixerScreen", "click 300 226: handled; screen TextureMixerScreen",
                "click 300 226: handled; screen none"),
                lines.subList(opened, opened + 4));

        Path mod = gameDir.resolve("texturemixer");
        assertTrue(Files.readString(mod.resolve("generated_pack/pack.mcmeta")).contains("\"pack_format\": 46"));
        assertTrue(Files.isDirectory(mod.resolve("preview_pack/assets/minecraft")));
        assertTrue(Files.isDirectory(mod.resolve("preview_pack/assets/texturemixer")));

        // The config was loaded at start, with the defaults since there is no file yet.
        Class<?> config = Class.forName("com.mg37.texturemixer.config.TextureMixerConfig", false, Launcher.gameLoader());
        // The class is looked up in the game loader, whose copy holds the state the launcher run
        // set. The false argument only skips initializing it in this call.
        Field instance = config.getDeclaredField("instance");
        instance.setAccessible(true);
        Object loaded = instance.get(null);
        assertNotNull(loaded);
        // Map equality compares entries, so any empty map matches Map.of().
        assertEquals(Map.of(), config.getField("conflicts").get(loaded));
    }

    private static void pack(Path root, String namespace) throws IOException {
        Files.createDirectories(root.resolve("assets").resolve(namespace).resolve("textures/block"));
        Files.writeString(root.resolve("pack.mcmeta"), "{\"pack\":{\"description\":\"test\",\"pack_format\":46}}");
    }

    /**
     * The first line containing text. On a miss, the failure message includes the whole output.
     */
    private static int line(List<String> lines, String text) {
        for (int i = 0; i < lines.size(); i++) {
            if (lines.get(i).contains(text)) return i;
        }
        throw new AssertionError("No line with " + text + " in:\n" + String.join("\n", lines));
    }
}
