/*
 * After each resource reload, builds a signature of the selected packs and compares it with the
 * one behind the stored result. If they differ, no result exists yet, or a scan is running, it
 * runs the conflict scanner and every registered API scanner on the background executor.
 * Completion is handled on the Minecraft client executor, where a generation counter drops the
 * output of any scan that a newer one has replaced. A successful scan swaps in a new snapshot,
 * records its signature, bumps resultVersion and passes the snapshot to Applier. A failure queues
 * a warning toast and clears the signature so the next reload scans again.
 */
package com.mg37.texturemixer.scan;

import com.mg37.texturemixer.Applier;
import com.mg37.texturemixer.TextureMixer;
import com.mg37.texturemixer.api.TextureMixerApi;
import com.mg37.texturemixer.conflict.ConflictScanner;
import com.mg37.texturemixer.pack.GeneratedPack;
import com.mg37.texturemixer.util.Notifier;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.CompletableFuture;
import java.util.function.BooleanSupplier;

import net.minecraft.Util;
import net.minecraft.client.Minecraft;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.packs.repository.Pack;
import net.minecraft.server.packs.resources.ResourceManager;

import org.jetbrains.annotations.Nullable;

/**
 * Scans the selected resource packs off-thread after a resource reload and keeps
 * the latest result.
 */
public final class ScanManager {
    /** Data found during a scan, stored together for an atomic swap. */
    public record ScanSnapshot(ConflictScanner.ConflictScanResult conflicts, Map<ResourceLocation, Object> extras) {
        @Nullable
        public Object extra(ResourceLocation id) {
            return extras.get(id);
        }
    }

    @Nullable private static ScanSnapshot result;
    @Nullable private static String resultSignature;

    /**
     * Incremented for each started scan. A scan whose number no longer matches is stale: its
     * cancel supplier reports true, and its completion does nothing.
     */
    private static int generation;
    private static boolean scanning;
    private static int resultVersion;

    /** Counts resource reloads, including ones that leave the pack selection unchanged. */
    private static int reloadCount;

    private ScanManager() {
    }

    @Nullable
    public static ScanSnapshot result() {
        return result;
    }

    public static boolean isScanning() {
        return scanning;
    }

    public static int resultVersion() {
        return resultVersion;
    }

    public static int reloadCount() {
        return reloadCount;
    }

    /** Runs after resources are reloaded. Only start a scan when the pack selection changed. */
    public static void onResourcesReloaded(ResourceManager resourceManager) {
        reloadCount++;
        String signature = packSignature();
        // While a scan is in flight this shortcut is skipped, so a reload mid-scan always starts a
        // newer scan that replaces it, even with identical packs.
        if (result != null && !scanning && signature.equals(resultSignature)) {
            return;
        }
        startScan(resourceManager, signature);
    }

    private static void startScan(ResourceManager resourceManager, String signature) {
        int scanGeneration = ++generation;
        scanning = true;
        Minecraft minecraft = Minecraft.getInstance();
        // Reads generation live, so scanners that poll it can stop early once another startScan
        // call has bumped the counter.
        BooleanSupplier cancelled = () -> scanGeneration != generation;

        CompletableFuture
                .supplyAsync(() -> {
                    long start = Util.getMillis();
                    ConflictScanner.ConflictScanResult conflicts = ConflictScanner.scan(resourceManager, cancelled);
                    Map<ResourceLocation, Object> extras = new LinkedHashMap<>();
                    TextureMixerApi.scanners().forEach((id, scanner) -> extras.put(id, scanner.scan(resourceManager, cancelled)));
                    TextureMixer.LOGGER.info("Scan finished in {} ms: {} objects changed by resource packs",
                            Util.getMillis() - start, conflicts.objects().size());
                    // Map.copyOf rejects null values, so a scanner returning null fails the future
                    // and the scan takes the error path below.
                    return new ScanSnapshot(conflicts, Map.copyOf(extras));
                }, Util.backgroundExecutor())
                .whenCompleteAsync((snapshot, error) -> {
                    if (scanGeneration != generation) {
                        return; // Keep the result from the newer scan.
                    }
                    // Only the current generation clears the flag, so a stale completion leaves it
                    // set for the newer scan.
                    scanning = false;
                    if (error != null) {
                        TextureMixer.LOGGER.error("Resource pack scan failed", error);
                        Notifier.warn(Component.translatable("texturemixer.toast.scan_failed"));
                        // The previous snapshot stays in result, but a null signature can never
                        // equal a pack signature, so the next reload rescans.
                        resultSignature = null; // Try again next time.
                        return;
                    }
                    result = snapshot;
                    resultSignature = signature;
                    resultVersion++;
                    try {
                        Applier.afterScan(snapshot);
                    } catch (RuntimeException exception) {
                        // Bad pack data should not break the game.
                        TextureMixer.LOGGER.error("Could not update the generated pack after scanning", exception);
                    }
                }, minecraft);
    }

    /** Pack ids alone miss edits to pack files, so include their modification times too. */
    private static String packSignature() {
        Minecraft minecraft = Minecraft.getInstance();
        StringBuilder builder = new StringBuilder();
        for (Pack pack : minecraft.getResourcePackRepository().getSelectedPacks()) {
            String id = pack.getId();
            // The mod's own generated pack is skipped so that regenerating it after a scan does
            // not change the signature and trigger another scan.
            if (GeneratedPack.isOurs(id)) {
                continue;
            }
            builder.append(id);
            // Only packs from the pack directory get a timestamp, e.g. id "file/A.zip" with
            // modification time 500 adds "file/A.zip@500|".
            if (id.startsWith("file/")) {
                builder.append('@').append(lastModified(minecraft.getResourcePackDirectory()
                        .resolve(id.substring("file/".length()))));
            }
            builder.append('|');
        }
        return builder.toString();
    }

    private static long lastModified(Path path) {
        try {
            long time = Files.getLastModifiedTime(path).toMillis();
            Path mcmeta = path.resolve("pack.mcmeta");
            // A folder's own time may not move when a file inside is edited, so pack.mcmeta's time
            // is also taken, and the later of the two wins.
            if (Files.isDirectory(path) && Files.exists(mcmeta)) {
                time = Math.max(time, Files.getLastModifiedTime(mcmeta).toMillis());
            }
            return time;
        } catch (Exception exception) {
            // A missing or unreadable pack gives -1, which keeps the signature stable for as long
            // as it stays unreadable.
            return -1L;
        }
    }
}
