// Stand-in for Minecraft's class of this name (not the game): only the members Texture Mixer calls.
package net.minecraft.server.packs.repository;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Optional;
import java.util.function.Consumer;
import java.util.stream.Stream;

import net.minecraft.network.chat.Component;
import net.minecraft.server.packs.PackLocationInfo;
import net.minecraft.server.packs.PackSelectionConfig;
import net.minecraft.server.packs.PackType;
import net.minecraft.server.packs.PathPackResources;

/** The folder packs in a directory (the game's {@code resourcepacks/}), with ids {@code file/<name>}. */
public class FolderRepositorySource implements RepositorySource {
    private static final PackSelectionConfig SELECTION = new PackSelectionConfig(false, Pack.Position.TOP, false);

    private final Path folder;
    private final PackType type;
    private final PackSource source;

    public FolderRepositorySource(Path folder, PackType type, PackSource source) {
        this.folder = folder;
        this.type = type;
        this.source = source;
    }

    @Override
    public void loadPacks(Consumer<Pack> output) {
        if (!Files.isDirectory(folder)) return;
        try (Stream<Path> entries = Files.list(folder)) {
            // Only folders become packs in this stub; Minecraft also reads zip files.
            entries.filter(Files::isDirectory).sorted().forEach(dir -> {
                String name = dir.getFileName().toString();
                PackLocationInfo location = new PackLocationInfo("file/" + name, Component.literal(name), source, Optional.empty());
                Pack pack = Pack.readMetaAndCreate(location, new PathPackResources.PathResourcesSupplier(dir), type, SELECTION);
                if (pack != null) output.accept(pack);
            });
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }
}
