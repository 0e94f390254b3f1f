package com.mg37.texturemixer.util;

import net.minecraft.resources.ResourceLocation;

import org.jetbrains.annotations.Nullable;

/**
 * Builds {@link ResourceLocation} ids from a namespace and a path.
 */
public final class Ids {
    /** The bare namespace used when an asset path is given without one. */
    public static final String DEFAULT_NAMESPACE = "minecraft";

    private Ids() {
    }

    /** Builds id from an already-parsed namespace and path. */
    public static ResourceLocation of(String namespace, String path) {
        // Throws on characters that are not allowed. Use tryBuild for text that may be malformed.
        return ResourceLocation.fromNamespaceAndPath(namespace, path);
    }

    /**
     * Builds id from a namespace and path, or {@code null} when they do not form a legal id.
     */
    @Nullable
    public static ResourceLocation tryBuild(String namespace, String path) {
        return ResourceLocation.tryBuild(namespace, path);
    }
}
