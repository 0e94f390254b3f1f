package com.mg37.texturemixer.conflict;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;
import com.mg37.texturemixer.compat.Json;
import com.mg37.texturemixer.compat.Resources;
import com.mg37.texturemixer.util.Ids;

import java.io.IOException;
import java.io.InputStream;
import java.io.StringReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.Set;
import java.util.TreeSet;
import java.util.function.BiConsumer;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.packs.resources.Resource;
import net.minecraft.server.packs.resources.ResourceManager;

import org.jetbrains.annotations.Nullable;

/**
 * The rule files that other visual mods read from resource packs: which object a rule and the files
 * it names belong to, and replacement bodies that turn another pack's rule off.
 */
public final class PackRules {
    /** The folders OptiFine and its MCPatcher-era layout read. */
    private static final String[] OPTIFINE_ROOTS = {"optifine/", "mcpatcher/"};
    private static final String[] CIT_ROOTS = {"optifine/cit/", "mcpatcher/cit/", "citresewn/cit/"};
    private static final String[] ANIM_ROOTS = {"optifine/anim/", "mcpatcher/anim/", "animatica/anim/"};
    private static final String[] VCIT_ROOTS = {"variants-cit/", "variant-cits/"};

    /** The first line of an OptiGUI file that had sections removed. */
    private static final String OPTIGUI_HEADER =
            "; Texture Mixer: another pack was picked for some of these screens, their sections are removed";

    /** A sky layer drawing the transparent {@code texturemixer_off.png} written beside it. */
    public static final byte[] DISABLED_SKY = bytes(
            "# Texture Mixer: another pack was picked for this sky, this layer is turned off\n"
                    + "source=./texturemixer_off.png\n"
                    + "startFadeIn=0:00\nendFadeIn=0:01\nendFadeOut=0:02\n"
                    + "blend=alpha\n");
    /** A Nuit skybox for a dimension that does not exist. */
    public static final byte[] DISABLED_NUIT = bytes("{\"schemaVersion\":1,\"type\":\"monocolor\","
            + "\"conditions\":{\"dimensions\":{\"entries\":[\"texturemixer:none\"]}}}");
    /** An animation of the transparent 1x1 {@code texturemixer:textures/misc/animation_off.png} onto itself. */
    public static final byte[] DISABLED_ANIM = bytes(
            "# Texture Mixer: another pack was picked for this texture, this animation is turned off\n"
                    + "from=texturemixer:textures/misc/animation_off.png\n"
                    + "to=texturemixer:textures/misc/animation_off.png\n"
                    + "x=0\ny=0\nw=1\nh=1\n");
    /** A chest screen rule whose name pattern matches no name, showing the normal chest texture. */
    public static final byte[] DISABLED_GUI = bytes(
            "# Texture Mixer: another pack was picked for this screen, this rule is turned off\n"
                    + "container=chest\n"
                    + "texture=minecraft:textures/gui/container/generic_54.png\n"
                    + "name=regex:(?!)\n");
    /** An item rule for a stack size no stack has, showing the normal stick texture. */
    public static final byte[] DISABLED_CIT = bytes(
            "# Texture Mixer: another pack was picked for this item, this rule is turned off\n"
                    + "type=item\n"
                    + "items=minecraft:stick\n"
                    + "texture=minecraft:textures/item/stick.png\n"
                    + "stackSize=0\n");
    /** A sound rule that always plays the vanilla sounds (suffix 1). */
    public static final byte[] DISABLED_ESF = bytes(
            "# Texture Mixer: another pack was picked for this mob, its sound variants are turned off\n"
                    + "sounds.1=1\n");
    /** A Fusion (Bedrock geometry) entity model without bones. */
    public static final byte[] DISABLED_FUSION_MODEL = bytes("{\"format_version\":\"1.12.0\",\"minecraft:geometry\":"
            + "[{\"description\":{\"identifier\":\"geometry.texturemixer_off\",\"texture_width\":64,"
            + "\"texture_height\":64},\"bones\":[]}]}");
    /** An Athena file without a loader. */
    public static final byte[] DISABLED_ATHENA = bytes("{}");
    /** A LambdaBetterGrass state with no variant data. */
    public static final byte[] DISABLED_BETTERGRASS = bytes("{\"type\":\"grass\",\"variants\":{}}");
    /** A Polytone modifier with an empty target list, so neither it nor a same-named image applies. */
    public static final byte[] DISABLED_POLYTONE = bytes("{\"targets\":[]}");
    /** MoreMcmeta metadata without sections. */
    public static final byte[] EMPTY_MOREMCMETA = bytes("{}");
    /** A color.properties that sets nothing. */
    public static final byte[] DISABLED_COLOR_PROPERTIES = bytes(
            "# Texture Mixer: another pack was picked for the custom colors, this file is turned off\n");
    /** Colormap properties that leave every setting at its default, as if there were no file. */
    public static final byte[] DEFAULT_COLORMAP = bytes(
            "# Texture Mixer: the picked pack's colormap, with the default settings\n");
    /** The folders a Variants-CIT module's prefix is resolved in. */
    public static final List<String> VCIT_LIBRARIES = List.of("items/", "models/item/", "textures/item/");

    // Containers whose screen texture has another name.
    private static final Map<String, String> SCREENS = Map.ofEntries(
            Map.entry("chest", "generic_54"), Map.entry("trapped_chest", "generic_54"),
            Map.entry("ender_chest", "generic_54"), Map.entry("barrel", "generic_54"),
            Map.entry("chest_boat", "generic_54"), Map.entry("chest_minecart", "generic_54"),
            Map.entry("crafting", "crafting_table"), Map.entry("enchantment", "enchanting_table"),
            Map.entry("chipped_anvil", "anvil"), Map.entry("damaged_anvil", "anvil"),
            Map.entry("dropper", "dispenser"), Map.entry("hopper_minecart", "hopper"),
            Map.entry("donkey", "horse"), Map.entry("mule", "horse"), Map.entry("llama", "horse"),
            Map.entry("trader_llama", "horse"), Map.entry("skeleton_horse", "horse"),
            Map.entry("zombie_horse", "horse"), Map.entry("camel", "horse"),
            Map.entry("smithing_table", "smithing"), Map.entry("wandering_trader", "villager"),
            Map.entry("player", "inventory"));

    // Keys of Fusion block and item modifiers that name models.
    private static final Set<String> FUSION_MODEL_KEYS = Set.of(
            "model", "default_model", "models", "append_models", "default_model_overrides", "append");

    // A numbered ESF variant: the rule's name and the variant number.
    private static final Pattern ESF_VARIANT = Pattern.compile("(.+?)\\d+\\.(json|ogg)");

    // Rule files and the files they name, keyed "namespace:path".
    private final Map<String, FileClassifier.Classification> objects = new HashMap<>();
    // Variants-CIT library folders ("namespace:folder/prefix") and their item.
    private final Map<String, FileClassifier.Classification> variantFolders = new LinkedHashMap<>();

    /** Reads the rule files of the loaded packs; names are matched against {@code anchors}. */
    public void read(ResourceManager resourceManager, FileClassifier.Anchors anchors) {
        for (String root : CIT_ROOTS) {
            each(resourceManager, root, ".properties", (id, text) -> readCit(id, properties(text), anchors));
        }
        for (String root : OPTIFINE_ROOTS) {
            each(resourceManager, root + "gui/container/", ".properties", (id, text) -> readGui(id, properties(text)));
            each(resourceManager, root + "sky/", ".properties", (id, text) -> readSky(id, properties(text)));
        }
        each(resourceManager, "gui/", ".ini", (id, text) -> {
            if (isOptiGuiIni(id)) readOptiGui(id, text);
        });
        each(resourceManager, "sky/", ".json", (id, text) -> readNuit(id, Json.parse(text), anchors));
        each(resourceManager, "esf/", ".json", (id, text) -> readEsf(id, Json.parse(text), anchors));
        each(resourceManager, "fusion/model_modifiers/", ".json",
                (id, text) -> readFusion(id, Json.parse(text), anchors));
        each(resourceManager, "bettergrass/states/", ".json",
                (id, text) -> readBetterGrass(id, Json.parse(text), anchors));
        for (String root : VCIT_ROOTS) {
            each(resourceManager, root, ".json", (id, text) -> readVcit(id, Json.parse(text), anchors));
        }
        each(resourceManager, "polytone/", ".json", (id, text) -> {
            if (isTargetedPolytone(id.getPath())) readPolytone(id, Json.parse(text), anchors);
        });
        // A same-named image belongs to its modifier, else to the object its name names.
        for (ResourceLocation id : Resources.list(resourceManager, "polytone",
                png -> png.getPath().endsWith(".png") && isTargetedPolytone(png.getPath())).keySet()) {
            FileClassifier.Classification target = objects.get(id.getNamespace() + ":" + polytoneJson(id.getPath()));
            put(List.of(id), target != null ? target : polytoneTarget(id, List.of(), anchors));
        }
        // Animations last: the texture they animate may be named by a rule read above.
        for (String root : ANIM_ROOTS) {
            each(resourceManager, root, ".properties", (id, text) -> readAnim(id, properties(text), anchors));
        }
    }

    /** The object a rule names for a rule file or a file it references, else null. */
    @Nullable
    FileClassifier.Classification objectOf(String namespace, String path) {
        String id = namespace + ":" + path;
        FileClassifier.Classification object = objects.get(id);
        if (object != null) return object;
        for (Map.Entry<String, FileClassifier.Classification> folder : variantFolders.entrySet()) {
            if (id.startsWith(folder.getKey())) return folder.getValue();
        }
        return null;
    }

    /** The world folder of an OptiFine/MCPatcher sky file ({@code world0}), else null. */
    @Nullable
    public static String skyWorld(String path) {
        for (String root : OPTIFINE_ROOTS) {
            String sky = root + "sky/";
            if (!path.startsWith(sky)) continue;
            int slash = path.indexOf('/', sky.length());
            return slash > sky.length() ? path.substring(sky.length(), slash) : null;
        }
        return null;
    }

    /** A sky mod's JSON file (Nuit, FabricSkyBoxes). */
    public static boolean isSky(String path) {
        return path.startsWith("sky/") && path.endsWith(".json");
    }

    /**
     * A layer of an OptiFine sky. The sun and moon_phases files replace the sun and moon
     * themselves, so a turned-off copy would hide them: they are not counted.
     */
    public static boolean isSkyRule(String path) {
        if (skyWorld(path) == null || !path.endsWith(".properties")) return false;
        String name = FileClassifier.stem(path);
        return !name.equals("sun") && !name.equals("moon_phases");
    }

    /** An OptiFine custom animation. */
    public static boolean isAnimRule(String path) {
        return startsWithAny(path, ANIM_ROOTS) && path.endsWith(".properties");
    }

    /** An OptiFine custom GUI rule. */
    public static boolean isGuiRule(String path) {
        for (String root : OPTIFINE_ROOTS) {
            if (path.startsWith(root + "gui/container/") && path.endsWith(".properties")) return true;
        }
        return false;
    }

    /** An OptiFine/CIT Resewn custom item rule. */
    public static boolean isCitRule(String path) {
        return startsWithAny(path, CIT_ROOTS) && path.endsWith(".properties");
    }

    /** An OptiGUI file, {@code optigui:gui/**.ini}. */
    public static boolean isOptiGuiIni(ResourceLocation id) {
        return id.getNamespace().equals("optigui") && id.getPath().startsWith("gui/") && id.getPath().endsWith(".ini");
    }

    /**
     * The Entity Sound Features rule a file belongs to: a rule itself, or the rule of a numbered
     * variant ({@code ambient2.json} and {@code ambient2.ogg} belong to {@code ambient.properties}); else null.
     */
    @Nullable
    public static String esfRule(String path) {
        if (!path.startsWith("esf/")) return null;
        if (path.endsWith(".properties")) return path;
        Matcher variant = ESF_VARIANT.matcher(path.substring(path.lastIndexOf('/') + 1));
        return variant.matches() ? FileClassifier.parent(path) + "/" + variant.group(1) + ".properties" : null;
    }

    /** A Fusion entity model. */
    public static boolean isFusionEntityModel(String path) {
        return path.startsWith("fusion/entity_models/") && path.endsWith(".json");
    }

    /** A Fusion block, item or entity model modifier. */
    public static boolean isFusionModifier(String path) {
        return path.startsWith("fusion/model_modifiers/") && path.endsWith(".json");
    }

    /** A Fusion model modifier that targets nothing; entity modifiers also carry their layers. */
    public static byte[] disabledFusion(String path) {
        return bytes(path.startsWith("fusion/model_modifiers/entities/")
                ? "{\"targets\":[],\"layers\":{}}" : "{\"targets\":[]}");
    }

    /** A LambdaBetterGrass state file. */
    public static boolean isBetterGrassState(String path) {
        return path.startsWith("bettergrass/states/") && path.endsWith(".json");
    }

    /** A Variants-CIT module. */
    public static boolean isVcitModule(String path) {
        return startsWithAny(path, VCIT_ROOTS) && path.endsWith(".json");
    }

    /**
     * A module's model prefix inside the {@link #VCIT_LIBRARIES}, without the {@code item/} that
     * prefixes written before Minecraft 1.21.4 start with; null when it has none.
     */
    @Nullable
    public static String vcitPrefix(JsonObject module) {
        if (!(module.get("modelPrefix") instanceof JsonPrimitive prefix) || !prefix.isString()) return null;
        String value = prefix.getAsString();
        if (value.startsWith("item/")) value = value.substring("item/".length());
        return value.isEmpty() ? null : value;
    }

    /** A Polytone modifier or image whose file name can name its target, directly in a modifier folder. */
    public static boolean isTargetedPolytone(String path) {
        String[] parts = path.split("/");
        return parts.length == 3 && parts[0].equals("polytone")
                && (parts[1].endsWith("_modifiers") || parts[1].equals("block_properties"))
                && (path.endsWith(".json") || path.endsWith(".png"));
    }

    /**
     * The modifier a Polytone file belongs to: the file itself, or for an image the same-named
     * JSON without a tint index ({@code _1}) or durability bar ({@code _bar}) suffix.
     */
    public static String polytoneJson(String path) {
        if (path.endsWith(".json")) return path;
        String stem = FileClassifier.withoutExtension(path).replaceFirst("_(\\d+|bar)$", "");
        return stem + ".json";
    }

    /** OptiFine's color.properties or a colormap file. */
    public static boolean isCustomColor(String path) {
        for (String root : OPTIFINE_ROOTS) {
            if (path.equals(root + "color.properties") || path.startsWith(root + "colormap/")) return true;
        }
        return false;
    }

    /** A colormap file without its extension, the name its image and properties share. */
    public static String colormapStem(String path) {
        return FileClassifier.withoutExtension(path);
    }

    /** Colormap properties whose source image does not exist, so the colormap is not loaded. */
    public static byte[] disabledColormap(String namespace, String path) {
        return bytes("# Texture Mixer: another pack was picked for the custom colors, this colormap is turned off\n"
                + "source=" + namespace + ":" + colormapStem(path) + "_texturemixer_off.png\n");
    }

    /** An OptiGUI file without the sections for the screen {@code objectName}. */
    public static byte[] withoutOptiGuiSections(byte[] ini, String objectName) {
        StringBuilder text = new StringBuilder(OPTIGUI_HEADER).append('\n');
        for (List<String> chunk : iniChunks(new String(ini, StandardCharsets.UTF_8))) {
            ResourceLocation screen = iniScreen(chunk);
            if (screen != null && screen.getPath().equals(objectName)) continue;
            for (String line : chunk) {
                if (!line.equals(OPTIGUI_HEADER)) text.append(line).append('\n');
            }
        }
        return bytes(text.toString());
    }

    private void readCit(ResourceLocation id, Properties rule, FileClassifier.Anchors anchors) {
        String items = rule.getProperty("items", rule.getProperty("matchItems"));
        FileClassifier.Classification target = null;
        for (String token : items == null ? new String[0] : items.trim().split("\\s+")) {
            target = item(ResourceLocation.tryParse(token), anchors);
            if (target != null) break;
        }
        if (target == null) return;
        List<ResourceLocation> files = new ArrayList<>(List.of(id));
        boolean named = false;
        for (String key : rule.stringPropertyNames()) {
            String value = rule.getProperty(key);
            if (key.equals("texture") || key.startsWith("texture.") || key.equals("tile")) {
                files.add(optifinePath(id, value, ".png"));
                named = true;
            } else if (key.equals("model") || key.startsWith("model.")) {
                files.add(citModel(id, value));
                named = true;
            }
        }
        // Without a texture or model the rule uses the image named like itself.
        if (!named) files.add(Ids.tryBuild(id.getNamespace(), FileClassifier.withoutExtension(id.getPath()) + ".png"));
        put(files, target);
    }

    private void readGui(ResourceLocation id, Properties rule) {
        String container = rule.getProperty("container", "").trim();
        // The creative screen has no texture of its own: its object is the first texture it replaces.
        String screen = container.isEmpty() || container.equals("creative") ? null : screenOf(container);
        List<ResourceLocation> files = new ArrayList<>(List.of(id));
        for (String key : new TreeSet<>(rule.stringPropertyNames())) {
            if (!key.equals("texture") && !key.startsWith("texture.")) continue;
            files.add(optifinePath(id, rule.getProperty(key), ".png"));
            if (screen == null && key.startsWith("texture.")) screen = key.substring("texture.".length());
        }
        if (screen != null) put(files, new FileClassifier.Classification(Category.GUI, screen).in(Ids.DEFAULT_NAMESPACE));
    }

    private void readOptiGui(ResourceLocation id, String text) {
        ResourceLocation first = null;
        for (List<String> chunk : iniChunks(text)) {
            ResourceLocation screen = iniScreen(chunk);
            if (screen == null) continue;
            if (first == null) first = screen;
            String replacement = iniValue(chunk, "replacement");
            if (replacement != null) put(List.of(optiGuiPath(id, replacement)), gui(screen));
        }
        if (first != null) put(List.of(id), gui(first));
    }

    private void readSky(ResourceLocation id, Properties rule) {
        String world = skyWorld(id.getPath());
        if (world == null) return;
        List<ResourceLocation> files = new ArrayList<>(List.of(id));
        String source = rule.getProperty("source");
        if (source != null) files.add(optifinePath(id, source, ".png"));
        put(files, new FileClassifier.Classification(Category.OTHER, "optifine/sky/" + world).in(id.getNamespace()));
    }

    private void readNuit(ResourceLocation id, JsonElement sky, FileClassifier.Anchors anchors) {
        List<ResourceLocation> files = new ArrayList<>(List.of(id));
        strings(sky, "", (key, value) -> {
            if (value.endsWith(".png")) files.add(ResourceLocation.tryParse(value));
        });
        put(files, ruleObject(id, id.getPath(), anchors));
    }

    private void readEsf(ResourceLocation id, JsonElement variant, FileClassifier.Anchors anchors) {
        String rule = esfRule(id.getPath());
        if (rule == null) return;
        List<ResourceLocation> files = new ArrayList<>(List.of(id));
        // A variant lists sounds as in sounds.json: found under esf/ or sounds/.
        strings(variant instanceof JsonObject object ? object.get("sounds") : null, "name", (key, value) -> {
            ResourceLocation sound = key.equals("name") ? ResourceLocation.tryParse(value) : null;
            if (sound == null) return;
            files.add(Ids.tryBuild(sound.getNamespace(), "esf/" + sound.getPath() + ".ogg"));
            files.add(Ids.tryBuild(sound.getNamespace(), "sounds/" + sound.getPath() + ".ogg"));
        });
        put(files, ruleObject(id, rule, anchors));
    }

    private void readFusion(ResourceLocation id, JsonElement modifier, FileClassifier.Anchors anchors) {
        if (!(modifier instanceof JsonObject json)) return;
        String kind = id.getPath().substring("fusion/model_modifiers/".length());
        kind = kind.indexOf('/') > 0 ? kind.substring(0, kind.indexOf('/')) : "";
        FileClassifier.Classification target = null;
        for (String name : names(json.get("targets"))) {
            ResourceLocation object = ResourceLocation.tryParse(name);
            target = switch (kind) {
                case "blocks" -> known(object, Category.BLOCKS, anchors);
                case "items" -> item(object, anchors);
                case "entities" -> known(object, Category.MOBS, anchors);
                default -> null;
            };
            if (target != null) break;
        }
        if (target == null) return;
        List<ResourceLocation> files = new ArrayList<>(List.of(id));
        boolean entities = kind.equals("entities");
        strings(entities ? json.get("layers") : json, "", (key, value) -> {
            ResourceLocation ref = ResourceLocation.tryParse(value);
            if (ref == null) return;
            if (entities && key.equals("model")) {
                files.add(Ids.tryBuild(ref.getNamespace(), "fusion/entity_models/" + ref.getPath() + ".geo.json"));
            } else if (entities && key.equals("texture")) {
                files.add(Ids.tryBuild(ref.getNamespace(), "textures/" + ref.getPath() + ".png"));
            } else if (!entities && FUSION_MODEL_KEYS.contains(key)) {
                files.add(Ids.tryBuild(ref.getNamespace(), "models/" + ref.getPath() + ".json"));
            }
        });
        put(files, target);
    }

    private void readBetterGrass(ResourceLocation id, JsonElement state, FileClassifier.Anchors anchors) {
        List<ResourceLocation> files = new ArrayList<>(List.of(id));
        strings(state, "", (key, value) -> {
            ResourceLocation data = key.equals("data") ? ResourceLocation.tryParse(value) : null;
            if (data != null) files.add(Ids.tryBuild(data.getNamespace(), data.getPath() + ".json"));
        });
        put(files, ruleObject(id, id.getPath(), anchors));
    }

    private void readVcit(ResourceLocation id, JsonElement module, FileClassifier.Anchors anchors) {
        if (!(module instanceof JsonObject json)) return;
        List<String> items = names(json.has("items") ? json.get("items") : json.get("item"));
        // Older modules are named after their item.
        if (items.isEmpty()) items = List.of(FileClassifier.stem(id.getPath()));
        FileClassifier.Classification target = null;
        for (String name : items) {
            target = item(ResourceLocation.tryParse(name), anchors);
            if (target != null) break;
        }
        if (target == null) return;
        put(List.of(id), target);
        String prefix = vcitPrefix(json);
        if (prefix == null) return;
        for (String library : VCIT_LIBRARIES) {
            variantFolders.putIfAbsent(id.getNamespace() + ":" + library + prefix, target);
        }
    }

    private void readPolytone(ResourceLocation id, JsonElement modifier, FileClassifier.Anchors anchors) {
        JsonObject json = modifier instanceof JsonObject object ? object : new JsonObject();
        FileClassifier.Classification target = polytoneTarget(id, names(json.get("targets")), anchors);
        if (target == null) return;
        List<ResourceLocation> files = new ArrayList<>(List.of(id));
        strings(json, "", (key, value) -> {
            ResourceLocation colormap = key.equals("colormap") ? ResourceLocation.tryParse(value) : null;
            if (colormap == null) return;
            files.add(Ids.tryBuild(colormap.getNamespace(), "polytone/colormaps/" + colormap.getPath() + ".png"));
            files.add(Ids.tryBuild(colormap.getNamespace(), "polytone/colormaps/" + colormap.getPath() + ".json"));
        });
        put(files, target);
    }

    // The object of a Polytone block, item or entity modifier: its first known target, else the one its name names.
    @Nullable
    private static FileClassifier.Classification polytoneTarget(
            ResourceLocation id, List<String> targets, FileClassifier.Anchors anchors) {
        String folder = id.getPath().split("/")[1];
        List<ResourceLocation> names = new ArrayList<>();
        for (String target : targets) names.add(ResourceLocation.tryParse(target));
        if (names.isEmpty()) {
            names.add(Ids.tryBuild(id.getNamespace(), FileClassifier.stem(polytoneJson(id.getPath()))));
        }
        for (ResourceLocation name : names) {
            FileClassifier.Classification target = switch (folder) {
                case "block_modifiers", "block_properties" -> known(name, Category.BLOCKS, anchors);
                case "item_modifiers" -> item(name, anchors);
                case "entity_modifiers" -> known(name, Category.MOBS, anchors);
                default -> null;
            };
            if (target != null) return target;
        }
        return null;
    }

    private void readAnim(ResourceLocation id, Properties rule, FileClassifier.Anchors anchors) {
        String to = rule.getProperty("to");
        ResourceLocation texture = to == null ? null : optifinePath(id, to, ".png");
        if (texture == null) return;
        FileClassifier.Classification target = ruleObject(texture, texture.getPath(), anchors);
        if (target == null) return;
        String from = rule.getProperty("from");
        put(from == null ? List.of(id) : List.of(id, optifinePath(id, from, ".png")), target);
    }

    private void put(List<ResourceLocation> files, @Nullable FileClassifier.Classification target) {
        if (target == null) return;
        for (ResourceLocation file : files) {
            if (file != null) objects.putIfAbsent(file.getNamespace() + ":" + file.getPath(), target);
        }
    }

    // What path conventions make of a file, tied to the namespace of {@code id}.
    @Nullable
    private static FileClassifier.Classification ruleObject(
            ResourceLocation id, String path, FileClassifier.Anchors anchors) {
        FileClassifier.Classification object = FileClassifier.classify(id.getNamespace(), path, anchors);
        return object == null || object.namespace() != null ? object : object.in(id.getNamespace());
    }

    // An item by its known name; a block item counts as its block, as with item files.
    @Nullable
    private static FileClassifier.Classification item(@Nullable ResourceLocation id, FileClassifier.Anchors anchors) {
        if (id == null) return null;
        String name = anchor(id.getPath(), anchors.items(id.getNamespace()));
        if (name == null) return null;
        Category category = FileClassifier.isBlockItem(id.getNamespace(), name) ? Category.BLOCKS : Category.ITEMS;
        return new FileClassifier.Classification(category, name).in(id.getNamespace());
    }

    // A known block or mob.
    @Nullable
    private static FileClassifier.Classification known(
            @Nullable ResourceLocation id, Category category, FileClassifier.Anchors anchors) {
        if (id == null) return null;
        Set<String> known = category == Category.BLOCKS ? anchors.blocks(id.getNamespace()) : anchors.mobs(id.getNamespace());
        String name = anchor(id.getPath(), known);
        return name == null ? null : new FileClassifier.Classification(category, name).in(id.getNamespace());
    }

    // The known name, or the closest known name by dropping trailing segments; null when none is known.
    @Nullable
    private static String anchor(String name, Set<String> known) {
        String anchor = FileClassifier.matchAnchor(name, known);
        return known.contains(anchor) ? anchor : null;
    }

    private static FileClassifier.Classification gui(ResourceLocation screen) {
        return new FileClassifier.Classification(Category.GUI, screen.getPath()).in(screen.getNamespace());
    }

    // The screen object of a container, named after its texture under textures/gui/.
    private static String screenOf(String container) {
        String name = container.endsWith("_shulker_box") ? "shulker_box"
                : container.endsWith("_chest_boat") ? "chest_boat" : container;
        return "container/" + SCREENS.getOrDefault(name, name);
    }

    /**
     * A path in OptiFine's syntax: {@code namespace:path}, {@code ~/} for the rule's root folder,
     * {@code ./} or a bare file name beside the rule, else relative to assets/minecraft.
     * A name without extension gets {@code extension}.
     */
    @Nullable
    private static ResourceLocation optifinePath(ResourceLocation rule, String value, String extension) {
        String path = value.trim();
        String namespace = Ids.DEFAULT_NAMESPACE;
        int colon = path.indexOf(':');
        if (colon >= 0) {
            namespace = path.substring(0, colon);
            path = path.substring(colon + 1);
        } else if (path.startsWith("~/")) {
            namespace = rule.getNamespace();
            path = rule.getPath().substring(0, rule.getPath().indexOf('/') + 1) + path.substring(2);
        } else if (path.startsWith("./") || path.indexOf('/') < 0) {
            namespace = rule.getNamespace();
            path = FileClassifier.parent(rule.getPath()) + "/" + (path.startsWith("./") ? path.substring(2) : path);
        }
        if (path.indexOf('.', path.lastIndexOf('/') + 1) < 0) path += extension;
        return Ids.tryBuild(namespace, path);
    }

    // A CIT model: beside the rule ("./name" or a bare name), else under models/ ("item/name").
    @Nullable
    private static ResourceLocation citModel(ResourceLocation rule, String value) {
        String model = value.trim();
        if (model.startsWith("./") || (model.indexOf('/') < 0 && model.indexOf(':') < 0)) {
            return optifinePath(rule, model, ".json");
        }
        ResourceLocation id = ResourceLocation.tryParse(model);
        return id == null ? null : Ids.tryBuild(id.getNamespace(), "models/" + id.getPath() + ".json");
    }

    // An OptiGUI path: namespace:path, else relative to the file's folder, with ./ and ../.
    @Nullable
    private static ResourceLocation optiGuiPath(ResourceLocation ini, String value) {
        if (value.indexOf(':') >= 0) return ResourceLocation.tryParse(value);
        List<String> parts = new ArrayList<>(List.of(FileClassifier.parent(ini.getPath()).split("/")));
        for (String part : value.split("/")) {
            if (part.equals("..")) {
                if (!parts.isEmpty()) parts.remove(parts.size() - 1);
            } else if (!part.isEmpty() && !part.equals(".")) {
                parts.add(part);
            }
        }
        return Ids.tryBuild(ini.getNamespace(), String.join("/", parts));
    }

    // An INI text cut before each [section] line; the first chunk holds the lines before any section.
    private static List<List<String>> iniChunks(String text) {
        List<List<String>> chunks = new ArrayList<>();
        List<String> chunk = new ArrayList<>();
        chunks.add(chunk);
        for (String line : text.split("\r?\n")) {
            if (line.trim().startsWith("[")) {
                chunk = new ArrayList<>();
                chunks.add(chunk);
            }
            chunk.add(line);
        }
        return chunks;
    }

    /**
     * The screen (namespace and texture name under textures/gui/) an OptiGUI section replaces: its
     * {@code interaction.texture}, else the texture of its first container. Null for the lines before any section.
     */
    @Nullable
    private static ResourceLocation iniScreen(List<String> chunk) {
        if (chunk.isEmpty() || !chunk.get(0).trim().startsWith("[")) return null;
        String texture = iniValue(chunk, "interaction.texture");
        ResourceLocation id = texture == null ? null : ResourceLocation.tryParse(texture);
        if (id != null && id.getPath().startsWith("textures/gui/")) {
            return Ids.tryBuild(id.getNamespace(),
                    FileClassifier.withoutExtension(id.getPath().substring("textures/gui/".length())));
        }
        String header = chunk.get(0).trim();
        int end = header.indexOf(']');
        // Anything from a # up to the next space is ignored.
        for (String token : header.substring(1, end > 0 ? end : header.length()).trim().split("\\s+")) {
            ResourceLocation container = token.isEmpty() || token.startsWith("#") ? null : ResourceLocation.tryParse(token);
            if (container != null) return Ids.tryBuild(container.getNamespace(), screenOf(container.getPath()));
        }
        return null;
    }

    @Nullable
    private static String iniValue(List<String> chunk, String key) {
        for (String line : chunk.subList(1, chunk.size())) {
            String trimmed = line.trim();
            int equals = trimmed.indexOf('=');
            if (trimmed.startsWith("#") || trimmed.startsWith(";") || equals < 0) continue;
            if (trimmed.substring(0, equals).trim().equals(key)) return trimmed.substring(equals + 1).trim();
        }
        return null;
    }

    // A single string or the strings of an array.
    private static List<String> names(@Nullable JsonElement element) {
        List<String> names = new ArrayList<>();
        strings(element instanceof JsonArray || element instanceof JsonPrimitive ? element : null, "",
                (key, value) -> names.add(value));
        return names;
    }

    // Every string value under {@code element}, with the key it is found under (array items keep their array's key).
    private static void strings(@Nullable JsonElement element, String key, BiConsumer<String, String> visitor) {
        if (element instanceof JsonObject object) {
            for (Map.Entry<String, JsonElement> entry : object.entrySet()) {
                strings(entry.getValue(), entry.getKey(), visitor);
            }
        } else if (element instanceof JsonArray array) {
            for (JsonElement child : array) strings(child, key, visitor);
        } else if (element instanceof JsonPrimitive primitive && primitive.isString()) {
            visitor.accept(key, primitive.getAsString());
        }
    }

    private interface RuleReader {
        void read(ResourceLocation id, String text) throws IOException;
    }

    // Hands each file under {@code folder} ending in {@code extension} to {@code reader}; a file that cannot be read is skipped.
    private static void each(ResourceManager resourceManager, String folder, String extension, RuleReader reader) {
        String root = folder.substring(0, folder.length() - 1);
        for (Map.Entry<ResourceLocation, Resource> entry
                : Resources.list(resourceManager, root, id -> id.getPath().endsWith(extension)).entrySet()) {
            try (InputStream stream = entry.getValue().open()) {
                reader.read(entry.getKey(), new String(stream.readAllBytes(), StandardCharsets.UTF_8));
            } catch (IOException | RuntimeException ignored) {
            }
        }
    }

    private static Properties properties(String text) throws IOException {
        Properties properties = new Properties();
        properties.load(new StringReader(text));
        return properties;
    }

    private static boolean startsWithAny(String path, String[] prefixes) {
        for (String prefix : prefixes) {
            if (path.startsWith(prefix)) return true;
        }
        return false;
    }

    private static byte[] bytes(String text) {
        return text.getBytes(StandardCharsets.UTF_8);
    }
}
