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
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.renderer.Sheets;
import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.world.Difficulty;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.entity.ChestBlockEntity;
import net.minecraft.world.level.block.state.properties.ChestType;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import standin.Launcher;

/** Applying through the launcher: dropped picks, add-on pack writers, the name rule's chest copies and the chest-render hook. */
class NamedChestsTest {
    private static final String CHEST = "assets/minecraft/textures/entity/chest/";

    @TempDir
    static Path gameDir;

    private static ClassLoader game;
    private static final ByteArrayOutputStream output = new ByteArrayOutputStream();

    @BeforeAll
    static void applyInTheLauncher() throws Exception {
        for (String pack : List.of("a", "b")) {
            Path root = gameDir.resolve("resourcepacks/" + pack);
            Files.createDirectories(root.resolve(CHEST));
            Files.writeString(root.resolve("pack.mcmeta"), "{\"pack\":{\"pack_format\":46,\"description\":\"\"}}");
            Files.writeString(root.resolve(CHEST + "normal.png"), "chest of " + pack);
        }
        Files.createDirectories(gameDir.resolve("config"));
        Files.writeString(gameDir.resolve("config/texturemixer.json"),
                "{\"conflicts\":{\"blocks|minecraft:chest\":\"file/gone\"},"
                        + "\"names\":[{\"object\":\"blocks|minecraft:chest\",\"name\":\"Loot\",\"pack\":\"file/b\"}]}");
        game = Launcher.gameLoader();
        game.loadClass(InGame.class.getName()).getMethod("registerWriter").invoke(null);
        Launcher.run(new String[]{"--gameDir", gameDir.toString()},
                new BufferedReader(new StringReader("wait\ntoasts\nquit\n")), new PrintStream(output, true, StandardCharsets.UTF_8));
    }

    @Test
    void pickWhosePackIsGoneIsDroppedWithAToast() throws Exception {
        assertTrue(output.toString(StandardCharsets.UTF_8).contains("1 picks were dropped"), output.toString());
        assertFalse(Files.readString(gameDir.resolve("config/texturemixer.json")).contains("file/gone"));
    }

    @Test
    void addOnPackWriterFileLandsInTheGeneratedPack() throws Exception {
        assertEquals("written by an add-on", new String(generated("assets/addon/hello.txt"), StandardCharsets.UTF_8));
    }

    @Test
    void nameRuleCopiesTheRulePacksChestTexture() throws Exception {
        String copy = CHEST + "tm_" + GuiSplitBuilder.packTag("file/b") + "_normal.png";
        assertArrayEquals("chest of b".getBytes(StandardCharsets.UTF_8), generated(copy));
    }

    @Test
    void hookedChestMaterialSwapsOnlyTheNamedChest() throws Exception {
        assertEquals(List.of("minecraft:entity/chest/tm_" + GuiSplitBuilder.packTag("file/b") + "_normal",
                        "minecraft:entity/chest/normal", "minecraft:entity/chest/normal"),
                game.loadClass(InGame.class.getName()).getMethod("chestTextures").invoke(null));
    }

    private static byte[] generated(String path) throws Exception {
        return Files.readAllBytes(gameDir.resolve("texturemixer/generated_pack/" + path));
    }

    /** Runs inside the game class loader, where the mod's mixins apply. */
    public static final class InGame {
        public static void registerWriter() {
            TextureMixerApi.registerPackWriter((scan, conflicts, babies, packs, files) ->
                    files.put("assets/addon/hello.txt", "written by an add-on".getBytes(StandardCharsets.UTF_8)));
        }

        /** The textures chosen for a chest named "Loot", one named otherwise and an unnamed one. */
        public static List<String> chestTextures() {
            Minecraft mc = Minecraft.getInstance();
            mc.level = new ClientLevel(new ClientLevel.ClientLevelData(Difficulty.NORMAL, false, true),
                    Level.OVERWORLD, null, null);
            List<String> names = Arrays.asList("Loot", "Other", null);
            List<String> textures = new ArrayList<>();
            for (int i = 0; i < names.size(); i++) {
                BlockPos pos = new BlockPos(i, 64, 0);
                mc.level.setBlock(pos, Blocks.CHEST.defaultBlockState(), 3);
                ChestBlockEntity chest = (ChestBlockEntity) mc.level.getBlockEntity(pos);
                if (names.get(i) != null) chest.setCustomName(Component.literal(names.get(i)));
                textures.add(Sheets.chooseMaterial(chest, ChestType.SINGLE, false).texture().toString());
            }
            return textures;
        }
    }
}
