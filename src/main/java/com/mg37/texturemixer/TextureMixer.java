package com.mg37.texturemixer;

import com.mg37.texturemixer.util.Ids;

import net.minecraft.resources.ResourceLocation;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/** Shared constants and helpers for Texture Mixer. */
public final class TextureMixer {

    public static final String MOD_ID = "texturemixer";
    /**
     * Logs under the display name, not MOD_ID.
     */
    public static final Logger LOGGER = LoggerFactory.getLogger("Texture Mixer");

    private TextureMixer() {}

    /** Namespaced id in Texture Mixer's own namespace. */
    public static ResourceLocation id(String path) {
        // The namespace is always MOD_ID.
        return Ids.of(MOD_ID, path);
    }
}
