/*
 * Checks that going back to a pack selection while a scan of its replacement is still held loses
 * no conflict pick. Three packs each provide the same zombie texture, and the config picks red for
 * that conflict. A scanner registered in the game class loader stalls every scan whose selection
 * lacks red. The scripted launcher session selects vanilla and blue, then at once adds red again,
 * and the test asserts that no "picks were dropped" message appears and that the config is
 * unchanged.
 */
package com.mg37.texturemixer.scan;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;

import com.mg37.texturemixer.api.TextureMixerApi;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.io.StringReader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import net.minecraft.resources.ResourceLocation;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import standin.Launcher;

/** A quick return to the previous pack selection while its replacement is still scanning. */
class ScanManagerTest {
    /**
     * All three packs hold this path, so they conflict on one texture.
     */
    private static final String ZOMBIE = "assets/minecraft/textures/entity/zombie/zombie.png";

    @TempDir
    Path gameDir;

    @Test
    void quickReturnToThePreviousSelectionScansAgainAndKeepsThePick() throws Exception {
        for (String pack : List.of("vanilla", "resourcepacks/blue", "resourcepacks/red")) {
            Path root = gameDir.resolve(pack);
            Files.createDirectories(root.resolve(ZOMBIE).getParent());
            Files.writeString(root.resolve("pack.mcmeta"), "{\"pack\":{\"pack_format\":46,\"description\":\"\"}}");
            // Contents differ per pack so that the files are not identical.
            Files.writeString(root.resolve(ZOMBIE), "zombie of " + pack);
        }
        Files.createDirectories(gameDir.resolve("config"));
        // The key pairs a category with the mob id and names the chosen pack; the assertion at the
        // end compares the file to this exact text.
        String config = "{\"conflicts\":{\"mobs|minecraft:zombie\":\"file/red\"}}";
        Files.writeString(gameDir.resolve("config/texturemixer.json"), config);
        // Called reflectively through the game loader so that the registration reaches the classes
        // the launched game uses; a direct call would use the test loader's copies.
        Launcher.gameLoader().loadClass(InGame.class.getName()).getMethod("holdScansWithoutRed").invoke(null);

        ByteArrayOutputStream output = new ByteArrayOutputStream();
        // The script selects vanilla and blue, whose scan is held because red is missing, then
        // restores red before that scan ends. The output stream autoflushes in UTF-8.
        Launcher.run(new String[] {"--gameDir", gameDir.toString()},
                new BufferedReader(new StringReader("wait\nselect vanilla file/blue\nselect vanilla file/blue file/red\n"
                        + "wait\ntoasts\nquit\n")), new PrintStream(output, true, StandardCharsets.UTF_8));

        // The full output is the failure message, to help diagnose a failure.
        assertFalse(output.toString(StandardCharsets.UTF_8).contains("picks were dropped"), output.toString());
        // Whitespace is stripped so that only the content is compared with the one-line JSON
        // written above.
        assertEquals(config, Files.readString(gameDir.resolve("config/texturemixer.json")).replaceAll("\\s", ""));
    }

    /** Runs inside the game class loader, where the mod runs. */
    public static final class InGame {
        /** Holds the scan of a selection without pack red until a newer scan cancels it (10 s at most). */
        public static void holdScansWithoutRed() {
            // Scans of a selection containing red pass at once; the others spin until they are
            // cancelled or 10 s pass.
            TextureMixerApi.registerScanner(ResourceLocation.fromNamespaceAndPath("test", "hold"), (resources, cancelled) -> {
                long end = System.currentTimeMillis() + 10_000;
                while (resources.listPacks().noneMatch(pack -> pack.packId().equals("file/red"))
                        && !cancelled.getAsBoolean() && System.currentTimeMillis() < end) {
                    Thread.onSpinWait();
                }
                // Returns TRUE however the loop ended, including on timeout.
                return Boolean.TRUE;
            });
        }
    }
}
