// Stand-in for Minecraft's class of this name (not the game): only the members Texture Mixer calls.
package net.minecraft.client.gui;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Consumer;
import java.util.function.Function;

import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.Style;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.FormattedCharSequence;
import net.minecraft.world.item.ItemStack;

import org.joml.Vector3f;

/**
 * One frame's drawing. Nothing is rendered: each text, fill, blit, sprite and item is kept as a line
 * (positions through the pose), and {@link #drawSpecial} keeps the number of vertices drawn per texture.
 */
public class GuiGraphics {
    private final PoseStack pose = new PoseStack();
    private final List<String> drawn = new ArrayList<>();

    /** What this frame drew, one readable line per item, in drawing order. */
    public List<String> drawn() {
        return List.copyOf(drawn);
    }

    public PoseStack pose() {
        return pose;
    }

    public void fill(int x1, int y1, int x2, int y2, int color) {
        drawn.add("fill " + at(x1, y1) + " " + at(x2, y2) + " " + hex(color));
    }

    public int drawString(Font font, String text, int x, int y, int color, boolean shadow) {
        return text(font, text, Style.EMPTY, x, y, color, shadow);
    }

    public int drawString(Font font, Component text, int x, int y, int color, boolean shadow) {
        return text(font, text.getString(), text.getStyle(), x, y, color, shadow);
    }

    public int drawString(Font font, FormattedCharSequence text, int x, int y, int color, boolean shadow) {
        return text(font, text.text(), text.style(), x, y, color, shadow);
    }

    private int text(Font font, String text, Style style, int x, int y, int color, boolean shadow) {
        int argb = style.getColor() == null ? color : color & 0xFF000000 | style.getColor().getValue();
        drawn.add("text " + at(x, y) + " " + hex(argb) + " " + text);
        return x + font.width(text) + (shadow ? 1 : 0);
    }

    /**
     * Only the texture, position and size are recorded here; the uv and texture size arguments are
     * ignored, whereas the game samples that region of the texture.
     */
    public void blit(Function<ResourceLocation, RenderType> renderType, ResourceLocation texture, int x, int y,
                     float u, float v, int width, int height, int uWidth, int vHeight, int textureWidth, int textureHeight) {
        drawn.add("blit " + texture + " " + at(x, y) + " " + width + " " + height);
    }

    public void blitSprite(Function<ResourceLocation, RenderType> renderType, ResourceLocation sprite, int x, int y,
                           int width, int height) {
        blitSprite(renderType, sprite, x, y, width, height, -1);
    }

    /**
     * This stub drops the color argument, while the game tints the sprite with it.
     */
    public void blitSprite(Function<ResourceLocation, RenderType> renderType, ResourceLocation sprite, int x, int y,
                           int width, int height, int color) {
        drawn.add("sprite " + sprite + " " + at(x, y) + " " + width + " " + height);
    }

    public void renderItem(ItemStack stack, int x, int y) {
        if (!stack.isEmpty()) {
            drawn.add("item " + BuiltInRegistries.ITEM.getKey(stack.getItem()) + " " + at(x, y));
        }
    }

    public void renderTooltip(Font font, List<FormattedCharSequence> lines, int x, int y) {
        StringBuilder text = new StringBuilder();
        for (FormattedCharSequence line : lines) {
            text.append(text.isEmpty() ? "" : " | ").append(line.text());
        }
        drawn.add("tooltip " + at(x, y) + " " + text);
    }

    /**
     * Scissor calls do nothing in this stub, unlike the game, which clips later drawing to the
     * rectangle, so lines are still recorded for anything drawn outside it.
     */
    public void enableScissor(int x1, int y1, int x2, int y2) {
    }

    public void disableScissor() {
    }

    /**
     * Flush is empty here, while the game draws its buffered geometry at this point.
     */
    public void flush() {
    }

    /** Runs a draw into buffers that count the vertices per render-type texture. */
    public void drawSpecial(Consumer<MultiBufferSource> draw) {
        Map<String, int[]> counts = new LinkedHashMap<>();
        draw.accept(type -> new CountingConsumer(counts.computeIfAbsent(String.valueOf(type.texture()), k -> new int[1])));
        counts.forEach((texture, count) -> drawn.add("special " + texture + " " + count[0]));
    }

    private String at(int x, int y) {
        Vector3f position = pose.last().pose().transformPosition(x, y, 0, new Vector3f());
        return Math.round(position.x) + " " + Math.round(position.y);
    }

    private static String hex(int color) {
        return String.format("#%08X", color);
    }

    private record CountingConsumer(int[] count) implements VertexConsumer {
        @Override
        public VertexConsumer addVertex(float x, float y, float z) {
            count[0]++;
            return this;
        }

        @Override
        public VertexConsumer setColor(int red, int green, int blue, int alpha) {
            return this;
        }

        @Override
        public VertexConsumer setUv(float u, float v) {
            return this;
        }

        @Override
        public VertexConsumer setUv1(int u, int v) {
            return this;
        }

        @Override
        public VertexConsumer setUv2(int u, int v) {
            return this;
        }

        @Override
        public VertexConsumer setNormal(float x, float y, float z) {
            return this;
        }
    }
}
