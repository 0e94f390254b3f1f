// Stand-in for Mojang's class of this name (not the game): only the members Texture Mixer calls.
package com.mojang.blaze3d.platform;

/** GUI lighting setups; nothing is lit on the stand-in. */
public final class Lighting {
    private Lighting() {
    }

    public static void setupFor3DItems() {
    }

    public static void setupForEntityInInventory() {
    }
}
