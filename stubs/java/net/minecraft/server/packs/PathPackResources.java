// Stand-in for Minecraft's class of this name (not the game): only the members Texture Mixer calls.
package net.minecraft.server.packs;

import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Set;
import java.util.TreeSet;
import java.util.stream.Stream;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.packs.repository.Pack;
import net.minecraft.server.packs.resources.IoSupplier;

/** A pack that is a folder: root files, and {@code assets/<namespace>/<path>}. */
public class PathPackResources implements PackResources {
    private final PackLocationInfo location;
    private final Path root;

    public PathPackResources(PackLocationInfo location, Path root) {
        this.location = location;
        this.root = root;
    }

    @Override
    public IoSupplier<InputStream> getRootResource(String... path) {
        Path file = root;
        for (String part : path) file = file.resolve(part);
        return Files.isRegularFile(file) ? IoSupplier.create(file) : null;
    }

    @Override
    public IoSupplier<InputStream> getResource(PackType type, ResourceLocation id) {
        if (id.getPath().contains("..")) return null;
        Path file = root.resolve(type.getDirectory()).resolve(id.getNamespace()).resolve(id.getPath());
        return Files.isRegularFile(file) ? IoSupplier.create(file) : null;
    }

    @Override
    public void listResources(PackType type, String namespace, String path, ResourceOutput output) {
        Path namespaceDir = root.resolve(type.getDirectory()).resolve(namespace);
        Path start = namespaceDir.resolve(path);
        if (!Files.isDirectory(start)) return;
        try (Stream<Path> walk = Files.walk(start)) {
            walk.filter(Files::isRegularFile).sorted().forEach(file -> {
                String relative = namespaceDir.relativize(file).toString().replace('\\', '/');
                ResourceLocation id = ResourceLocation.tryBuild(namespace, relative);
                if (id != null) output.accept(id, IoSupplier.create(file));
            });
        } catch (IOException e) {
            // Minecraft logs a listing failure and goes on; this stub throws it to the caller.
            throw new UncheckedIOException(e);
        }
    }

    @Override
    public Set<String> getNamespaces(PackType type) {
        Set<String> namespaces = new TreeSet<>();
        Path dir = root.resolve(type.getDirectory());
        if (!Files.isDirectory(dir)) return namespaces;
        try (Stream<Path> list = Files.list(dir)) {
            list.filter(Files::isDirectory).map(p -> p.getFileName().toString())
                    .filter(name -> ResourceLocation.tryBuild(name, "x") != null)
                    .forEach(namespaces::add);
        } catch (IOException e) {
            // Here too a failure to list is thrown, where Minecraft logs it and returns what it
            // found.
            throw new UncheckedIOException(e);
        }
        return namespaces;
    }

    @Override
    public PackLocationInfo location() {
        return location;
    }

    @Override
    public void close() {
    }

    /** Opens the folder pack at a path. */
    public record PathResourcesSupplier(Path content) implements Pack.ResourcesSupplier {
        @Override
        public PackResources openPrimary(PackLocationInfo location) {
            return new PathPackResources(location, content);
        }

        @Override
        public PackResources openFull(PackLocationInfo location, Pack.Metadata metadata) {
            // Overlays named in the metadata are ignored in this stub; Minecraft's openFull stacks
            // them over the pack's root.
            return openPrimary(location);
        }
    }
}
