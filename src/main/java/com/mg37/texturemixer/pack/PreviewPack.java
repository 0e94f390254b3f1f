/*
 * Manages a second folder pack that the Models preview reads its files from. reset rewrites
 * pack.mcmeta, empties the tree and keeps a namespace folder for each given namespace. write adds
 * files under assets, and clearFiles deletes everything below the namespace folders. Every public
 * method is synchronized on the class, so these steps never interleave with each other.
 */
package com.mg37.texturemixer.pack;

import com.mg37.texturemixer.TextureMixer;
import com.mg37.texturemixer.compat.Platform;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.stream.Stream;

/**
 * A separate pack that the Models preview loads its files from.
 */
public final class PreviewPack {
    public static final String PACK_ID = "texturemixer:preview";

    private static final String ASSETS = "assets";

    private PreviewPack() {
    }

    public static Path root() {
        return Platform.gameDir().resolve("texturemixer").resolve("preview_pack");
    }

    /**
     * Prepares an empty pack with {@code assets/<namespace>/} for each namespace in {@code keepNamespaces}.
     */
    public static synchronized void reset(Collection<String> keepNamespaces) {
        try {
            var assets = root().resolve(ASSETS);
            Files.createDirectories(assets);
            // pack.mcmeta is overwritten on every reset with a fixed description and pack_format,
            // not one taken from the running game.
            Files.writeString(root().resolve("pack.mcmeta"),
                "{\"pack\":{\"description\":\"Texture Mixer preview\",\"pack_format\":75}}\n");
            // Clearing runs after assets exists, so old files are removed. Namespace folders from
            // earlier resets survive because clearFiles keeps them, and the loop below adds any
            // requested ones that are missing.
            clearFiles();
            for (String namespace : keepNamespaces) {
                Files.createDirectories(assets.resolve(namespace));
            }
        } catch (IOException e) {
            TextureMixer.LOGGER.warn("Could not prepare the preview pack", e);
        }
    }

    // Creates an empty directory under assets for each namespace.
    public static synchronized void ensureNamespaces(Collection<String> namespaces) {
        Path assets = root().resolve(ASSETS);
        for (String namespace : namespaces) {
            try {
                Files.createDirectories(assets.resolve(namespace));
            } catch (IOException | RuntimeException e) {
                // Each failure is logged at debug level and the loop goes on. A name that makes
                // resolve throw a runtime path error therefore doesn't stop the remaining
                // namespaces.
                TextureMixer.LOGGER.debug("Could not create preview namespace {}", namespace, e);
            }
        }
    }

    public static synchronized void write(Map<String, byte[]> files) throws IOException {
        Path root = root();
        for (Map.Entry<String, byte[]> entry : files.entrySet()) {
            // Example: "assets/minecraft/textures/a.png" lands under root/assets and is written,
            // overwriting any old file. "pack.mcmeta" and "assets/../x" are skipped without any
            // log.
            Path target = root.resolve(entry.getKey()).normalize();
            if (!target.startsWith(root.resolve(ASSETS)) || entry.getKey().contains("..")) {
                continue;
            }
            Files.createDirectories(target.getParent());
            Files.write(target, entry.getValue());
        }
    }

    public static synchronized void clearFiles() {
        Path assets = root().resolve(ASSETS);
        if (!Files.isDirectory(assets)) {
            return;
        }
        List<Path> paths = new ArrayList<>();
        try (Stream<Path> walk = Files.walk(assets)) {
            walk.forEach(paths::add);
        } catch (IOException ignored) {
            // If the walk fails, nothing is deleted.
            return;
        }
        // Sorting the deepest paths first means a directory's files are deleted before the
        // directory itself. A directory that still has content fails to delete, and that failure
        // is only logged.
        paths.sort(Comparator.comparingInt(Path::getNameCount).reversed()); // deepest first
        for (Path path : paths) {
            // Example: if assets has n name parts, then assets/minecraft has n+1 and is kept,
            // while assets/minecraft/textures has n+2 and is removed.
            if (path.getNameCount() <= assets.getNameCount() + 1) {
                continue; // keep namespace dirs (and assets itself)
            }
            try {
                Files.deleteIfExists(path);
            } catch (IOException e) {
                TextureMixer.LOGGER.debug("Could not delete preview file {}", path, e);
            }
        }
    }
}
