package com.mg37.texturemixer.gui;

import com.mg37.texturemixer.compat.Packs;
import com.mg37.texturemixer.compat.Resources;

import java.io.InputStream;
import java.util.Optional;

import net.minecraft.client.Minecraft;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.packs.PackResources;
import net.minecraft.server.packs.resources.IoSupplier;
import net.minecraft.server.packs.resources.Resource;

import org.jetbrains.annotations.Nullable;

/**
 * Reads files out of one specific pack, falling back to the resource manager's
 * normal pack order.
 */
public final class PackLookup {

    /**
     * Null means reads go straight to the resource manager.
     */
    private final @Nullable PackResources pack;

    private PackLookup(@Nullable PackResources pack) {
        this.pack = pack;
    }

    /**
     * The pack with the given id; a null id or an unknown pack leaves reads to the normal pack order.
     */
    public static PackLookup of(@Nullable String packId) {
        if (packId == null) {
            return new PackLookup(null);
        }
        // The first listed pack whose id matches; an unknown id gives null and reads fall back.
        PackResources pack = Minecraft.getInstance().getResourceManager().listPacks()
            .filter(p -> Packs.id(p).equals(packId))
            .findFirst()
            .orElse(null);
        return new PackLookup(pack);
    }

    /**
     * Whether the pack itself contains the file.
     */
    public boolean inPack(ResourceLocation file) {
        return pack != null && Packs.resource(pack, file) != null;
    }

    /**
     * The pack id if the pack contains the file, otherwise null.
     */
    @Nullable String sourceFor(ResourceLocation file) {
        // pack is non-null here, since inPack returned true.
        return inPack(file) ? Packs.id(pack) : null;
    }

    /**
     * The bytes of the file from the chosen pack, or else from the normal pack order;
     * null if it cannot be read.
     */
    public byte @Nullable [] read(ResourceLocation file) {
        try {
            // A pack lacking the file falls through to the normal pack order, so a file may come
            // from another pack.
            if (pack != null) {
                IoSupplier<InputStream> supplier = Packs.resource(pack, file);
                if (supplier != null) {
                    try (InputStream in = supplier.get()) {
                        return in.readAllBytes();
                    }
                }
            }
            Optional<Resource> resource = Resources.get(Minecraft.getInstance().getResourceManager(), file);
            if (resource.isEmpty()) {
                return null;
            }
            try (InputStream in = resource.get().open()) {
                return in.readAllBytes();
            }
        } catch (Exception e) {
            // Any failure, I/O included, yields null instead of an exception.
            return null;
        }
    }
}
