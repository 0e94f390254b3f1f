package com.mg37.texturemixer.util;

import com.mg37.texturemixer.TextureMixer;

import java.util.ArrayDeque;
import java.util.Queue;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.components.toasts.SystemToast;
import net.minecraft.client.gui.components.toasts.ToastManager;
import net.minecraft.network.chat.Component;

/**
 * Queues warnings for the player and shows them as system toasts, remembering
 * the last one shown.
 */
public final class Notifier {
    /**
     * The queue is its own lock, because warn may run on any thread.
     */
    private static final Queue<Component> PENDING = new ArrayDeque<>();
    private static final Component TITLE = Component.translatable("texturemixer.name");
    /**
     * Only flush writes this.
     */
    private static Component lastMessage;

    private Notifier() {
    }

    /** Any thread. */
    public static void warn(Component message) {
        synchronized (PENDING) {
            PENDING.add(message);
        }
    }

    /** Most recently shown message, or null when none has appeared yet. */
    public static Component lastMessage() {
        return lastMessage;
    }

    /** Shows queued messages as toasts unless an overlay is open. */
    public static void flush(Minecraft minecraft) {
        ToastManager toasts = minecraft.getToastManager();
        // Messages stay queued while an overlay such as the reload screen is up, and they are
        // shown on a later call.
        if (toasts == null || minecraft.getOverlay() != null) {
            return;
        }
        while (true) {
            Component message;
            // Poll under the lock, but add the toast outside it, so warn never waits on UI work.
            synchronized (PENDING) {
                message = PENDING.poll();
            }
            if (message == null) {
                return;
            }
            // Set before showing, so a toast that fails still counts as the last message.
            lastMessage = message;
            try {
                toasts.addToast(SystemToast.multiline(
                        minecraft, new SystemToast.SystemToastId(6_000L), TITLE, message));
            } catch (RuntimeException exception) {
                // A missed toast is logged with its text, and the next message still gets shown.
                TextureMixer.LOGGER.warn("Could not show toast: {}", message.getString(), exception);
            }
        }
    }
}
