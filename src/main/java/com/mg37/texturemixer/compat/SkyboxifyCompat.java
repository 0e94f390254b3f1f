package com.mg37.texturemixer.compat;

/**
 * Compat with the Skyboxify mod, which draws OptiFine-format skies. Ticked every client tick;
 * it acts only when that mod is loaded. Nothing more about the interplay is known here, so
 * nothing more is done.
 */
public final class SkyboxifyCompat {
    private static final String MOD_ID = "skyboxify";

    private SkyboxifyCompat() {
    }

    public static void tick() {
        if (!Platform.isModLoaded(MOD_ID)) {
            return;
        }
    }
}
