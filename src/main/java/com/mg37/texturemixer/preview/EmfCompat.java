package com.mg37.texturemixer.preview;

import com.mg37.texturemixer.TextureMixer;
import com.mg37.texturemixer.compat.Platform;

import java.util.Map;

/**
 * Clears Entity Model Features' model file caches by reflection, so previews pick up
 * changed model files. If the reflection fails once, it is not tried again.
 */
public final class EmfCompat {
    /** An empty JEM model. */
    public static final String NEUTRAL_JEM = "{\"textureSize\":[64,32],\"models\":[]}";

    /**
     * Set on the first failure and never cleared, so the reflection is not retried.
     */
    private static boolean failed;

    private EmfCompat() {
    }

    static void clearFileCaches() {
        if (failed || !Platform.isModLoaded("entity_model_features")) {
            return;
        }
        try {
            // If this call succeeds and the next one fails, the EMF cache stays cleared but failed
            // is still set.
            Class.forName("traben.entity_model_features.utils.EMFResourceCaching").getMethod("clearCache").invoke(null);

            Object manager = Class.forName("traben.entity_model_features.EMFManager").getMethod("getInstance").invoke(null);
            var jemData = manager.getClass().getField("cache_JemDataByFileName");

            ((Map<?, ?>) jemData.get(manager)).clear();
        } catch (ReflectiveOperationException | RuntimeException | LinkageError e) {
            // LinkageError is caught too, so a missing or changed EMF class turns the feature off
            // instead of crashing.
            failed = true;
            TextureMixer.LOGGER.warn("This EMF version doesn't allow previewing other packs' models; showing the loaded models instead", e);
        }
    }

    public static boolean isModelFile(String path) {
        // Both EMF and OptiFine CEM folders count; the checks are case-sensitive.
        return (path.startsWith("emf/cem/") || path.startsWith("optifine/cem/"))
            && (path.endsWith(".jem") || path.endsWith(".jpm") || path.endsWith(".properties"));
    }
}
