/*
 * Checks how Notifier queues warnings and shows them later as toasts. A ToastManager that throws
 * for the message "broken" and a Minecraft subclass that returns it, along with the switchable
 * overlay field, stand in for the client. A worker thread queues three warnings and is joined
 * before any flush. The first flush, made under an overlay, shows nothing. The second flush shows
 * the remaining good toasts in order, and Notifier.lastMessage still reports the last warning.
 */
package com.mg37.texturemixer.util;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.nio.file.Path;
import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.toasts.SystemToast;
import net.minecraft.client.gui.components.toasts.Toast;
import net.minecraft.client.gui.components.toasts.ToastManager;
import net.minecraft.client.gui.screens.Overlay;
import net.minecraft.network.chat.Component;
import net.minecraft.server.packs.repository.PackRepository;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** Warnings from any thread show as toasts on the next flush, not under an overlay, and a failed toast doesn't stop the next. */
class NotifierTest {
    /**
     * Read by the getOverlay override; the test switches it between the two flushes.
     */
    private Overlay overlay;

    @Test
    void showsQueuedWarningsAsToasts(@TempDir Path gameDir) throws Exception {
        ToastManager toasts = new ToastManager() {
            @Override
            public void addToast(Toast toast) {
                // Each toast is cast to SystemToast, so any other toast type would throw
                // ClassCastException here.
                if (((SystemToast) toast).getMessage().getString().equals("broken")) {
                    throw new IllegalStateException("cannot show this toast");
                }
                super.addToast(toast);
            }
        };
        Minecraft minecraft = new Minecraft(gameDir, new PackRepository(), List.of()) {
            @Override
            public ToastManager getToastManager() {
                return toasts;
            }

            @Override
            public Overlay getOverlay() {
                return overlay;
            }
        };

        Thread worker = new Thread(() -> {
            Notifier.warn(Component.literal("first"));
            Notifier.warn(Component.literal("broken"));
            Notifier.warn(Component.literal("third"));
        });
        worker.start();
        // join makes all three warn calls happen before the flushes on this thread.
        worker.join();

        overlay = new Overlay() {
            @Override
            public void render(GuiGraphics graphics, int mouseX, int mouseY, float partialTick) {
            }
        };
        Notifier.flush(minecraft);
        // Nothing is shown under the overlay, and because the next flush shows the warnings, they
        // were kept rather than dropped.
        assertEquals(List.of(), toasts.toasts());

        overlay = null;
        Notifier.flush(minecraft);
        // "broken" is absent while "third" still appears, so one failed toast does not stop the
        // rest, and order is kept.
        assertEquals(List.of("first", "third"),
                toasts.toasts().stream().map(toast -> ((SystemToast) toast).getMessage().getString()).toList());
        assertEquals("texturemixer.name", ((SystemToast) toasts.toasts().get(0)).getTitle().getString());
        // lastMessage reports the last warning queued, including one whose toast was shown after a
        // failure.
        assertEquals("third", Notifier.lastMessage().getString());
    }
}
