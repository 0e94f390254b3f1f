package com.mg37.texturemixer.gui;

import com.mg37.texturemixer.TextureMixer;
import com.mg37.texturemixer.compat.Resources;
import com.mg37.texturemixer.preview.AuthorHeadMesh;
import com.mg37.texturemixer.preview.AuthorHeadRenderState;
import com.mg37.texturemixer.preview.LegacyGuiRender;
import com.mojang.blaze3d.platform.NativeImage;

import java.io.InputStream;
import java.util.Optional;
import java.util.concurrent.ThreadLocalRandom;

import net.minecraft.Util;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.resources.sounds.SimpleSoundInstance;
import net.minecraft.server.packs.resources.Resource;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.util.Mth;

import org.jetbrains.annotations.Nullable;

/**
 * A small head that spins lazily while undisturbed, turns toward the cursor
 * when hovered, and hops when clicked.
 */
public final class AuthorHead {
    /** Idle spin speed, degrees per second. */
    private static final float SPIN_DEGREES_PER_SECOND = 40.0f;
    /** Idle resting tilt, degrees. */
    private static final float TILT = 18.0f;
    /** Duration of one click-jump, milliseconds. */
    private static final long HOP_MILLIS = 380L;
    /** Peak height of a click-jump, screen pixels. */
    private static final float HOP_HEIGHT = 3.0f;
    /**
     * Built once and shared by every head.
     */
    private static @Nullable AuthorHeadMesh mesh;
    /**
     * Never reset, so after one failed build the skin is not read again and the warning is logged
     * only once.
     */
    private static boolean meshFailed;

    private float yaw = -30.0f;
    private float pitch = TILT;
    private long lastFrame = Util.getMillis();
    // Millis of the last click-jump, or -1 when idle.
    private long hopStart = -1L;
    private int x, y, size;

    public void setBounds(int x, int y, int size) {
        this.x = x;
        this.y = y;
        this.size = size;
    }

    public boolean isMouseOver(double mouseX, double mouseY) {
        return mouseX >= x && mouseX < x + size && mouseY >= y && mouseY < y + size;
    }

    public void render(GuiGraphics graphics, Font font, int mouseX, int mouseY) {
        long now = Util.getMillis();
        // Clamp dt so a hitch never jerks the spin.
        float dt = Math.min(0.1f, (now - lastFrame) / 1000.0f);
        lastFrame = now;
        boolean hovered = isMouseOver(mouseX, mouseY);
        if (hovered) {
            // Face forward and tilt toward the cursor's height.
            float ease = Math.min(1.0f, dt * 10.0f);
            // wrapDegrees picks the shorter way round to face the front.
            yaw += Mth.wrapDegrees(0.0f - yaw) * ease;
            // Cursor offset from the head's center × 1.5, clamped to ±25, plus 6. A cursor 10 px
            // below center gives a target of 21 degrees.
            float target = Mth.clamp((mouseY - (y + size / 2.0f)) * 1.5f, -25.0f, 25.0f) + 6.0f;
            pitch += (target - pitch) * ease;
        } else {
            yaw = Mth.wrapDegrees(yaw + SPIN_DEGREES_PER_SECOND * dt);
            pitch += (TILT - pitch) * Math.min(1.0f, dt * 4.0f);
        }
        float bounce = 0.0f;
        if (hopStart >= 0L) {
            // t runs from 0 to 1 over HOP_MILLIS. The sine peaks at HOP_HEIGHT when t = 0.5 (190
            // ms) and returns to 0 at the end.
            float t = (now - hopStart) / (float) HOP_MILLIS;
            if (t >= 1.0f) {
                hopStart = -1L;
            } else {
                bounce = Mth.sin(t * (float) Math.PI) * HOP_HEIGHT;
            }
        }
        AuthorHeadMesh m = mesh();
        if (m != null) {
            // Scales the mesh to the box: a size of 29 gives 2 px per unit.
            float px = size / 14.5f;
            AuthorHeadRenderState state = new AuthorHeadRenderState(m, yaw, pitch, bounce, x, y, x + size, y + size, px);
            LegacyGuiRender.head(graphics, state);
        }
        String label = "by pixelmaker";
        int lx = x + (size - font.width(label)) / 2;
        graphics.drawString(font, label, lx, y + size - 4, hovered ? 0xFFFFFFFF : 0xFFA8A8A8, true);
    }

    /** @return true when the click landed on the head and started a jump. */
    public boolean mouseClicked(double mouseX, double mouseY) {
        if (!isMouseOver(mouseX, mouseY)) {
            return false;
        }
        // A click during a hop restarts the arc from t = 0.
        hopStart = Util.getMillis();
        Minecraft minecraft = Minecraft.getInstance();
        // Varied pitch so repeated clicks don't sound identical.
        float pitch = 0.9f + ThreadLocalRandom.current().nextFloat() * 0.4f;
        minecraft.getSoundManager().play(
            SimpleSoundInstance.forUI(
                SoundEvents.ITEM_PICKUP, pitch, 0.6f));
        return true;
    }

    private static @Nullable AuthorHeadMesh mesh() {
        if (mesh == null && !meshFailed) {
            Minecraft mc = Minecraft.getInstance();
            Optional<Resource> resource =
                Resources.get(
                    mc.getResourceManager(), AuthorHeadMesh.SKIN);
            // A missing resource throws here, inside the try, so it ends in the same failure path
            // as a bad image.
            try (InputStream stream = resource.orElseThrow().open();
                 NativeImage image =
                     NativeImage.read(stream)) {
                // Any other size is treated as a failed build rather than being drawn.
                if (image.getWidth() != 64 || image.getHeight() != 64) {
                    throw new IllegalStateException("author_skin.png must be 64x64, got "
                        + image.getWidth() + "x" + image.getHeight());
                }
                mesh = AuthorHeadMesh.build(image);
                // Make sure the skin texture is loaded in the texture manager.
                mc.getTextureManager().getTexture(AuthorHeadMesh.SKIN);
            } catch (Exception e) {
                meshFailed = true;
                TextureMixer.LOGGER.warn("Could not build the author head", e);
            }
        }
        return mesh;
    }
}
