package com.mg37.texturemixer.conflict;

import java.io.IOException;
import java.io.InputStream;
import java.io.StringReader;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;
import java.util.Set;
import java.util.function.Function;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.packs.resources.Resource;

import org.jetbrains.annotations.Nullable;

/**
 * Maps CTM rules and the files beside them to the blocks they apply to.
 */
public final class CtmRules {
    public static final String ROOT = "optifine/ctm/";

    private final Map<String, String> blocks = new HashMap<>();

    public static CtmRules read(Map<ResourceLocation, Resource> properties, Function<String, Set<String>> knownBlocks) {
        CtmRules rules = new CtmRules();
        for (Map.Entry<ResourceLocation, Resource> entry : properties.entrySet()) {
            ResourceLocation id = entry.getKey();
            String block = blockOf(id.getNamespace(), read(entry.getValue()), knownBlocks.apply(id.getNamespace()));
            if (block == null) continue;
            // The rule itself, keyed by its path without the extension.
            String path = id.getPath();
            // The caller passes only .properties files, so the suffix can be cut without a check.
            rules.blocks.put(id.getNamespace() + ":"
                    + path.substring(0, path.length() - ".properties".length()), block);
            // The folder of the rule; the first rule read for a folder keeps it.
            rules.blocks.putIfAbsent(id.getNamespace() + ":" + FileClassifier.parent(path), block);
        }
        return rules;
    }

    /**
     * A rule that keeps its original match conditions but no longer shows its own tiles:
     * overlay rules become overlay_fixed, all others fixed.
     */
    public static byte[] disabling(byte[] original) {
        Properties source = new Properties();
        try {
            source.load(new StringReader(new String(original, StandardCharsets.UTF_8)));
        } catch (IOException | IllegalArgumentException e) {
            // An unreadable rule yields an empty file.
            return new byte[0];
        }
        boolean overlay = isOverlay(source);
        StringBuilder rule = new StringBuilder(
                "# Texture Mixer: another pack was picked for this block, this rule is turned off\n");
        rule.append("method=").append(overlay ? "overlay_fixed" : "fixed").append('\n');
        // Overlays skip their tiles, other rules fall back to the default texture.
        rule.append("tiles=").append(overlay ? "<skip>" : "<default>").append('\n');
        for (String key : MATCH_KEYS) {
            String value = source.getProperty(key);
            // Only the match keys are copied, so the new rule applies where the old one did; every
            // other key is dropped.
            if (value != null) rule.append(key).append('=').append(value.trim()).append('\n');
        }
        return rule.toString().getBytes(StandardCharsets.UTF_8);
    }

    private static final String[] MATCH_KEYS =
            {"matchBlocks", "matchTiles", "faces", "biomes", "heights", "minHeight", "maxHeight", "name"};

    /** Whether a rule uses an overlay method. */
    public static boolean isOverlay(byte[] rule) {
        Properties properties = new Properties();
        try {
            properties.load(new StringReader(new String(rule, StandardCharsets.UTF_8)));
        } catch (IOException | IllegalArgumentException e) {
            return false;
        }
        return isOverlay(properties);
    }

    private static boolean isOverlay(Properties properties) {
        // A rule without a method counts as "ctm"; any method starting with "overlay" is an
        // overlay.
        return properties.getProperty("method", "ctm").trim().startsWith("overlay");
    }

    @Nullable
    String blockOf(String namespace, String path) {
        if (path.endsWith(".properties")) {
            // The rule's own entry wins over any folder entry.
            String own = blocks.get(namespace + ":"
                    + path.substring(0, path.length() - ".properties".length()));
            if (own != null) return own;
        }
        // The nearest folder with a rule wins, up to the CTM root.
        for (String dir = FileClassifier.parent(path);
             dir.length() > ROOT.length() - 1;
             dir = FileClassifier.parent(dir)) {
            String block = blocks.get(namespace + ":" + dir);
            if (block != null) return block;
        }
        return null;
    }

    @Nullable
    private static Properties read(Resource resource) {
        try (InputStream stream = resource.open()) {
            Properties properties = new Properties();
            properties.load(new StringReader(new String(stream.readAllBytes(), StandardCharsets.UTF_8)));
            return properties;
        } catch (IOException | IllegalArgumentException e) {
            return null;
        }
    }

    @Nullable
    private static String blockOf(String namespace, @Nullable Properties properties, Set<String> known) {
        if (properties == null) return null;
        // Overlay rules with connect keys belong to the blocks they connect to; all other
        // rules to their matched blocks or tiles.
        boolean connects = properties.getProperty("connectBlocks") != null
                || properties.getProperty("connectTiles") != null;
        // Overlays with connect keys use only those keys; their match keys are ignored.
        String[] keys = isOverlay(properties) && connects ? new String[]{"connectBlocks", "connectTiles"}
                : new String[]{"matchBlocks", "matchTiles"};
        for (String key : keys) {
            String value = properties.getProperty(key);
            if (value == null) continue;
            // Trimming first keeps an empty first token out of the split.
            for (String token : value.trim().split("\\s+")) {
                // Cut off the bracket of state selectors.
                String name = token;
                int bracket = name.indexOf('[');
                if (bracket >= 0) name = name.substring(0, bracket);
                // Drop the namespace unless the second part is a state property.
                String[] parts = name.split(":");
                // "minecraft:stone" gives "stone", while "stone:variant=x" keeps "stone" because
                // the second part is a state property.
                name = parts.length >= 2 && !parts[1].contains("=") ? parts[1] : parts[0];
                if (name.startsWith("block/")) name = name.substring("block/".length());
                if (known.contains(name)) return name;
                // Otherwise the closest known block name.
                String anchor = FileClassifier.matchAnchor(name, known);
                // The fuzzy match is used only when it names a known block; the first token that
                // fits decides.
                if (known.contains(anchor)) return anchor;
            }
        }
        return null;
    }
}
