package com.mg37.texturemixer.gui;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.image.BufferedImage;
import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.io.StringReader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.imageio.ImageIO;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.Timeout;
import org.junit.jupiter.api.io.TempDir;

import standin.Launcher;

/**
 * The Mobs tab groups the zombie under its heading; the entity preview draws it with the browsed pack's
 * preview texture, and its corner label switches to the baby, in a run of the launcher.
 */
class MobPreviewTest {
    /**
     * One special draw of a preview texture with 24 vertices, the box. Group 1 is the texture id.
     */
    private static final Pattern DRAWN = Pattern.compile("special (texturemixer:preview/\\S+) 24\n");

    @TempDir
    Path gameDir;

    @Test
    @Timeout(300)
    void zombieIsGroupedAndDrawnWithTheBrowsedPacksTexture() throws Exception {
        // The same blank 64x64 zombie goes in vanilla and both packs, so only the pack, not the
        // pixels, can tell the preview textures apart.
        for (String pack : new String[] {"vanilla", "resourcepacks/red", "resourcepacks/blue"}) {
            Path png = gameDir.resolve(pack + "/assets/minecraft/textures/entity/zombie/zombie.png");
            Files.createDirectories(png.getParent());
            ImageIO.write(new BufferedImage(64, 64, BufferedImage.TYPE_INT_ARGB), "png", png.toFile());
            Files.writeString(gameDir.resolve(pack + "/pack.mcmeta"), "{\"pack\":{\"description\":\"\",\"pack_format\":46}}");
        }

        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        // At 427x240: the Mobs tab at 152,14, the Zombie row at 80,75 (under its heading), the preview's next arrow
        // at 345,68, its "Show baby" label at 360,101.
        Launcher.run(new String[] {"--gameDir", gameDir.toString()}, new BufferedReader(new StringReader(
                "wait\nkey V\ntick\nclick 152 14\nclick 80 75\nwait\nscreen\nclick 345 68\nscreen\n"
                        + "click 360 101\ntick\nscreen\n")),
                new PrintStream(bytes, true, StandardCharsets.UTF_8));
        String output = bytes.toString(StandardCharsets.UTF_8);
        // frames[0] is the output before the first "screen" command. frames[1] to frames[3] are
        // the three screen dumps in input order.
        String[] frames = output.split("\nscreen: ");

        // The box's 24 vertices under the browsed pack's preview texture, not the game's; Next moves them to the
        // other pack's.
        Matcher red = DRAWN.matcher(frames[1]);
        Matcher blue = DRAWN.matcher(frames[2]);
        // (?s) lets ".*" run across lines.
        assertTrue(frames[1].matches("(?s).*#FFFFFF55 Hostile mobs\n.*zombie_spawn_egg.*Show baby\n.*"), frames[1]);
        assertTrue(frames[1].contains("#FFFFFF55 red\n") && red.find(), frames[1]);
        assertTrue(frames[2].contains("#FFFFFF55 blue\n") && blue.find(), frames[2]);
        // The two packs get different preview ids even though their images are identical.
        assertNotEquals(red.group(1), blue.group(1));
        // The game's own zombie texture must never be drawn in the preview.
        assertFalse(output.contains("special minecraft:textures/entity/zombie/zombie.png"), output);
        assertTrue(frames[3].contains(" Show adult\n"), frames[3]);
    }
}
