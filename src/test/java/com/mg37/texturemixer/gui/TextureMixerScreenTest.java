package com.mg37.texturemixer.gui;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.image.BufferedImage;
import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.PrintStream;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayDeque;
import java.util.Arrays;
import java.util.Deque;
import java.util.List;

import javax.imageio.ImageIO;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.Timeout;
import org.junit.jupiter.api.io.TempDir;

import standin.Launcher;

/** The screen lists, filters, picks, applies and resets in a run of the launcher. */
class TextureMixerScreenTest {
    /**
     * The resource command prints which pack serves this location; the checks below read that
     * line.
     */
    private static final String STONE = "minecraft:textures/block/stone.png";

    @TempDir
    Path gameDir;

    @Test
    @Timeout(300)
    void picksAppliesAndResetsThroughTheScreen() throws Exception {
        // Only vanilla gets the blockstate, model, item and lang files; alpha and beta add just
        // the textures and sound.
        pack("vanilla", 0x808080, "blockstates/stone.json", "models/block/stone.json", "items/diamond.json",
                "lang/en_us.json");
        // Replaces pack's empty lang file so the list shows the name Stone.
        Files.writeString(gameDir.resolve("vanilla/assets/minecraft/lang/en_us.json"), "{\"block.minecraft.stone\": \"Stone\"}");
        // After Reset all, beta rather than alpha is expected to serve the stone texture.
        pack("resourcepacks/alpha", 0xFF0000);
        pack("resourcepacks/beta", 0x0000FF);

        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        // Coordinates are the screen's layout at 427x240: list rows from y 48, 18 high; the selector's
        // next arrow at 337,60; Apply, Reset all at the bottom.
        Launcher.run(new String[] {"--gameDir", gameDir.toString()}, script(
                "wait", "key V", "tick", "screen",
                "type sto", "screen",
                "click 50 70", "click 345 68", "screen",
                "click 100 226", "wait", "resource " + STONE,
                (Runnable) () -> assertArrayEquals(read("resourcepacks/alpha/assets/minecraft/textures/block/stone.png"),
                        read("texturemixer/generated_pack/assets/minecraft/textures/block/stone.png")),
                "key ESCAPE", "key V", "tick", "screen",
                "click 200 226", "screen", "click 100 226", "wait", "resource " + STONE,
                "select vanilla", "wait", "screen"), new PrintStream(bytes, true, StandardCharsets.UTF_8));
        String output = bytes.toString(StandardCharsets.UTF_8);
        // Index 0 is the output before the first "screen: " frame, so 1 to 6 are the six frames in
        // script order.
        List<String> frames = Arrays.asList(output.split("\nscreen: ")).subList(1, 7);

        // The tabs, and the entries under their headings with the default as status.
        String all = frames.get(0);
        assertTrue(all.contains("com.mg37.texturemixer.gui.TextureMixerScreen"), output);
        for (String tab : List.of("All", "Blocks", "Items", "GUI", "Sounds")) {
            assertTrue(all.contains("x16 \"" + tab + "\"\n"), all);
        }
        // (?s) lets .* span lines, so only the order is checked: each heading, then its entries.
        assertTrue(all.matches("(?s).*#FFFFFF55 Blocks\n.*#FF6F6F6F Default\n.*Stone\n.*#FFFFFF55 Items\n.*Diamond\n"
                + ".*#FFFFFF55 GUI\n.*Heart\n.*#FFFFFF55 Sounds\n.*Cave\n.*"), all);
        // The search narrows the list.
        assertTrue(frames.get(1).contains("Stone") && !frames.get(1).contains("Diamond"), frames.get(1));
        // A pick: the status names the pack and the entry is marked.
        assertTrue(frames.get(2).contains("#FFFFFF55 alpha\n") && frames.get(2).contains("#FFFFFF55 *\n"), frames.get(2));
        // The Apply label counts the picks not yet applied, one here.
        assertTrue(frames.get(2).contains("\"Apply (1)\""), frames.get(2));
        // Applied: the generated pack serves alpha's file; opened again, the entry keeps the pick.
        assertTrue(output.contains("resource " + STONE + ": texturemixer:generated"), output);
        // Once applied, the * mark is gone while the status still names alpha.
        assertTrue(frames.get(3).contains("#FFFFFF55 alpha\n") && !frames.get(3).contains(" *\n"), frames.get(3));
        // Reset all brings the default back, and after Apply the top pack serves the file again.
        assertFalse(frames.get(4).contains(" alpha\n"), frames.get(4));
        // Only the last resource report counts; the earlier one named the generated pack.
        assertTrue(output.substring(output.lastIndexOf("resource " + STONE)).startsWith("resource " + STONE + ": file/beta"),
                output);
        // With no packs, the empty message.
        assertTrue(frames.get(5).contains("No pack conflicts here."), frames.get(5));
    }

    /** A folder pack changing the same block, item, GUI sprite and sound, with {@code extra} files. */
    private void pack(String name, int rgb, String... extra) throws IOException {
        Path assets = gameDir.resolve(name).resolve("assets/minecraft");
        Files.createDirectories(assets);
        Files.writeString(gameDir.resolve(name).resolve("pack.mcmeta"),
                "{\"pack\":{\"description\":\"" + name + "\",\"pack_format\":46}}");
        for (String png : List.of("textures/block/stone.png", "textures/item/diamond.png",
                "textures/gui/sprites/hud/heart/full.png")) {
            // Each pack's colour gives its PNGs different bytes, so the comparison after Apply
            // tells whose texture was copied.
            BufferedImage image = new BufferedImage(16, 16, BufferedImage.TYPE_INT_ARGB);
            image.setRGB(0, 0, 16, 16, filled(0xFF000000 | rgb), 0, 16);
            Files.createDirectories(assets.resolve(png).getParent());
            ImageIO.write(image, "png", assets.resolve(png).toFile());
        }
        Files.createDirectories(assets.resolve("sounds/ambient/cave"));
        Files.writeString(assets.resolve("sounds/ambient/cave/cave1.ogg"), name);
        for (String file : extra) {
            Files.createDirectories(assets.resolve(file).getParent());
            Files.writeString(assets.resolve(file), "{}");
        }
    }

    private byte[] read(String file) {
        try {
            return Files.readAllBytes(gameDir.resolve(file));
        } catch (IOException e) {
            // Unchecked, so the script's Runnable check can call read.
            throw new IllegalStateException(e);
        }
    }

    private static int[] filled(int argb) {
        int[] pixels = new int[16 * 16];
        Arrays.fill(pixels, argb);
        return pixels;
    }

    /** The commands, one a line; a Runnable runs at its place. */
    private static BufferedReader script(Object... commands) {
        Deque<Object> queue = new ArrayDeque<>(List.of(commands));
        return new BufferedReader(Reader.nullReader()) {
            @Override
            public String readLine() {
                // An empty queue gives null, which ends the input for the reader.
                Object next = queue.poll();
                // A check runs when the next line is asked for; its failing assertion is thrown
                // out of readLine.
                if (next instanceof Runnable check) {
                    check.run();
                    return readLine();
                }
                return (String) next;
            }
        };
    }
}
