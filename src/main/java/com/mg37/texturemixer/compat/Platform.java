package com.mg37.texturemixer.compat;

import java.nio.file.Path;

import net.neoforged.fml.ModList;
import net.neoforged.fml.loading.FMLPaths;

/**
 * What the mod asks of the loader (NeoForge).
 */
public final class Platform {
    private Platform() {
    }

    /** The game directory. */
    public static Path gameDir() {
        return FMLPaths.GAMEDIR.get();
    }

    public static boolean isModLoaded(String modId) {
        return ModList.get().isLoaded(modId);
    }
}
