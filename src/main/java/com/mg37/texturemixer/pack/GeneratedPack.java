package com.mg37.texturemixer.pack;

import com.google.gson.GsonBuilder;
import com.google.gson.JsonObject;
import com.mg37.texturemixer.TextureMixer;
import com.mg37.texturemixer.compat.Platform;
import com.mojang.serialization.JsonOps;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.stream.Stream;

import net.minecraft.SharedConstants;
import net.minecraft.network.chat.Component;
import net.minecraft.server.packs.PackType;
import net.minecraft.server.packs.metadata.pack.PackMetadataSection;

/**
 * The generated resource pack.
 *
 * It lives in the game directory as a plain folder pack (rather than a resource pack zip),
 * so it can be opened in any file browser to see exactly what this mod generates.
 */
public final class GeneratedPack {
    public static final String PACK_ID = "texturemixer:generated";

    private static final String ASSETS = "assets";

    private GeneratedPack() {
    }

    public static boolean isOurs(String packId) {
        return PACK_ID.equals(packId) || PreviewPack.PACK_ID.equals(packId);
    }

    public static Path root() {
        return Platform.gameDir().resolve("texturemixer").resolve("generated_pack");
    }

    /**
     * Creates the pack skeleton so the pack shows up and loads even with no operations yet.
     */
    public static synchronized void ensureBase() throws IOException {
        Path root = root();
        Files.createDirectories(root.resolve(ASSETS));
        writeIfChanged(root.resolve("pack.mcmeta"), packMcmeta().getBytes(StandardCharsets.UTF_8));
        Path icon = root.resolve("pack.png");
        if (!Files.exists(icon)) {
            try (var in = TextureMixer.class.getResourceAsStream("/assets/texturemixer/icon.png")) {
                if (in != null) {
                    Files.copy(in, icon);
                }
            }
        }
    }

    /**
     * Builds pack.mcmeta for the current client resource pack format.
     */
    private static String packMcmeta() {
        Component description = Component.literal("Texture Mixer (auto-generated, do not edit)");
        var root = new JsonObject();
        try {
            int packFormat = SharedConstants.getCurrentVersion().getPackVersion(PackType.CLIENT_RESOURCES);
            var metadata = new PackMetadataSection(
                    description, packFormat, Optional.empty());
            var serialized = PackMetadataSection.CODEC
                    .encodeStart(JsonOps.INSTANCE, metadata)
                    .getOrThrow();
            root.add("pack", serialized);
        } catch (RuntimeException e) {
            // Fall back to a pack.mcmeta with only the description.
            TextureMixer.LOGGER.warn("Could not encode pack.mcmeta, writing a minimal one", e);
            var pack = new JsonObject();
            pack.addProperty("description", description.getString());
            root.add("pack", pack);
        }
        return new GsonBuilder().setPrettyPrinting().disableHtmlEscaping().create().toJson(root) + "\n";
    }

    /**
     * Writes the given files (paths relative to the pack root) into the pack.
     * When {@code deleteOthers} is set, files not present in {@code files} are removed.
     * Files whose content is unchanged are left untouched.
     * Returns true when anything was actually changed.
     */
    public static synchronized boolean sync(Map<String, byte[]> files, boolean deleteOthers) throws IOException {
        ensureBase();
        Path root = root();
        Path assets = root.resolve(ASSETS);
        boolean changed = false;

        for (Map.Entry<String, byte[]> entry : files.entrySet()) {
            Path target = resolveSafely(root, entry.getKey());
            if (target == null || !target.startsWith(assets)) {
                TextureMixer.LOGGER.warn("Skipping unsafe generated pack path {}", entry.getKey());
                continue;
            }
            changed |= writeIfChanged(target, entry.getValue());
        }

        if (!deleteOthers) {
            return changed;
        }

        // Delete files under assets that are not in the map, and empty directories.
        List<Path> existing = new ArrayList<>();
        try (Stream<Path> walk = Files.walk(assets)) {
            walk.forEach(existing::add);
        }
        existing.sort(Comparator.comparingInt(Path::getNameCount).reversed()); // deepest first
        for (Path path : existing) {
            if (path.equals(assets)) {
                continue;
            }
            if (Files.isDirectory(path)) {
                try (Stream<Path> children = Files.list(path)) {
                    if (children.findAny().isEmpty()) {
                        Files.delete(path);
                    }
                }
                continue;
            }
            String relative = root.relativize(path).toString().replace('\\', '/');
            if (!files.containsKey(relative)) {
                Files.delete(path);
                changed = true;
            }
        }
        return changed;
    }

    private static Path resolveSafely(Path root, String relative) {
        if (relative.contains("..") || relative.startsWith("/") || relative.contains("\\")) {
            return null;
        }
        Path resolved = root.resolve(relative).normalize();
        return resolved.startsWith(root) ? resolved : null;
    }

    private static boolean writeIfChanged(Path target, byte[] content) throws IOException {
        if (Files.exists(target) && Arrays.equals(Files.readAllBytes(target), content)) {
            return false;
        }
        Files.createDirectories(target.getParent());
        Files.write(target, content);
        return true;
    }
}
