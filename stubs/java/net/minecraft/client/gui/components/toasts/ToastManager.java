// Stand-in for Minecraft's class of this name (not the game): only the members Texture Mixer calls.
package net.minecraft.client.gui.components.toasts;

import java.util.ArrayList;
import java.util.List;

/** Shows toasts; the stand-in keeps every toast it was given, in order. */
public class ToastManager {
    private final List<Toast> toasts = new ArrayList<>();

    public void addToast(Toast toast) {
        toasts.add(toast);
    }

    /** The toasts shown so far, oldest first. */
    public List<Toast> toasts() {
        return List.copyOf(toasts);
    }
}
