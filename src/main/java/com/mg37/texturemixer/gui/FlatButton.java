/*
 * A button that draws one of the vanilla button sprites, then either a centered, width-trimmed
 * label or a caller-supplied Icon on top. Every press goes through one Action that receives
 * whether Shift was held. The Runnable constructor and Runnable icon factory wrap their Runnable
 * so it ignores that flag. Icon buttons get their message as a tooltip, because the message text
 * is never drawn when an icon is set.
 */
package com.mg37.texturemixer.gui;

import com.mg37.texturemixer.util.Ids;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.AbstractButton;
import net.minecraft.client.gui.components.Tooltip;
import net.minecraft.client.gui.components.WidgetSprites;
import net.minecraft.client.gui.narration.NarrationElementOutput;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;

import org.jetbrains.annotations.Nullable;

/**
 * Button drawn with the vanilla button sprites, with an optional accent text
 * color or a painted icon instead of a label.
 */
public class FlatButton extends AbstractButton {
    /**
     * Looked up by (active, hovered-or-focused): disabled sprite when inactive, highlighted when
     * hovered or focused, plain otherwise.
     */
    private static final WidgetSprites SPRITES = new WidgetSprites(
        Ids.of("minecraft", "widget/button"),
        Ids.of("minecraft", "widget/button_disabled"),
        Ids.of("minecraft", "widget/button_highlighted")
    );

    private final Action onPress;
    private final boolean accent;
    private final @Nullable Icon icon;

    public FlatButton(int x, int y, int width, int height, Component message, boolean accent, Runnable onPress) {
        // A null icon makes renderWidget draw the message as text.
        this(x, y, width, height, message, accent, null, shift -> onPress.run());
    }

    private FlatButton(int x, int y, int width, int height, Component message, boolean accent, @Nullable Icon icon, Action onPress) {
        super(x, y, width, height, message);
        this.onPress = onPress;
        this.accent = accent;
        this.icon = icon;
    }

    /** Icon-painted button; the tooltip shows the description. */
    public static FlatButton icon(int x, int y, int width, int height, Component tooltip, Icon icon, Runnable onPress) {
        return icon(x, y, width, height, tooltip, icon, shift -> onPress.run());
    }

    public static FlatButton icon(int x, int y, int width, int height, Component tooltip, Icon icon, Action onPress) {
        FlatButton button = new FlatButton(x, y, width, height, tooltip, false, icon, onPress);
        // The tooltip is the only place an icon button's description appears.
        button.setTooltip(Tooltip.create(tooltip));
        return button;
    }

    @Override
    public void onPress() {
        // Shift is sampled at the moment of the press.
        this.onPress.press(Screen.hasShiftDown());
    }

    @Override
    protected void renderWidget(GuiGraphics graphics, int mouseX, int mouseY, float partialTick) {
        // Requiring active keeps a disabled button from taking the hover tint.
        boolean hovered = this.active && hoveredOrFocused();
        int x = left();
        int y = top();
        Draw.sprite(graphics, SPRITES.get(this.active, hoveredOrFocused()), x, y, width, height,
                alpha);
        // Precedence is disabled grey, then accent yellow, then hover tint, so an active accent
        // button stays yellow even when hovered.
        int color = !this.active ? 0xFFA0A0A0
            : accent ? 0xFFFFFF55
            : (hovered ? 0xFFFFFFA0 : 0xFFFFFFFF);
        if (icon != null) {
            // The icon gets the same color the label would have had, and the early return skips
            // the label.
            icon.draw(graphics, x + width / 2, y + height / 2, color);
            return;
        }
        // Over-long labels are cut to fit rather than overdrawn.
        Font font = Minecraft.getInstance().font;
        // Trimming to width - 6 leaves 3 px on each side; for height 20 the text sits at y + (20 -
        // 8) / 2 + 1 = y + 7.
        String label = font.plainSubstrByWidth(getMessage().getString(), width - 6);
        graphics.drawString(font, label, x + (width - font.width(label)) / 2,
            y + (height - 8) / 2 + 1, color, true);
    }

    private boolean hoveredOrFocused() {
        return isHoveredOrFocused();
    }

    /**
     * Moves the button to an absolute position, setting x and y together.
     */
    public void moveTo(int x, int y) {
        setX(x);
        setY(y);
    }

    public int left() {
        return getX();
    }

    public int top() {
        return getY();
    }

    @Override
    protected void updateWidgetNarration(NarrationElementOutput output) {
        defaultButtonNarrationText(output);
    }

    @FunctionalInterface
    public interface Icon {
        void draw(GuiGraphics graphics, int centerX, int centerY, int color);
    }

    @FunctionalInterface
    public interface Action {
        /**
         * shiftDown is the value Screen.hasShiftDown() returned when the button was pressed.
         */
        void press(boolean shiftDown);
    }
}
