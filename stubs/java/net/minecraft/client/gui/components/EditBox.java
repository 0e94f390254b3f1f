// Stand-in for Minecraft's class of this name (not the game): only the members Texture Mixer calls.
package net.minecraft.client.gui.components;

import java.util.function.Consumer;

import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.narration.NarrationElementOutput;
import net.minecraft.network.chat.Component;

import org.jetbrains.annotations.Nullable;

/** A one-line text field: typed characters go to its end while it is focused, Backspace takes the last one. */
public class EditBox extends AbstractWidget {
    private final Font font;
    private String value = "";
    private final int maxLength = 32;
    private @Nullable Consumer<String> responder;
    private @Nullable Component hint;

    public EditBox(Font font, int x, int y, int width, int height, Component message) {
        super(x, y, width, height, message);
        this.font = font;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value.length() > maxLength ? value.substring(0, maxLength) : value;
        if (responder != null) {
            responder.accept(this.value);
        }
    }

    public void setResponder(Consumer<String> responder) {
        this.responder = responder;
    }

    public void setHint(Component hint) {
        this.hint = hint;
    }

    private boolean canConsumeInput() {
        return visible && active && isFocused();
    }

    @Override
    public boolean charTyped(char codePoint, int modifiers) {
        if (!canConsumeInput() || Character.isISOControl(codePoint) || codePoint == '\u00a7') {
            return false;
        }
        if (value.length() < maxLength) {
            // Characters always go to the end here, whereas the game's field inserts them at the
            // cursor and replaces any selection.
            setValue(value + codePoint);
        }
        return true;
    }

    @Override
    public boolean keyPressed(int keyCode, int scanCode, int modifiers) {
        if (!canConsumeInput()) {
            return false;
        }
        // GLFW Backspace
        if (keyCode == 259 && !value.isEmpty()) {
            // Only Backspace at the end of the text is handled here; the game's field also moves a
            // cursor, deletes forward and handles select-all, copy, cut and paste.
            setValue(value.substring(0, value.length() - 1));
            return true;
        }
        return false;
    }

    @Override
    protected void renderWidget(GuiGraphics graphics, int mouseX, int mouseY, float partialTick) {
        // No cursor or selection highlight is drawn here, unlike the game's field.
        graphics.fill(getX() - 1, getY() - 1, getX() + width + 1, getY() + height + 1, isFocused() ? 0xFFFFFFFF : 0xFFA0A0A0);
        graphics.fill(getX(), getY(), getX() + width, getY() + height, 0xFF000000);
        int textY = getY() + (height - 8) / 2;
        if (value.isEmpty() && hint != null) {
            graphics.drawString(font, hint, getX() + 4, textY, 0xFF707070, true);
        } else {
            graphics.drawString(font, value, getX() + 4, textY, 0xFFE0E0E0, true);
        }
    }

    @Override
    protected void updateWidgetNarration(NarrationElementOutput output) {
    }
}
