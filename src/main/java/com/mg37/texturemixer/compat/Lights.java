package com.mg37.texturemixer.compat;

import com.mojang.blaze3d.platform.Lighting;

/**
 * The game's lighting set-ups.
 */
public final class Lights {
    private Lights() {
    }

    /** The lighting for entities drawn in a GUI. */
    public static void entityInInventory() {
        Lighting.setupForEntityInInventory();
    }
}
