// Stand-in for Minecraft's class of this name (not the game): only the members Texture Mixer calls.
package net.minecraft.server.packs;

import java.io.InputStream;
import java.util.Set;
import java.util.function.BiConsumer;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.packs.resources.IoSupplier;

/** The files of one pack. */
public interface PackResources extends AutoCloseable {
    /** A file at the pack's root, such as {@code pack.png}; null when absent. */
    IoSupplier<InputStream> getRootResource(String... path);

    /** {@code <type dir>/<namespace>/<path>}; null when absent. */
    IoSupplier<InputStream> getResource(PackType type, ResourceLocation id);

    /** Every file under {@code <type dir>/<namespace>/<path>/}, with ids relative to the namespace folder. */
    void listResources(PackType type, String namespace, String path, ResourceOutput output);

    Set<String> getNamespaces(PackType type);

    PackLocationInfo location();

    default String packId() {
        return location().id();
    }

    @Override
    void close();

    interface ResourceOutput extends BiConsumer<ResourceLocation, IoSupplier<InputStream>> {
    }
}
