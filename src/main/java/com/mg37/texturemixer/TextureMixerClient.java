package com.mg37.texturemixer;

import com.mg37.texturemixer.compat.SkyboxifyCompat;
import com.mg37.texturemixer.config.TextureMixerConfig;
import com.mg37.texturemixer.gui.TextureMixerScreen;
import com.mg37.texturemixer.pack.PreviewPack;
import com.mg37.texturemixer.preview.PreviewClock;
import com.mg37.texturemixer.util.Notifier;
import com.mojang.blaze3d.platform.InputConstants;

import java.util.Collection;
import java.util.Set;
import java.util.TreeSet;

import net.minecraft.client.KeyMapping;
import net.minecraft.client.Minecraft;
import net.minecraft.core.registries.BuiltInRegistries;

import org.lwjgl.glfw.GLFW;

/** Client-side setup and tick handling for Texture Mixer. */
public final class TextureMixerClient {
    public static final String KEY_CATEGORY = "key.category.texturemixer.main";
    public static final KeyMapping openKey = new KeyMapping("key.texturemixer.open", InputConstants.Type.KEYSYM,
            GLFW.GLFW_KEY_V, KEY_CATEGORY);

    private TextureMixerClient() {}

    /** Loads the config and resets the preview pack for the entity namespaces plus {@code extraNamespaces}. */
    public static void init(Collection<String> extraNamespaces) {
        // Called only to load the config early; the result is not used.
        TextureMixerConfig.get();
        // The TreeSet removes duplicate namespaces and keeps them in a stable sorted order.
        Set<String> namespaces = new TreeSet<>(extraNamespaces);
        BuiltInRegistries.ENTITY_TYPE.keySet().forEach(id -> namespaces.add(id.getNamespace()));
        PreviewPack.reset(namespaces);
    }

    /** Ticks the preview clock and Skyboxify compat, flushes deferred toasts and opens the
     *  screen when the open key is pressed with no screen shown. */
    public static void onEndTick(Minecraft mc) {
        PreviewClock.tick();
        SkyboxifyCompat.tick();
        // Toasts are deferred to the tick so they are shown on the client thread.
        Notifier.flush(mc);
        // Drains every queued press so none carry over to a later tick.
        while (openKey.consumeClick()) {
            // Presses made while a screen is open are consumed and ignored.
            if (mc.screen == null) mc.setScreen(new TextureMixerScreen(null));
        }
    }
}
