/*
 * Builds folder packs in a temporary directory, scans them with ConflictScanner, and feeds the
 * result and a pick per object key to DependencyResolver.build, which returns the generated pack's
 * files by path. The tests check how CIT, sky, animation, ESF sound, custom color, OptiGUI and
 * JSON modifier rules from different packs are grouped into one object, and which replacement body
 * each losing pack's rule file gets. Each test fills packs through pack() before scan() reads
 * them, and passes the same map to build.
 */
package com.mg37.texturemixer.conflict;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.google.gson.JsonObject;
import com.mg37.texturemixer.compat.Json;

import java.io.StringReader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.Properties;

import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.packs.PackLocationInfo;
import net.minecraft.server.packs.PackResources;
import net.minecraft.server.packs.PackType;
import net.minecraft.server.packs.PathPackResources;
import net.minecraft.server.packs.repository.PackSource;
import net.minecraft.server.packs.resources.MultiPackResourceManager;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class PackRulesTest {
    @TempDir
    Path dir;

    /**
     * Pack id to resources; scan() looks ids up here in the order given, and build receives the
     * whole map.
     */
    private final Map<String, PackResources> packs = new HashMap<>();

    @Test
    void pickingOnePackTurnsOffTheOtherPacksCitSkyAndOptiGuiRules() throws Exception {
        // A vanilla item definition makes the diamond sword an object that vanilla also serves.
        pack("vanilla", "minecraft/items/diamond_sword.json", "{}");
        pack("file/a",
                "minecraft/optifine/cit/sword.properties", "items=diamond_sword\ntexture=sword_a\n",
                "minecraft/optifine/cit/sword_a.png", "a",
                "minecraft/optifine/sky/world0/sky1.properties", "source=./stars.png\n",
                "minecraft/optifine/sky/world0/stars.png", "a",
                "optigui/gui/chest.ini", "[chest]\nreplacement = chest.png\n");
        pack("file/b",
                "minecraft/optifine/cit/b/fancy.properties", "items=minecraft:diamond_sword\n",
                "minecraft/optifine/cit/b/fancy.png", "b",
                "minecraft/optifine/sky/world0/sky1.properties", "source=./sky1.png\n",
                "minecraft/optifine/sky/world0/sky2.properties", "source=./sky2.png\n",
                "optigui/gui/fancy.ini", "# fancy\n[chest #1]\nreplacement = fancy_chest.png\n\n"
                        + "[furnace]\nreplacement = ./fancy_furnace.png\n");
        // sources() keeps this order, as the next assertion shows.
        ConflictScanner.ConflictScanResult scan = scan("vanilla", "file/a", "file/b");

        ConflictScanner.ConflictObject sword = scan.get("items|minecraft:diamond_sword");
        assertEquals(List.of("vanilla", "file/a", "file/b"), sword.sources());
        // texture=sword_a brings sword_a.png in with its rule; in both lists the files appear in
        // path order, so "sword.properties" sorts before "sword_a.png" and "fancy.png" before
        // "fancy.properties".
        assertEquals(List.of(id("minecraft:optifine/cit/sword.properties"), id("minecraft:optifine/cit/sword_a.png")),
                sword.files("file/a"));
        // fancy.properties has no texture key, yet fancy.png in the same folder joins it.
        assertEquals(List.of(id("minecraft:optifine/cit/b/fancy.png"), id("minecraft:optifine/cit/b/fancy.properties")),
                sword.files("file/b"));
        // Sky rules from both packs meet in one "other" object per world folder, and the [chest]
        // and [chest #1] OptiGUI sections both land on the container/generic_54 GUI object.
        assertEquals(List.of("file/a", "file/b"), scan.get("other|minecraft:optifine/sky/world0").sources());
        assertEquals(List.of("file/a", "file/b"), scan.get("gui|minecraft:container/generic_54").sources());

        // file/a wins all three objects, so file/b's rule files for them must be overridden.
        Map<String, byte[]> files = DependencyResolver.build(scan, Map.of(
                "items|minecraft:diamond_sword", "file/a",
                "other|minecraft:optifine/sky/world0", "file/a",
                "gui|minecraft:container/generic_54", "file/a"), packs);
        assertArrayEquals(PackRules.DISABLED_CIT, files.get("assets/minecraft/optifine/cit/b/fancy.properties"));
        // sky1.properties exists in both packs; the picked pack's text is written, not a disabled
        // body.
        assertEquals("source=./stars.png\n", text(files, "assets/minecraft/optifine/sky/world0/sky1.properties"));
        // sky2.properties exists only in file/b, so it gets the disabled body, and a
        // texturemixer_off.png is added to the same folder.
        assertArrayEquals(PackRules.DISABLED_SKY, files.get("assets/minecraft/optifine/sky/world0/sky2.properties"));
        assertTrue(files.containsKey("assets/minecraft/optifine/sky/world0/texturemixer_off.png"));
        // file/b's ini keeps its comment line and the [furnace] section, which no pick touches,
        // loses [chest #1], and gains a leading ';' note.
        assertEquals("; Texture Mixer: another pack was picked for some of these screens, their sections are removed\n"
                        + "# fancy\n[furnace]\nreplacement = ./fancy_furnace.png\n",
                text(files, "assets/optigui/gui/fancy.ini"));
    }

    @Test
    void animationAndSoundRulesJoinTheirMobAndAreTurnedOff() throws Exception {
        // Animation rules whose "to" is the creeper texture, and ESF files under
        // esf/entity/creeper, are expected to join mobs|minecraft:creeper.
        pack("vanilla", "minecraft/textures/entity/creeper/creeper.png", "v");
        pack("file/a",
                "minecraft/optifine/anim/glow.properties", "from=./glow.png\nto=textures/entity/creeper/creeper.png\n",
                "minecraft/optifine/anim/glow.png", "a",
                "minecraft/esf/entity/creeper/primed.properties", "sounds.1=2\n",
                "minecraft/esf/entity/creeper/primed2.ogg", "a");
        // file/b uses the mcpatcher folder, a "~/" path in "from", and an ESF JSON whose sound
        // name mob/hiss resolves to sounds/mob/hiss.ogg.
        pack("file/b",
                "minecraft/mcpatcher/anim/eyes.properties", "from=~/anim/eyes.png\nto=textures/entity/creeper/creeper.png\n",
                "minecraft/mcpatcher/anim/eyes.png", "b",
                "minecraft/esf/entity/creeper/hurt2.json", "{\"sounds\":[{\"name\":\"mob/hiss\"}]}",
                "minecraft/sounds/mob/hiss.ogg", "b");
        ConflictScanner.ConflictScanResult scan = scan("vanilla", "file/a", "file/b");

        ConflictScanner.ConflictObject creeper = scan.get("mobs|minecraft:creeper");
        assertTrue(creeper.files("file/a").contains(id("minecraft:optifine/anim/glow.png")));
        assertTrue(creeper.files("file/b").containsAll(List.of(id("minecraft:mcpatcher/anim/eyes.png"),
                id("minecraft:esf/entity/creeper/hurt2.json"), id("minecraft:sounds/mob/hiss.ogg"))));

        // Picking file/a for the creeper turns off file/b's animation and sound rules.
        Map<String, byte[]> files = DependencyResolver.build(scan, Map.of("mobs|minecraft:creeper", "file/a"), packs);
        assertArrayEquals(PackRules.DISABLED_ANIM, files.get("assets/minecraft/mcpatcher/anim/eyes.properties"));
        // The animation off texture is added once under the texturemixer namespace, not beside
        // each rule.
        assertTrue(files.containsKey("assets/texturemixer/textures/misc/animation_off.png"));
        // The disabled ESF body is written at hurt.properties, derived from file/b's hurt2.json:
        // the trailing digit and the .json extension are dropped.
        assertArrayEquals(PackRules.DISABLED_ESF, files.get("assets/minecraft/esf/entity/creeper/hurt.properties"));
    }

    @Test
    void jsonModifiersJoinTheObjectTheyTargetAndAreTurnedOff() throws Exception {
        // The vanilla item and blockstate make the sword and stone objects that the modifiers
        // below target.
        pack("vanilla", "minecraft/items/diamond_sword.json", "{}", "minecraft/blockstates/stone.json", "{}");
        // The variants-cit custom_name rule pulls in textures under its modelPrefix, item/named/,
        // and the Polytone modifier named stone.json has no targets key, so its file name picks
        // the block.
        pack("file/a",
                "minecraft/variants-cit/item/sword.json",
                "{\"type\":\"custom_name\",\"items\":\"diamond_sword\",\"modelPrefix\":\"item/named/\"}",
                "minecraft/textures/item/named/excalibur.png", "a",
                "minecraft/polytone/block_modifiers/stone.json", "{\"sound_type\":\"amethyst\"}");
        // The Fusion modifier lists its targets and appends item/fire; the Polytone modifier lives
        // in another namespace, targets stone explicitly, and names colormap bpack:grey, which
        // resolves to bpack:polytone/colormaps/grey.png.
        pack("file/b",
                "minecraft/fusion/model_modifiers/items/fire.json",
                "{\"targets\":[\"minecraft:diamond_sword\"],\"append_models\":[{\"model\":\"item/fire\"}]}",
                "minecraft/models/item/fire.json", "{}",
                "bpack/polytone/block_modifiers/grey.json", "{\"targets\":[\"minecraft:stone\"],\"colormap\":\"bpack:grey\"}",
                "bpack/polytone/colormaps/grey.png", "b");
        ConflictScanner.ConflictScanResult scan = scan("vanilla", "file/a", "file/b");

        assertTrue(scan.get("items|minecraft:diamond_sword").files("file/a")
                .contains(id("minecraft:textures/item/named/excalibur.png")));
        assertTrue(scan.get("items|minecraft:diamond_sword").files("file/b").contains(id("minecraft:models/item/fire.json")));
        assertTrue(scan.get("blocks|minecraft:stone").files("file/b").contains(id("bpack:polytone/colormaps/grey.png")));

        Map<String, byte[]> files = DependencyResolver.build(scan, Map.of(
                "items|minecraft:diamond_sword", "file/a", "blocks|minecraft:stone", "file/a"), packs);
        // The Fusion modifier is rewritten with an empty targets list instead of a fixed body,
        // while the Polytone one gets DISABLED_POLYTONE.
        assertEquals("{\"targets\":[]}", text(files, "assets/minecraft/fusion/model_modifiers/items/fire.json"));
        assertArrayEquals(PackRules.DISABLED_POLYTONE, files.get("assets/bpack/polytone/block_modifiers/grey.json"));
    }

    @Test
    void customColorsKeepOnlyThePickedColormaps() throws Exception {
        // file/a has only a colormap image; file/b has the color.properties, a swampgrass colormap
        // rule and a custom block colormap.
        pack("file/a", "minecraft/optifine/colormap/swampgrass.png", "a");
        pack("file/b",
                "minecraft/optifine/color.properties", "lilypad=ff0000\n",
                "minecraft/optifine/colormap/swampgrass.properties", "format=grid\n",
                "minecraft/optifine/colormap/custom/stone.properties", "blocks=stone\n",
                "minecraft/optifine/colormap/custom/stone.png", "b");
        ConflictScanner.ConflictScanResult scan = scan("file/a", "file/b");

        // All custom colors form the single object other|minecraft:optifine/color.
        Map<String, byte[]> files = DependencyResolver.build(scan, Map.of("other|minecraft:optifine/color", "file/a"), packs);
        assertArrayEquals(PackRules.DISABLED_COLOR_PROPERTIES, files.get("assets/minecraft/optifine/color.properties"));
        // file/b's swampgrass rule becomes the default colormap body.
        assertArrayEquals(PackRules.DEFAULT_COLORMAP, files.get("assets/minecraft/optifine/colormap/swampgrass.properties"));
        // The custom colormap keeps a properties file, but its source is pointed at a
        // stone_texturemixer_off.png beside it, which build does not add.
        Properties stone = properties(files.get("assets/minecraft/optifine/colormap/custom/stone.properties"));
        assertEquals("minecraft:optifine/colormap/custom/stone_texturemixer_off.png", stone.getProperty("source"));
        assertFalse(files.containsKey("assets/minecraft/optifine/colormap/custom/stone_texturemixer_off.png"));
    }

    @Test
    void replacementBodiesAreFilesOfTheirFormat() throws Exception {
        // Each JSON-format body, including disabledFusion's for a given path, must parse to a JSON
        // object.
        for (byte[] json : List.of(PackRules.DISABLED_NUIT, PackRules.DISABLED_FUSION_MODEL, PackRules.DISABLED_ATHENA,
                PackRules.DISABLED_BETTERGRASS, PackRules.DISABLED_POLYTONE, PackRules.EMPTY_MOREMCMETA,
                PackRules.disabledFusion("fusion/model_modifiers/entities/a.json"))) {
            assertInstanceOf(JsonObject.class, Json.parse(new String(json, StandardCharsets.UTF_8)));
        }
        // The keys each format requires.
        assertTrue(properties(PackRules.DISABLED_SKY).keySet().containsAll(List.of("startFadeIn", "endFadeIn", "endFadeOut")));
        assertTrue(properties(PackRules.DISABLED_ANIM).keySet().containsAll(List.of("from", "to", "x", "y", "w", "h")));
        assertTrue(properties(PackRules.DISABLED_GUI).keySet().containsAll(List.of("container", "texture")));
        assertTrue(properties(PackRules.DISABLED_CIT).keySet().containsAll(List.of("type", "items")));
        // The ESF body maps sound slot 1 to "1".
        assertEquals("1", properties(PackRules.DISABLED_ESF).getProperty("sounds.1"));
        // The color properties body holds no keys at all.
        assertTrue(properties(PackRules.DISABLED_COLOR_PROPERTIES).isEmpty());
        // A second screen's pass keeps one header line.
        byte[] once = PackRules.withoutOptiGuiSections("[chest]\n[furnace]\n".getBytes(StandardCharsets.UTF_8), "container/generic_54");
        assertEquals(new String(once, StandardCharsets.UTF_8).replace("[furnace]\n", ""),
                new String(PackRules.withoutOptiGuiSections(once, "container/furnace"), StandardCharsets.UTF_8));
    }

    private ConflictScanner.ConflictScanResult scan(String... ids) {
        // Packs are stacked in the order of ids; the supplier answers false on every call.
        return ConflictScanner.scan(new MultiPackResourceManager(PackType.CLIENT_RESOURCES,
                List.of(ids).stream().map(packs::get).toList()), () -> false);
    }

    // A folder pack from (path under assets/, content) pairs.
    private void pack(String id, String... files) throws Exception {
        // '/' is replaced so an id such as "file/a" makes one folder, file_a.
        Path root = dir.resolve(id.replace('/', '_'));
        // files alternates path and content; an odd count throws on files[i + 1].
        for (int i = 0; i < files.length; i += 2) {
            Path path = root.resolve("assets/" + files[i]);
            Files.createDirectories(path.getParent());
            Files.writeString(path, files[i + 1]);
        }
        // Only the id "vanilla" is marked BUILT_IN; every other pack is DEFAULT.
        PackSource source = id.equals("vanilla") ? PackSource.BUILT_IN : PackSource.DEFAULT;
        packs.put(id, new PathPackResources(new PackLocationInfo(id, Component.literal(id), source, Optional.empty()), root));
    }

    private static ResourceLocation id(String id) {
        return ResourceLocation.parse(id);
    }

    private static String text(Map<String, byte[]> files, String path) {
        return new String(files.get(path), StandardCharsets.UTF_8);
    }

    private static Properties properties(byte[] body) throws Exception {
        Properties properties = new Properties();
        properties.load(new StringReader(new String(body, StandardCharsets.UTF_8)));
        return properties;
    }
}
