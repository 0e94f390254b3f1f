/*
 * Produces generated-pack files that give items an inventory look taken from a different pack than
 * their normal look. build walks the GUI assignments, reads the item definitions from the GUI pack
 * and the base pack, and hands the GUI model tree to a Relocator. The Relocator rewrites each
 * referenced model id to a texturemixer id under a per-pack tag and queues it. cloneModels then
 * copies every queued model, its parents and the textures found in the GUI pack into the one
 * output map shared across the call. relocateItemNode must run before cloneModels, because it
 * fills the queue that cloneModels drains.
 */
package com.mg37.texturemixer.conflict;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;
import com.mg37.texturemixer.TextureMixer;
import com.mg37.texturemixer.compat.Json;
import com.mg37.texturemixer.compat.Packs;
import com.mg37.texturemixer.compat.Resources;
import com.mg37.texturemixer.pack.GeneratedPack;
import com.mg37.texturemixer.util.Ids;

import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Deque;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.packs.PackResources;
import net.minecraft.server.packs.resources.IoSupplier;
import net.minecraft.server.packs.resources.Resource;
import net.minecraft.server.packs.resources.ResourceManager;

import org.jetbrains.annotations.Nullable;

/**
 * Builds item definitions whose inventory (GUI) look comes from a separately chosen pack: the chosen pack's item model, its models and
 * textures are relocated into the generated pack under {@code tm_gui/...}.
 */
public final class GuiSplitBuilder {

    /**
     * Pretty printing is on and HTML escaping is off, so characters such as '=' or '<' inside JSON
     * strings are written literally.
     */
    private static final Gson GSON = new GsonBuilder().setPrettyPrinting().disableHtmlEscaping().create();
    /**
     * All relocated models and textures are placed under this namespace, whichever namespace they
     * came from.
     */
    private static final String NAMESPACE = "texturemixer";

    private GuiSplitBuilder() {}

    /**
     * For every GUI selection in {@code guiAssignments}: takes the GUI pack's item definition (falling back to the normal resources), relocates
     * its models and textures, and wraps it in a select on {@code display_context == gui} whose fallback is the model of the item definition
     * chosen in {@code items} (or the normal resources when none is chosen).
     */
    public static Map<String, byte[]> build(
            ConflictScanner.ConflictScanResult scan,
            Map<String, String> guiAssignments,
            Map<String, String> items,
            Map<String, PackResources> packs,
            ResourceManager rm) throws IOException {
        // Insertion-ordered map keyed by pack-relative path and shared by every Relocator in this
        // call; a later write to the same path replaces the earlier bytes.
        Map<String, byte[]> generated = new LinkedHashMap<>();

        // Copying into a TreeMap processes item ids in sorted order, so the output order does not
        // depend on the order of the caller's map.
        for (Map.Entry<String, String> assignment : new TreeMap<>(guiAssignments).entrySet()) {
            ConflictScanner.ConflictObject obj = scan.get(assignment.getKey());
            PackResources guiPack = packs.get(assignment.getValue());
            // Skips item ids the scan doesn't know, pack ids missing from packs, and objects the
            // scan reports as locked.
            if (obj == null || guiPack == null || obj.isLocked(scan)) {
                continue;
            }
            // the pack chosen for the regular item look, if any
            String basePackId = items.get(assignment.getKey());
            // A base pack id that is not in packs gives null here, and the item then falls back to
            // normal resources as if no pack were chosen.
            PackResources basePack = basePackId == null ? null : packs.get(basePackId);
            // When Ids.tryBuild returns null, the item id is unusable and the item is skipped.
            ResourceLocation itemId = Ids.tryBuild(obj.namespace(), "items/" + obj.name() + ".json");
            if (itemId == null) {
                continue;
            }

            // The GUI pack's own file wins. Otherwise the topmost file from the normal stack that
            // is not from the generated pack is used. It must parse to a JSON object that has a
            // model field.
            JsonObject guiDef = asObject(firstNonNull(read(guiPack, itemId), readNormal(rm, itemId)));
            JsonObject baseDef = asObject(firstNonNull(basePack == null ? null : read(basePack, itemId), readNormal(rm, itemId)));
            if (guiDef == null || baseDef == null || !guiDef.has("model") || !baseDef.has("model")) {
                TextureMixer.LOGGER.warn("Can't split the inventory look of {}: no item definition", assignment.getKey());
                continue;
            }

            // The per-pack tag keeps models relocated from different GUI packs apart, for example
            // "tm_gui/my_pack_1a2b3c".
            Relocator relocator = new Relocator(guiPack, rm, "tm_gui/" + packTag(assignment.getValue()), generated);
            // Works on a copy, so rewriting model strings leaves guiDef unchanged.
            JsonElement converted = Json.copy(guiDef.get("model"));
            relocator.relocateItemNode(converted);
            // Must follow relocateItemNode, which queued the models that the converted tree now
            // references.
            relocator.cloneModels();

            JsonObject select = new JsonObject();
            select.addProperty("type", "minecraft:select");
            select.addProperty("property", "minecraft:display_context");
            JsonArray cases = new JsonArray();
            JsonObject guiCase = new JsonObject();
            guiCase.addProperty("when", "gui");
            guiCase.add("model", converted);
            cases.add(guiCase);
            select.add("cases", cases);
            // The base model goes in unrelocated, so outside the GUI it still points at the
            // regular models.
            select.add("fallback", baseDef.get("model"));

            // hand any leftover top level fields of the base definition over unchanged
            JsonObject result = Json.copy(baseDef);
            // Only the model field is replaced; the other top-level fields of the base definition
            // stay as they were.
            result.add("model", select);
            generated.put(DependencyResolver.packPath(itemId), GSON.toJson(result).getBytes(StandardCharsets.UTF_8));
        }
        return generated;
    }

    /**
     * The item model of one item definition from the given pack (falling back to the normal resources), with its models and textures
     * relocated under {@code tag} into the generated files.
     */
    public static @Nullable JsonElement relocatedItemModel(PackResources pack, ResourceManager rm, String tag, ResourceLocation itemId, Map<String, byte[]> generated) throws IOException {
        // Returns null when neither the pack nor the normal resources holds an item definition
        // that parses to an object with a model field.
        JsonObject def = asObject(firstNonNull(read(pack, itemId), readNormal(rm, itemId)));
        if (def == null || !def.has("model")) {
            return null;
        }
        Relocator relocator = new Relocator(pack, rm, tag, generated);
        JsonElement converted = Json.copy(def.get("model"));
        relocator.relocateItemNode(converted);
        relocator.cloneModels();
        return converted;
    }

    /**
     * The currently active item definition file, ignoring the generated pack.
     */
    public static @Nullable JsonObject currentItemDefinition(ResourceManager rm, ResourceLocation itemId) throws IOException {
        // readNormal skips the generated pack, so this is the definition as it resolves without
        // it, or null if none exists or it does not parse to an object.
        return asObject(readNormal(rm, itemId));
    }

    /** Copies only the models referenced (transitively, following parent models) by one item definition. */
    private static final class Relocator {
        private final PackResources pack;
        private final ResourceManager rm;
        private final String tag;
        private final Map<String, byte[]> out;
        /**
         * Source model ids still to copy. relocateModel fills this queue and cloneModels drains
         * it.
         */
        private final Deque<ResourceLocation> queue = new ArrayDeque<>();
        /**
         * Keeps each source model id queued at most once per Relocator, so a parent shared by
         * several models, or a parent cycle, is copied only once.
         */
        private final Set<ResourceLocation> queued = new HashSet<>();
        /**
         * Model ids for which no model file was found, reported in one warning.
         */
        private final List<ResourceLocation> missing = new ArrayList<>();

        Relocator(PackResources pack, ResourceManager rm, String tag, Map<String, byte[]> out) {
            this.pack = pack;
            this.rm = rm;
            this.tag = tag;
            this.out = out;
        }

        /**
         * Recursively walks the item model tree in place. Every string value of a "model" or
         * "base" key becomes its relocated id. Any other value, including a non-string model or
         * base value, is walked further.
         */
        void relocateItemNode(JsonElement node) {
            if (node instanceof JsonObject obj) {
                for (Map.Entry<String, JsonElement> entry : obj.entrySet()) {
                    if ((entry.getKey().equals("model") || entry.getKey().equals("base"))
                            && entry.getValue() instanceof JsonPrimitive primitive && primitive.isString()) {
                        entry.setValue(new JsonPrimitive(relocateModel(primitive.getAsString())));
                    } else {
                        relocateItemNode(entry.getValue());
                    }
                }
            } else if (node instanceof JsonArray arr) {
                arr.forEach(this::relocateItemNode);
            }
        }

        /**
         * ResourceLocation.tryParse defaults to the minecraft namespace. With tag "tm_gui/p_1f",
         * "item/apple" becomes "texturemixer:tm_gui/p_1f/minecraft/item/apple" and
         * minecraft:item/apple is queued. Unparseable ids and builtin/ paths are returned
         * unchanged.
         */
        private String relocateModel(String value) {
            ResourceLocation id = ResourceLocation.tryParse(value);
            if (id == null || id.getPath().startsWith("builtin/")) {
                return value;
            }
            ResourceLocation target = Ids.tryBuild(NAMESPACE, tag + "/" + id.getNamespace() + "/" + id.getPath());
            if (target == null) {
                return value;
            }
            if (queued.add(id)) {
                queue.add(id);
            }
            return target.toString();
        }

        /**
         * Drains the queue in order. Parents relocated while a model is processed are appended, so
         * the loop ends only when the whole parent chain has been handled. A model found in
         * neither the pack nor the normal resources is recorded and not written.
         */
        void cloneModels() throws IOException {
            while (!queue.isEmpty()) {
                ResourceLocation id = queue.poll();
                ResourceLocation file = Ids.tryBuild(id.getNamespace(), "models/" + id.getPath() + ".json");
                JsonObject model = file == null ? null : asObject(firstNonNull(read(pack, file), readNormal(rm, file)));
                if (model == null) {
                    missing.add(id);
                    continue;
                }
                // Relocating the parent also queues it, so it is copied later in this same loop.
                if (model.get("parent") instanceof JsonPrimitive parent && parent.isString()) {
                    model.addProperty("parent", relocateModel(parent.getAsString()));
                }
                // A texture entry is either a plain string or an object with a sprite string; both
                // forms are rewritten.
                if (model.get("textures") instanceof JsonObject textures) {
                    for (Map.Entry<String, JsonElement> entry : textures.entrySet()) {
                        if (entry.getValue() instanceof JsonPrimitive primitive && primitive.isString()) {
                            entry.setValue(new JsonPrimitive(relocateTexture(primitive.getAsString())));
                        } else if (entry.getValue() instanceof JsonObject sprite
                                && sprite.get("sprite") instanceof JsonPrimitive name && name.isString()) {
                            sprite.addProperty("sprite", relocateTexture(name.getAsString()));
                        }
                    }
                }
                // This path matches the id relocateModel produced:
                // assets/texturemixer/models/<tag>/<namespace>/<path>.json.
                String path = "assets/" + NAMESPACE + "/models/" + tag + "/" + id.getNamespace() + "/" + id.getPath() + ".json";
                out.put(path, GSON.toJson(model).getBytes(StandardCharsets.UTF_8));
            }
            if (!missing.isEmpty()) {
                TextureMixer.LOGGER.warn("Inventory look: model(s) not found anywhere: {}", missing);
            }
        }

        /**
         * References starting with # name another texture slot and stay as they are. A texture is
         * relocated only when its png exists in this pack itself, with no fallback to normal
         * resources, and its path has a first directory.
         */
        private String relocateTexture(String reference) throws IOException {
            if (reference.startsWith("#")) {
                return reference;
            }
            ResourceLocation id = ResourceLocation.tryParse(reference);
            if (id == null) {
                return reference;
            }
            // A slash index of 0 or less means there is no leading directory to keep, and the
            // reference is left unchanged.
            int slash = id.getPath().indexOf('/');
            ResourceLocation file = Ids.tryBuild(id.getNamespace(), "textures/" + id.getPath() + ".png");
            byte[] png = file == null || slash <= 0 ? null : read(pack, file);
            if (png == null) {
                return reference;
            }
            String tail = id.getPath().substring(slash);
            // With tag "tm_gui/p_1f", "minecraft:item/apple" gives
            // "item/tm_gui/p_1f/minecraft/apple". The original first directory stays at the front
            // of the path.
            String textureTag = id.getPath().substring(0, slash) + "/" + tag + "/" + id.getNamespace() + tail;
            ResourceLocation target = Ids.tryBuild(NAMESPACE, textureTag);
            if (target == null) {
                return reference;
            }
            out.put("assets/" + NAMESPACE + "/textures/" + textureTag + ".png", png);

            // carry over the texture's sibling mcmeta from the same pack
            ResourceLocation mcmeta = Ids.tryBuild(file.getNamespace(), file.getPath() + ".mcmeta");
            byte[] meta = mcmeta == null ? null : read(pack, mcmeta);
            if (meta != null) {
                out.put("assets/" + NAMESPACE + "/textures/" + textureTag + ".png.mcmeta", meta);
            }
            return target.toString();
        }
    }

    /**
     * Lowercases the id, replaces every character outside a-z, 0-9, '_', '.' and '-' with '_', and
     * cuts the result to 24 characters. It then appends the unsigned hex of the id's hashCode, so
     * distinct ids that sanitize to the same text get different tags unless their hashes collide.
     * For example, "file/My Pack!" becomes "file_my_pack_" followed by "_" and the hex.
     */
    public static String packTag(String packId) {
        String readable = packId.toLowerCase(Locale.ROOT).replaceAll("[^a-z0-9_.-]", "_");
        if (readable.length() > 24) {
            readable = readable.substring(0, 24);
        }
        return readable + "_" + Integer.toHexString(packId.hashCode());
    }

    /**
     * Reads the whole resource from one pack, or returns null when Packs.resource reports that the
     * pack does not have it.
     */
    private static byte @Nullable [] read(PackResources pack, ResourceLocation id) throws IOException {
        IoSupplier<InputStream> supplier = Packs.resource(pack, id);
        if (supplier == null) {
            return null;
        }
        try (InputStream in = supplier.get()) {
            return in.readAllBytes();
        }
    }

    /**
     * Walks the stack from its last entry back to the first and returns the first resource whose
     * source is not the generated pack. Returns null when the stack is empty or every entry comes
     * from the generated pack.
     */
    private static byte @Nullable [] readNormal(ResourceManager rm, ResourceLocation id) throws IOException {
        List<Resource> stack = Resources.stack(rm, id);
        for (int i = stack.size() - 1; i >= 0; i--) {
            Resource resource = stack.get(i);
            if (GeneratedPack.isOurs(Packs.sourceId(resource))) {
                continue;
            }
            try (InputStream in = resource.open()) {
                return in.readAllBytes();
            }
        }
        return null;
    }

    private static byte @Nullable [] firstNonNull(byte @Nullable [] a, byte @Nullable [] b) {
        return a != null ? a : b;
    }

    /**
     * Returns null for missing bytes, for text that Json.parse rejects with a RuntimeException,
     * and for JSON that is valid but not an object.
     */
    private static @Nullable JsonObject asObject(byte @Nullable [] bytes) {
        if (bytes == null) {
            return null;
        }
        try {
            return Json.parse(new String(bytes, StandardCharsets.UTF_8)) instanceof JsonObject obj ? obj : null;
        } catch (RuntimeException e) {
            return null;
        }
    }
}
