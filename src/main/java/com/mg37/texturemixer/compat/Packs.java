package com.mg37.texturemixer.compat;

import java.io.InputStream;
import java.util.function.BiConsumer;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.packs.PackResources;
import net.minecraft.server.packs.PackType;
import net.minecraft.server.packs.resources.IoSupplier;
import net.minecraft.server.packs.resources.Resource;

import org.jetbrains.annotations.Nullable;

/**
 * Reads single packs: their ids and their client resource files.
 */
public final class Packs {
    private Packs() {
    }

    public static String id(PackResources pack) {
        return pack.packId();
    }

    /** The id of the pack a resource came from. */
    public static String sourceId(Resource resource) {
        return resource.sourcePackId();
    }

    /** The pack's own copy of a client resource, or {@code null} when the pack lacks it. */
    @Nullable
    public static IoSupplier<InputStream> resource(PackResources pack, ResourceLocation id) {
        return pack.getResource(PackType.CLIENT_RESOURCES, id);
    }

    /** A file at the pack's root such as {@code pack.png}, or {@code null} when the pack lacks it. */
    @Nullable
    public static IoSupplier<InputStream> root(PackResources pack, String file) {
        return pack.getRootResource(file);
    }

    /** Hands every client resource of the pack under {@code namespace:folder/} to {@code output}. */
    public static void list(PackResources pack, String namespace, String folder,
                            BiConsumer<ResourceLocation, IoSupplier<InputStream>> output) {
        pack.listResources(PackType.CLIENT_RESOURCES, namespace, folder, output::accept);
    }
}
