// Stand-in for Minecraft's class of this name (not the game): only the members Texture Mixer calls.
package net.minecraft.client.gui.components.toasts;

import net.minecraft.client.Minecraft;
import net.minecraft.network.chat.Component;

/** A toast with a title and a message. */
public class SystemToast implements Toast {
    private final SystemToastId id;
    private final Component title;
    private final Component message;

    private SystemToast(SystemToastId id, Component title, Component message) {
        this.id = id;
        this.title = title;
        this.message = message;
    }

    public static SystemToast multiline(Minecraft minecraft, SystemToastId id, Component title, Component message) {
        return new SystemToast(id, title, message);
    }

    public Component getTitle() {
        return title;
    }

    public Component getMessage() {
        return message;
    }

    @Override
    public String toString() {
        return title.getString() + ": " + message.getString();
    }

    /** How long a kind of toast stays. */
    public static class SystemToastId {
        final long displayTime;

        public SystemToastId(long displayTime) {
            this.displayTime = displayTime;
        }
    }
}
