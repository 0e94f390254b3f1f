/*
 * Turns block state, item definition and model JSON into RenderQuad lists for a preview.
 * buildBlock and buildItem hand their reader to build, which runs it under
 * PreviewRenderers.withModelFiles when entity model files were set through blockEntityModels. Each
 * reader picks one variant or item-model branch and passes a model id and transform to model.
 * model follows the parent chain, merges textures and picks elements, and element then emits one
 * quad per face with positions, uvs, normal and tint colour. Every file is read through the
 * PackLookup, and a missing file, unparsable file or unusable field mostly yields fewer quads.
 */
package com.mg37.texturemixer.gui;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;
import com.mg37.texturemixer.compat.Json;
import com.mg37.texturemixer.preview.ModelPreviewRenderState.RenderQuad;
import com.mg37.texturemixer.preview.PreviewRenderers;
import com.mg37.texturemixer.util.Ids;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Consumer;

import net.minecraft.resources.ResourceLocation;

import org.jetbrains.annotations.Nullable;
import org.joml.Matrix3f;
import org.joml.Matrix4f;
import org.joml.Quaternionf;
import org.joml.Vector3f;

/**
 * Builds the quads of a block or item model from the files of one pack, reading what the pack
 * lacks from the normal pack order. Positions are in blocks around the block's centre.
 */
public final class ModelMeshBuilder {
    /** Colour of faces with a tint index when nothing gives one: the plains grass colour. */
    private static final int DEFAULT_TINT = 0xFF91BD59;
    /** Longest parent chain or texture reference chain followed. */
    private static final int MAX_DEPTH = 32;
    /**
     * Multiplying degrees by this gives radians, e.g. 90 * DEGREES ≈ 1.5708.
     */
    private static final float DEGREES = (float) (Math.PI / 180.0);

    /**
     * The face order indexes CORNERS, NORMALS and the cases of defaultUv, so all four must stay in
     * step.
     */
    private static final String[] FACES = {"down", "up", "north", "south", "west", "east"};
    /** Corners of each face, in the order of its uv corners: 1 for the element's max, 0 for its min on each axis. */
    private static final int[][][] CORNERS = {
        {{0, 0, 1}, {0, 0, 0}, {1, 0, 0}, {1, 0, 1}},
        {{0, 1, 0}, {0, 1, 1}, {1, 1, 1}, {1, 1, 0}},
        {{1, 1, 0}, {1, 0, 0}, {0, 0, 0}, {0, 1, 0}},
        {{0, 1, 1}, {0, 0, 1}, {1, 0, 1}, {1, 1, 1}},
        {{0, 1, 0}, {0, 0, 0}, {0, 0, 1}, {0, 1, 1}},
        {{1, 1, 1}, {1, 0, 1}, {1, 0, 0}, {1, 1, 0}},
    };
    /**
     * Outward unit normal of each face, in FACES order.
     */
    private static final float[][] NORMALS = {{0, -1, 0}, {0, 1, 0}, {0, 0, -1}, {0, 0, 1}, {-1, 0, 0}, {1, 0, 0}};

    private final PackLookup lookup;
    /**
     * When null, build runs the reader directly instead of under PreviewRenderers.withModelFiles.
     */
    private @Nullable Map<String, byte[]> modelFiles;

    public ModelMeshBuilder(PackLookup lookup) {
        this.lookup = lookup;
    }

    /** Entity model files to build with, or null to keep the loaded ones. */
    public ModelMeshBuilder blockEntityModels(@Nullable Map<String, byte[]> modelFiles) {
        this.modelFiles = modelFiles;
        return this;
    }

    /** The block state's first variant, or its multipart parts that apply without conditions. */
    public List<RenderQuad> buildBlock(String namespace, String name) {
        return build(quads -> {
            JsonObject states = json(Ids.of(namespace, "blockstates/" + name + ".json"));
            if (states == null) return;
            // Only the first variant key in file order is drawn; Gson's JsonObject keeps insertion
            // order.
            if (states.get("variants") instanceof JsonObject variants) {
                for (Map.Entry<String, JsonElement> variant : variants.entrySet()) {
                    variant(quads, variant.getValue());
                    break;
                }
            } else if (states.get("multipart") instanceof JsonArray parts) {
                for (JsonElement part : parts) {
                    // Parts with a when condition are skipped, so only the unconditional parts of
                    // a multipart model appear.
                    if (part instanceof JsonObject object && !object.has("when")) {
                        variant(quads, object.get("apply"));
                    }
                }
            }
        });
    }

    public List<RenderQuad> buildItem(String namespace, String name) {
        return buildItem(namespace, name, false);
    }

    /** The item definition's model; with {@code inventory} its {@code gui} case, turned to its gui angle. */
    public List<RenderQuad> buildItem(String namespace, String name, boolean inventory) {
        return build(quads -> {
            JsonObject definition = json(Ids.of(namespace, "items/" + name + ".json"));
            if (definition != null) {
                itemModel(quads, definition.get("model"), inventory);
            }
        });
    }

    private List<RenderQuad> build(Consumer<List<RenderQuad>> build) {
        List<RenderQuad> quads = new ArrayList<>();
        if (modelFiles == null) {
            build.accept(quads);
        } else {
            // The quads are collected inside the callback, so the list is filled by the time
            // withModelFiles returns.
            PreviewRenderers.withModelFiles(modelFiles, () -> build.accept(quads));
        }
        return quads;
    }

    private void variant(List<RenderQuad> quads, @Nullable JsonElement variant) {
        // a weighted list shows its first entry
        if (variant instanceof JsonArray list && !list.isEmpty()) {
            variant = list.get(0);
        }
        if (!(variant instanceof JsonObject object)) return;
        // The block state's angles are negated and applied about the block centre (8, 8, 8) in
        // model units. For example, y 90 becomes a -90° turn about Y that leaves the centre in
        // place.
        Quaternionf rotation = new Quaternionf().rotationYXZ(-number(object, "y", 0) * DEGREES,
            -number(object, "x", 0) * DEGREES, 0);
        // Block variants pass no tints, so any tinted block face falls back to DEFAULT_TINT.
        model(quads, string(object, "model"), new Matrix4f().rotateAround(rotation, 8, 8, 8), null, false);
    }

    // One node of an item definition: the branch that applies without an item stack, the gui case in the inventory
    private void itemModel(List<RenderQuad> quads, @Nullable JsonElement node, boolean inventory) {
        if (!(node instanceof JsonObject object)) return;
        String type = string(object, "type");
        // "minecraft:model" and "model" are handled alike; a missing or unknown type adds nothing.
        switch (type == null ? "" : type.replace("minecraft:", "")) {
            case "model" -> model(quads, string(object, "model"), new Matrix4f(),
                object.get("tints") instanceof JsonArray tints ? tints : null, inventory);
            // For a special model only its base model is drawn.
            case "special" -> model(quads, string(object, "base"), new Matrix4f(), null, inventory);
            case "composite" -> {
                if (object.get("models") instanceof JsonArray models) {
                    for (JsonElement model : models) itemModel(quads, model, inventory);
                }
            }
            case "condition" -> itemModel(quads, object.get("on_false"), inventory);
            case "select" -> itemModel(quads, selected(object, inventory), inventory);
            case "range_dispatch" -> {
                // a plain stack's value is 0: the entry with the highest threshold not above it
                JsonElement chosen = object.get("fallback");
                // Thresholds above 0 are ignored. Of the rest the highest wins, and with >= a
                // later entry wins a tie. For example, thresholds -1, 0 and 2 pick the entry at 0.
                // If none is at or below 0, the fallback is used, and a missing fallback adds
                // nothing.
                float best = -Float.MAX_VALUE;
                if (object.get("entries") instanceof JsonArray entries) {
                    for (JsonElement entry : entries) {
                        if (!(entry instanceof JsonObject e)) continue;
                        float threshold = number(e, "threshold", Float.MAX_VALUE);
                        if (threshold <= 0 && threshold >= best) {
                            best = threshold;
                            chosen = e.get("model");
                        }
                    }
                }
                itemModel(quads, chosen, inventory);
            }
            default -> {}
        }
    }

    // The gui case of a display context select in the inventory, else the fallback, else the first case
    private static @Nullable JsonElement selected(JsonObject select, boolean inventory) {
        JsonArray cases = select.get("cases") instanceof JsonArray array ? array : new JsonArray();
        // String.valueOf turns a missing property into "null", which never equals display_context.
        if (inventory && "display_context".equals(String.valueOf(string(select, "property")).replace("minecraft:", ""))) {
            for (JsonElement entry : cases) {
                if (entry instanceof JsonObject c && whenMatches(c.get("when"), "gui")) return c.get("model");
            }
        }
        if (select.has("fallback")) return select.get("fallback");
        // Without gui match or fallback, the first case's model is taken; no cases at all yields
        // null and nothing is drawn.
        return !cases.isEmpty() && cases.get(0) instanceof JsonObject first ? first.get("model") : null;
    }

    /**
     * A when may be one string or an array of them, with nested arrays searched recursively.
     */
    private static boolean whenMatches(@Nullable JsonElement when, String value) {
        if (when instanceof JsonArray values) {
            for (JsonElement v : values) {
                if (whenMatches(v, value)) return true;
            }
            return false;
        }
        return when instanceof JsonPrimitive primitive && value.equals(primitive.getAsString());
    }

    /**
     * Adds the quads of a model: its parent chain, textures and elements, or for a
     * {@code builtin/generated} model its flat layers.
     */
    private void model(List<RenderQuad> quads, @Nullable String modelId, Matrix4f transform,
                       @Nullable JsonArray tints, boolean inventory) {
        // the chain from the model to its root parent
        List<JsonObject> chain = new ArrayList<>();
        // Index 0 of chain is the named model and the last entry is its root. The walk stops at
        // MAX_DEPTH, an unparsable id, a builtin parent, or a file the lookup cannot read.
        boolean generated = false;
        String id = modelId;
        while (id != null && chain.size() < MAX_DEPTH) {
            ResourceLocation location = ResourceLocation.tryParse(id);
            if (location == null) break;
            if (location.getPath().startsWith("builtin/")) {
                // Only builtin/generated turns on flat layers; any other builtin parent simply
                // ends the chain.
                generated = location.getPath().equals("builtin/generated");
                break;
            }
            JsonObject model = json(Ids.tryBuild(location.getNamespace(), "models/" + location.getPath() + ".json"));
            if (model == null) break;
            chain.add(model);
            id = string(model, "parent");
        }
        // Because a builtin id is never added to the chain, a model id that is itself
        // builtin/generated draws nothing.
        if (chain.isEmpty()) return;

        // textures: the model's own over its parents'; elements and display from the nearest that has them
        Map<String, JsonElement> textures = new HashMap<>();
        JsonArray elements = null;
        JsonArray guiRotation = null;
        // Walking from the root to the named model lets nearer models overwrite parent textures,
        // elements and gui rotation.
        for (int i = chain.size() - 1; i >= 0; i--) {
            JsonObject model = chain.get(i);
            if (model.get("textures") instanceof JsonObject own) {
                own.entrySet().forEach(e -> textures.put(e.getKey(), e.getValue()));
            }
            if (model.get("elements") instanceof JsonArray own) {
                elements = own;
            }
            if (model.get("display") instanceof JsonObject display && display.get("gui") instanceof JsonObject gui
                && gui.get("rotation") instanceof JsonArray rotation && rotation.size() == 3) {
                guiRotation = rotation;
            }
        }
        if (generated) {
            elements = new JsonArray();
            // Layers are taken from layer0 upward until the first missing key; layer0, layer1 and
            // layer3 give two layers. Each layer is a slab one unit thick at z 7.5 to 8.5 with
            // only south and north faces, tinted by its own layer number. The north face's u runs
            // from 16 to 0, so both faces put the same texel at the same x.
            for (int layer = 0; textures.containsKey("layer" + layer); layer++) {
                elements.add(Json.parse("{\"from\": [0, 0, 7.5], \"to\": [16, 16, 8.5], \"faces\": {"
                    + "\"south\": {\"uv\": [0, 0, 16, 16], \"texture\": \"#layer" + layer + "\", \"tintindex\": " + layer + "},"
                    + "\"north\": {\"uv\": [16, 0, 0, 16], \"texture\": \"#layer" + layer + "\", \"tintindex\": " + layer + "}}}"));
            }
        }
        // No elements anywhere in the chain and no generated layers means nothing is drawn.
        if (elements == null) return;

        Matrix4f modelTransform = new Matrix4f(transform);
        if (inventory && guiRotation != null) {
            Quaternionf gui = new Quaternionf().rotationXYZ(guiRotation.get(0).getAsFloat() * DEGREES,
                guiRotation.get(1).getAsFloat() * DEGREES, guiRotation.get(2).getAsFloat() * DEGREES);
            // The product applies the caller's transform first and the gui rotation about the
            // centre second. It is built as a new matrix, so the caller's transform is not
            // changed.
            modelTransform = new Matrix4f().rotateAround(gui, 8, 8, 8).mul(transform);
        }
        for (JsonElement element : elements) {
            if (element instanceof JsonObject e) {
                element(quads, e, modelTransform, textures, tints);
            }
        }
    }

    private void element(List<RenderQuad> quads, JsonObject element, Matrix4f modelTransform,
                         Map<String, JsonElement> textures, @Nullable JsonArray tints) {
        float[] from = vector(element.get("from"));
        float[] to = vector(element.get("to"));
        if (from == null || to == null || !(element.get("faces") instanceof JsonObject faces)) return;
        // A missing shade field means the element is shaded.
        boolean shade = !(element.get("shade") instanceof JsonPrimitive shadePrimitive) || shadePrimitive.getAsBoolean();

        Matrix4f transform = new Matrix4f(modelTransform);
        if (element.get("rotation") instanceof JsonObject rotation) {
            float[] origin = vector(rotation.get("origin"));
            // Without an origin, the element rotates about the block centre.
            if (origin == null) origin = new float[]{8, 8, 8};
            float angle = number(rotation, "angle", 0);
            String axis = String.valueOf(string(rotation, "axis"));
            Vector3f axisVector = new Vector3f(axis.equals("x") ? 1 : 0, axis.equals("y") ? 1 : 0, axis.equals("z") ? 1 : 0);
            // rescaled: the other two axes stretched so the rotated face spans the block again
            Vector3f scale = new Vector3f(1);
            if (rotation.get("rescale") instanceof JsonPrimitive rescale && rescale.getAsBoolean()) {
                // For example, a 22.5° angle gives a stretch of 1/cos 22.5° ≈ 1.0824, and 45°
                // gives ≈ 1.4142, on the two axes other than the rotation axis.
                float stretch = 1 / (float) Math.cos(Math.abs(angle) * DEGREES);
                scale.set(axisVector.x == 1 ? 1 : stretch, axisVector.y == 1 ? 1 : stretch, axisVector.z == 1 ? 1 : stretch);
            }
            // Composed as translate, scale, rotate, translate back, a point p becomes origin +
            // scale(rotate(p - origin)), so the stretch acts along the block's axes after the
            // turn.
            transform.translate(origin[0], origin[1], origin[2])
                .scale(scale)
                .rotate(angle * DEGREES, axisVector)
                .translate(-origin[0], -origin[1], -origin[2]);
        }
        // The normal matrix of the transform keeps normals perpendicular to faces under the
        // non-uniform rescale.
        Matrix3f normalTransform = transform.normal(new Matrix3f());

        for (int f = 0; f < FACES.length; f++) {
            if (!(faces.get(FACES[f]) instanceof JsonObject face)) continue;
            ResourceLocation file = textureFile(string(face, "texture"), textures);
            if (file == null) continue;
            // The texture is loaded from whichever source the lookup reports for that file; a face
            // with no resolvable texture or no preview is skipped.
            PackPreviewTextures.Preview preview = PackPreviewTextures.get(lookup.sourceFor(file), file);
            if (preview == null) continue;

            float[] uv = vector(face.get("uv"));
            // A missing uv, or one not of length 4, is derived from the element's extent.
            if (uv == null || uv.length != 4) uv = defaultUv(f, from, to);
            // an animation strip shows its first frame
            float frame = preview.frameHeight() / (float) preview.height();
            // The face rotation becomes a quarter-turn count: 90 gives 1, 270 gives 3, and -90
            // gives floorMod(-1, 4) = 3.
            int shift = Math.floorMod(Math.round(number(face, "rotation", 0) / 90f), 4);
            float[] positions = new float[12];
            float[] uvs = new float[8];
            Vector3f point = new Vector3f();
            for (int v = 0; v < 4; v++) {
                int[] corner = CORNERS[f][v];
                transform.transformPosition(corner[0] == 1 ? to[0] : from[0], corner[1] == 1 ? to[1] : from[1],
                    corner[2] == 1 ? to[2] : from[2], point);
                // Model units 0 to 16 become blocks centred on 0, so 0 maps to -0.5 and 16 to 0.5.
                positions[v * 3] = point.x / 16 - 0.5f;
                positions[v * 3 + 1] = point.y / 16 - 0.5f;
                positions[v * 3 + 2] = point.z / 16 - 0.5f;
                // uv corners in vertex order: top left, bottom left, bottom right, top right; turned by the face rotation
                int uvCorner = (v + shift) % 4;
                // Corners 0 and 1 take the left u and corners 2 and 3 the right. With shift 1,
                // vertex 0 takes corner 1, the bottom left.
                uvs[v * 2] = (uvCorner < 2 ? uv[0] : uv[2]) / 16;
                // For example, uv[3] 16 on a 64-pixel-high strip of 16-pixel frames gives 16 / 16
                // * 0.25 = 0.25.
                uvs[v * 2 + 1] = (uvCorner == 0 || uvCorner == 3 ? uv[1] : uv[3]) / 16 * frame;
            }
            // an unshaded face is lit as a face pointing up
            Vector3f normal = shade
                ? normalTransform.transform(new Vector3f(NORMALS[f])).normalize()
                : new Vector3f(0, 1, 0);
            // A face without a tintindex gets -1 and is drawn opaque white, which leaves it
            // untinted.
            int tintIndex = (int) number(face, "tintindex", -1);
            int color = tintIndex < 0 ? 0xFFFFFFFF : tint(tints, tintIndex);
            // Only whether a cullface is present is recorded; its direction is not passed on.
            quads.add(new RenderQuad(preview.texture(), preview.translucent(), positions, uvs, normal, color,
                face.has("cullface")));
        }
    }

    // The uv a face takes from the element's extent when it gives none
    private static float[] defaultUv(int face, float[] from, float[] to) {
        // The cases follow FACES order. For a down face from z 0 to 4 the v range is flipped to 12
        // to 16, while the up face uses z directly.
        return switch (face) {
            case 0 -> new float[]{from[0], 16 - to[2], to[0], 16 - from[2]};
            case 1 -> new float[]{from[0], from[2], to[0], to[2]};
            case 2 -> new float[]{16 - to[0], 16 - to[1], 16 - from[0], 16 - from[1]};
            case 3 -> new float[]{from[0], 16 - to[1], to[0], 16 - from[1]};
            case 4 -> new float[]{from[2], 16 - to[1], to[2], 16 - from[1]};
            default -> new float[]{16 - to[2], 16 - to[1], 16 - from[2], 16 - from[1]};
        };
    }

    // The item definition's tint for the index: its constant value or its default, else the grass colour
    private static int tint(@Nullable JsonArray tints, int index) {
        // An index past the list, or an entry that is not an object, falls back to DEFAULT_TINT.
        if (tints != null && index < tints.size() && tints.get(index) instanceof JsonObject tint) {
            // A constant value takes precedence over a default.
            JsonElement value = tint.has("value") ? tint.get("value") : tint.get("default");
            if (value instanceof JsonPrimitive primitive && primitive.isNumber()) {
                // A number is read as packed RGB, and the alpha byte is forced to opaque.
                return 0xFF000000 | primitive.getAsInt();
            }
            if (value instanceof JsonArray rgb && rgb.size() == 3) {
                // Each float channel is taken as 0 to 1; for example, [1, 0.5, 0] gives 255, 128
                // and 0, which is 0xFFFF8000.
                return 0xFF000000 | Math.round(rgb.get(0).getAsFloat() * 255) << 16
                    | Math.round(rgb.get(1).getAsFloat() * 255) << 8 | Math.round(rgb.get(2).getAsFloat() * 255);
            }
        }
        return DEFAULT_TINT;
    }

    // The texture file a face's texture names, following #references through the model's textures
    private static @Nullable ResourceLocation textureFile(@Nullable String texture, Map<String, JsonElement> textures) {
        // Each step strips the # and looks the key up, using the sprite field of an object entry.
        // For example, #side → #all → minecraft:block/stone ends at textures/block/stone.png in
        // the minecraft namespace. A chain still on a # after MAX_DEPTH steps, or a missing key,
        // yields null.
        for (int depth = 0; texture != null && texture.startsWith("#") && depth < MAX_DEPTH; depth++) {
            JsonElement value = textures.get(texture.substring(1));
            if (value instanceof JsonObject object) {
                value = object.get("sprite");
            }
            texture = value instanceof JsonPrimitive primitive ? primitive.getAsString() : null;
        }
        ResourceLocation id = texture == null || texture.startsWith("#") ? null : ResourceLocation.tryParse(texture);
        return id == null ? null : Ids.tryBuild(id.getNamespace(), "textures/" + id.getPath() + ".png");
    }

    private @Nullable JsonObject json(@Nullable ResourceLocation file) {
        // A null from the lookup means the file is absent, and no model is read.
        byte[] bytes = file == null ? null : lookup.read(file);
        if (bytes == null) return null;
        try {
            // JSON that fails to parse or is not an object gives null, like a missing file.
            return Json.parse(new String(bytes, StandardCharsets.UTF_8)) instanceof JsonObject object ? object : null;
        } catch (RuntimeException e) {
            return null;
        }
    }

    private static @Nullable String string(JsonObject object, String key) {
        return object.get(key) instanceof JsonPrimitive primitive ? primitive.getAsString() : null;
    }

    private static float number(JsonObject object, String key, float fallback) {
        // Numbers written as strings are not accepted here; the fallback is returned instead.
        return object.get(key) instanceof JsonPrimitive primitive && primitive.isNumber() ? primitive.getAsFloat() : fallback;
    }

    private static float @Nullable [] vector(@Nullable JsonElement element) {
        if (!(element instanceof JsonArray array)) return null;
        float[] values = new float[array.size()];
        for (int i = 0; i < values.length; i++) {
            // A single non-number entry makes the whole vector null. The length is left for
            // callers to check.
            if (!(array.get(i) instanceof JsonPrimitive primitive) || !primitive.isNumber()) return null;
            values[i] = primitive.getAsFloat();
        }
        return values;
    }
}
