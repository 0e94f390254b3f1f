package com.mg37.texturemixer;

import com.mg37.texturemixer.api.TextureMixerApi;
import com.mg37.texturemixer.compat.Packs;
import com.mg37.texturemixer.config.TextureMixerConfig;
import com.mg37.texturemixer.conflict.ConflictScanner;
import com.mg37.texturemixer.conflict.DependencyResolver;
import com.mg37.texturemixer.conflict.GuiSplitBuilder;
import com.mg37.texturemixer.conflict.NameRules;
import com.mg37.texturemixer.pack.GeneratedPack;
import com.mg37.texturemixer.scan.ScanManager;
import com.mg37.texturemixer.util.Notifier;

import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import net.minecraft.client.Minecraft;
import net.minecraft.network.chat.Component;
import net.minecraft.server.packs.PackResources;
import net.minecraft.server.packs.resources.ResourceManager;

import org.jetbrains.annotations.Nullable;

/**
 * Rebuild & refresh after a config or scan change: resolve dependencies, build GUI splits plus
 * every registered {@link TextureMixerApi.PackWriter}, write the combined generated resource pack and
 * reload resources. Also keeps the config pack selections in sync with the conflict scan.
 */
public final class Applier {

    /** Single-thread executor so a rebuild's pack write never overlaps the previous one. */
    private static final ExecutorService WRITER = Executors.newSingleThreadExecutor(r -> {
        Thread t = new Thread(r, "Texture Mixer pack writer");
        // Daemon so a pending or running pack write never keeps the game process alive at exit.
        t.setDaemon(true);
        return t;
    });

    private Applier() {
    }
    
    /** Persist the config, then rebuild. */
    public static void applyAndReload(TextureMixerConfig config) {
        config.save();
        rebuild();
    }

    /**
     * A fresh scan result has been applied: follow picks whose files moved between packs,
     * drop selections that no longer apply (the chosen pack no longer changes the object,
     * or that pack is gone), persist only if something changed, then rebuild.
     */
    public static void afterScan(ScanManager.ScanSnapshot snapshot) {
        TextureMixerConfig config = TextureMixerConfig.get();
        // The non-short-circuit | makes all three maps get their moved picks renamed; with || a
        // change in the first map would skip the others.
        boolean changed = snapshot.conflicts().renameMovedPicks(config.conflicts)
                | snapshot.conflicts().renameMovedPicks(config.gui)
                | snapshot.conflicts().renameMovedPicks(config.babies);
        // Renaming runs first so that a pick whose file moved to another pack is followed there
        // rather than dropped as invalid.
        int removed = dropInvalidSelections(config, snapshot);
        if (removed > 0) {
            Notifier.warn(Component.translatable("texturemixer.toast.selections_dropped", removed));
        }
        if (removed > 0 || changed) {
            config.save();
        }
        rebuild();
    }

    /**
     * Build and write the generated pack's content off-thread from a snapshot of the config and
     * packs, then reload on the main thread if the pack changed. A write error is only reported
     * when no newer reload has happened since the rebuild started.
     */
    private static void rebuild() {
        Minecraft mc = Minecraft.getInstance();
        TextureMixerConfig config = TextureMixerConfig.get();
        // Copies are taken on the calling thread so the async build sees one fixed state even if
        // the config is edited meanwhile.
        Map<String, String> conflicts = new TreeMap<>(config.conflicts);
        Map<String, String> gui = new TreeMap<>(config.gui);
        Map<String, String> babies = new TreeMap<>(config.babies);
        List<TextureMixerConfig.NameRule> names = List.copyOf(config.names);
        ResourceManager rm = mc.getResourceManager();
        ScanManager.ScanSnapshot scan = ScanManager.result();
        ConflictScanner.@Nullable ConflictScanResult sc = scan == null ? null : scan.conflicts();
        Map<String, PackResources> byId = new HashMap<>();
        mc.getResourceManager().listPacks().forEach(p -> byId.put(Packs.id(p), p));
        // Reload count at start; if it differs when a failure arrives, a newer reload has replaced
        // this build.
        final int scanGen = ScanManager.reloadCount();

        CompletableFuture.supplyAsync(() -> {
            try {
                // For the same path a later putAll replaces an earlier entry, so the build order
                // below decides which output wins.
                Map<String, byte[]> files = new LinkedHashMap<>();
                // Pack writers read scan data, so none run before the first scan completes.
                if (sc != null) {
                    files.putAll(DependencyResolver.build(sc, conflicts, byId));
                    files.putAll(GuiSplitBuilder.build(sc, gui, conflicts, byId, rm));
                    // Add-on writers, then name rules, then late add-on writers.
                    for (TextureMixerApi.PackWriter w : TextureMixerApi.packWriters()) {
                        w.write(sc, conflicts, babies, byId, files);
                    }
                    NameRules.write(sc, names, byId, rm, files);
                    for (TextureMixerApi.PackWriter w : TextureMixerApi.latePackWriters()) {
                        w.write(sc, conflicts, babies, byId, files);
                    }
                }
                // The returned flag says whether the pack changed; false skips the resource reload
                // below.
                return GeneratedPack.sync(files, sc != null);
            } catch (Exception e) {
                // Wrapped because the supplier cannot throw checked exceptions; the failure
                // reaches the completion handler as err.
                throw new RuntimeException(e);
            }
        }, WRITER).whenCompleteAsync((changed, err) -> {
            if (err != null) {
                if (ScanManager.reloadCount() != scanGen) return; // superseded by a newer reload
                TextureMixer.LOGGER.error("Could not write the generated resource pack", err);
                Notifier.warn(Component.translatable("texturemixer.toast.pack_write_failed"));
                return;
            }
            if (changed) mc.reloadResourcePacks();
        }, mc);
    }

    /** Drop selections whose pack is gone or no longer changes the object; returns how many were cleared. */
    private static int dropInvalidSelections(TextureMixerConfig config, ScanManager.ScanSnapshot snapshot) {
        return dropInvalidPackPicks(config.conflicts, snapshot)
                + dropInvalidPackPicks(config.gui, snapshot)
                + dropInvalidPackPicks(config.babies, snapshot);
    }

    private static int dropInvalidPackPicks(Map<String, String> picks, ScanManager.ScanSnapshot snapshot) {
        int removed = 0;
        // Explicit iterator so entries can be removed mid-loop without a
        // ConcurrentModificationException.
        Iterator<Map.Entry<String, String>> it = picks.entrySet().iterator();
        while (it.hasNext()) {
            Map.Entry<String, String> entry = it.next();
            ConflictScanner.ConflictObject object = snapshot.conflicts().get(entry.getKey());
            // A pick is kept only while its object is still in the scan and the chosen pack is
            // still among its sources.
            if (object == null || !object.sources().contains(entry.getValue())) {
                TextureMixer.LOGGER.info("Dropping pack pick {} = {} (pack no longer changes it or was removed)",
                        entry.getKey(), entry.getValue());
                it.remove();
                removed++;
            }
        }
        return removed;
    }
}
