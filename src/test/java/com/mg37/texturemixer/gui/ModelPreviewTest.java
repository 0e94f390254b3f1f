/*
 * Lays out a vanilla folder and one resource pack p in a temporary directory, starts the game with
 * both selected, and checks the quads ModelMeshBuilder builds for a block and an item. Model
 * parents and #texture references are resolved across both sources, and each quad takes the
 * preview texture that PackPreviewTextures.get gives for the pack serving that file: null for
 * vanilla, "file/p" for the pack. start() must run before building, since the builder reads the
 * loaded packs through its PackLookup. A last case checks that RenderType's texture follows
 * PreviewTextures' remap only between begin and end.
 */
package com.mg37.texturemixer.gui;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;

import com.mg37.texturemixer.preview.ModelPreviewRenderState.RenderQuad;

import java.awt.image.BufferedImage;
import java.lang.reflect.Method;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.Map;

import javax.imageio.ImageIO;

import net.minecraft.client.Minecraft;
import net.minecraft.client.resources.ClientPackSource;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.packs.PackType;
import net.minecraft.server.packs.repository.FolderRepositorySource;
import net.minecraft.server.packs.repository.PackRepository;
import net.minecraft.server.packs.repository.PackSource;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import standin.Launcher;

/** Block and item model meshes from one pack over vanilla, and the entity texture remap. */
class ModelPreviewTest {
    /**
     * A full cube whose faces each name a # reference; only north sets uv, the left half 0..8 of
     * 16, and a rotation of 90, the others take the default uv.
     */
    private static final String CUBE = """
        {"elements": [{"from": [0, 0, 0], "to": [16, 16, 16], "faces": {
          "down": {"texture": "#down", "cullface": "down"}, "up": {"texture": "#up", "cullface": "up"},
          "north": {"uv": [0, 0, 8, 16], "rotation": 90, "texture": "#north", "cullface": "north"},
          "south": {"texture": "#south", "cullface": "south"},
          "west": {"texture": "#west", "cullface": "west"}, "east": {"texture": "#east", "cullface": "east"}}}]}""";

    @TempDir
    Path dir;

    @Test
    void cubeWithParentAndTextureReferencesGivesSixQuads() throws Exception {
        vanilla("models/block/cube.json", CUBE);
        // cube_column maps the two ends to #end and the four sides to #side, to be filled by a
        // child model.
        vanilla("models/block/cube_column.json", """
            {"parent": "block/cube", "textures": {"down": "#end", "up": "#end", "north": "#side",
              "south": "#side", "west": "#side", "east": "#side"}}""");
        vanilla("textures/block/log_top.png", null);
        // The expected textures come from block/log, the axis=y variant's model; block/other has
        // no file.
        pack("blockstates/log.json", "{\"variants\": {\"axis=y\": {\"model\": \"minecraft:block/log\"}, \"axis=x\": {\"model\": \"minecraft:block/other\"}}}");
        // The chain log, cube_column, cube turns "#down" into "#end" into minecraft:block/log_top,
        // served by vanilla, while "block/log" without a namespace resolves to minecraft and the
        // pack's file.
        pack("models/block/log.json", "{\"parent\": \"minecraft:block/cube_column\", \"textures\": {\"end\": \"minecraft:block/log_top\", \"side\": \"block/log\"}}");
        pack("textures/block/log.png", null);

        List<RenderQuad> quads = new ModelMeshBuilder(start()).buildBlock("minecraft", "log");

        // down, up, north, south, west, east; the top from vanilla, the side from the pack
        ResourceLocation top = PackPreviewTextures.get(null, ResourceLocation.parse("minecraft:textures/block/log_top.png")).texture();
        ResourceLocation side = PackPreviewTextures.get("file/p", ResourceLocation.parse("minecraft:textures/block/log.png")).texture();
        assertEquals(List.of(top, top, side, side, side, side), quads.stream().map(RenderQuad::texture).toList());
        // North's uv 0,0,8,16 in 16 units scales to u 0..0.5, v 0..1, and the 90 rotation starts
        // the corners at (0,1): (0,1), (0.5,1), (0.5,0), (0,0).
        assertArrayEquals(new float[]{0, 1, 0.5f, 1, 0.5f, 0, 0, 0}, quads.get(2).uvs());
        // South has no uv, so it spans the whole texture: (0,0), (0,1), (1,1), (1,0).
        assertArrayEquals(new float[]{0, 0, 0, 1, 1, 1, 1, 0}, quads.get(3).uvs());
        // Block units 0..16 map to -0.5..0.5, so the south face lies at z 0.5 with corners
        // (-0.5,0.5), (-0.5,-0.5), (0.5,-0.5), (0.5,0.5) in x and y.
        assertArrayEquals(new float[]{-0.5f, 0.5f, 0.5f, -0.5f, -0.5f, 0.5f, 0.5f, -0.5f, 0.5f, 0.5f, 0.5f, 0.5f},
            quads.get(3).positions());
    }

    @Test
    void itemDefinitionGivesGeneratedLayersInTheInventoryAndItsFallbackElsewhere() throws Exception {
        vanilla("models/block/cube.json", CUBE);
        vanilla("models/item/generated.json", "{\"parent\": \"builtin/generated\"}");
        // In the gui or fixed context the definition picks item/wand; elsewhere using_item false
        // picks wand_3d, and true gives the empty model.
        vanilla("items/wand.json", """
            {"model": {"type": "minecraft:select", "property": "minecraft:display_context",
              "cases": [{"when": ["gui", "fixed"], "model": {"type": "minecraft:model", "model": "minecraft:item/wand"}}],
              "fallback": {"type": "minecraft:condition", "property": "minecraft:using_item",
                "on_true": {"type": "minecraft:empty"}, "on_false": {"type": "minecraft:model", "model": "minecraft:item/wand_3d"}}}}""");
        // wand_3d sets only north, so of its cube's six faces only that one resolves to a texture.
        vanilla("models/item/wand_3d.json", "{\"parent\": \"block/cube\", \"textures\": {\"north\": \"item/wand\"}}");
        pack("models/item/wand.json", "{\"parent\": \"item/generated\", \"textures\": {\"layer0\": \"item/wand\", \"layer1\": \"item/wand_tip\"}}");
        pack("textures/item/wand.png", null);
        pack("textures/item/wand_tip.png", null);

        ModelMeshBuilder builder = new ModelMeshBuilder(start());
        // Passing true builds for the inventory, taking the gui case of the select.
        List<RenderQuad> inventory = builder.buildItem("minecraft", "wand", true);

        // back and front of each layer, the whole texture on each
        ResourceLocation wand = PackPreviewTextures.get("file/p", ResourceLocation.parse("minecraft:textures/item/wand.png")).texture();
        ResourceLocation tip = PackPreviewTextures.get("file/p", ResourceLocation.parse("minecraft:textures/item/wand_tip.png")).texture();
        assertEquals(List.of(wand, wand, tip, tip), inventory.stream().map(RenderQuad::texture).toList());
        // Each layer's first quad has u mirrored, (1,0), (1,1), (0,1), (0,0), and its second the
        // plain order.
        assertArrayEquals(new float[]{1, 0, 1, 1, 0, 1, 0, 0}, inventory.get(0).uvs());
        assertArrayEquals(new float[]{0, 0, 0, 1, 1, 1, 1, 0}, inventory.get(1).uvs());
        // only the north face of the fallback's cube has a texture
        assertEquals(List.of(wand), builder.buildItem("minecraft", "wand").stream().map(RenderQuad::texture).toList());
    }

    @Test
    void renderTypeTextureFollowsTheActiveRemapOnly() throws Exception {
        // RenderType and PreviewTextures must be the classes of the launcher's game loader, so
        // they are reached only by reflection.
        ClassLoader game = Launcher.gameLoader();
        Class<?> id = game.loadClass("net.minecraft.resources.ResourceLocation");
        Method parse = id.getMethod("parse", String.class);
        Object pig = parse.invoke(null, "minecraft:textures/entity/pig/pig.png");
        Object mixed = parse.invoke(null, "texturemixer:preview/0");
        Class<?> textures = game.loadClass("com.mg37.texturemixer.preview.PreviewTextures");
        Class<?> renderType = game.loadClass("net.minecraft.client.renderer.RenderType");
        Method texture = renderType.getMethod("texture");
        Method cutout = renderType.getMethod("entityCutoutNoCull", id);

        // While begin's map is active, the pig texture in entityCutoutNoCull comes back as the
        // mixed id; after end it is the original again.
        textures.getMethod("begin", Map.class).invoke(null, Map.of(pig, mixed));
        assertEquals(mixed, texture.invoke(cutout.invoke(null, pig)));
        textures.getMethod("end").invoke(null);
        assertEquals(pig, texture.invoke(cutout.invoke(null, pig)));
    }

    /** Starts the game stand-in with the vanilla folder and the pack file/p selected; the lookup of that pack. */
    private PackLookup start() throws Exception {
        // FolderRepositorySource lists the folder p under the id "file/p".
        write(dir.resolve("resourcepacks/p/pack.mcmeta"), "{\"pack\": {\"pack_format\": 46, \"description\": \"p\"}}");
        PackRepository repository = new PackRepository(new ClientPackSource(dir.resolve("vanilla")),
            new FolderRepositorySource(dir.resolve("resourcepacks"), PackType.CLIENT_RESOURCES, PackSource.DEFAULT));
        Minecraft minecraft = new Minecraft(dir, repository, List.of());
        // reload must come first so the repository knows both packs before setSelected names them;
        // vanilla is listed first and p after it.
        repository.reload();
        repository.setSelected(List.of(ClientPackSource.VANILLA_ID, "file/p"));
        // join blocks until the resource reload is done, so the builder sees both packs' files.
        minecraft.reloadResourcePacks().join();
        return PackLookup.of("file/p");
    }

    private void vanilla(String path, String text) throws Exception {
        write(dir.resolve("vanilla/assets/minecraft/" + path), text);
    }

    private void pack(String path, String text) throws Exception {
        write(dir.resolve("resourcepacks/p/assets/minecraft/" + path), text);
    }

    /** The text, or for null a 16x16 opaque png. */
    private static void write(Path file, String text) throws Exception {
        Files.createDirectories(file.getParent());
        // A null text means an image is written instead.
        if (text != null) {
            Files.writeString(file, text);
            return;
        }
        BufferedImage image = new BufferedImage(16, 16, BufferedImage.TYPE_INT_ARGB);
        // Only pixel 0,0 is set; the other 255 pixels stay 0, fully transparent.
        image.setRGB(0, 0, 0xFF336699);
        ImageIO.write(image, "png", file.toFile());
    }
}
