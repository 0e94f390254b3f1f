package com.mg37.texturemixer.api;

import com.mg37.texturemixer.conflict.ConflictScanner;

import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BiPredicate;
import java.util.function.BooleanSupplier;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.packs.PackResources;
import net.minecraft.server.packs.resources.ResourceManager;

/**
 * What other mods hand to Texture Mixer: pack writers, scanners and filters that hide objects.
 * Registering is safe from any thread; the mod runs them off-thread during scans and pack writes.
 */
public final class TextureMixerApi {
    private static final List<PackWriter> PACK_WRITERS = new CopyOnWriteArrayList<>();
    private static final List<PackWriter> LATE_PACK_WRITERS = new CopyOnWriteArrayList<>();
    private static final Map<ResourceLocation, Scanner> SCANNERS = new ConcurrentHashMap<>();
    private static final List<BiPredicate<ConflictScanner.ConflictScanResult, ConflictScanner.ConflictObject>> HIDDEN =
            new CopyOnWriteArrayList<>();

    private TextureMixerApi() {
    }

    /** Adds files to the generated pack. */
    @FunctionalInterface
    public interface PackWriter {
        /**
         * @param conflicts object key -> picked pack id
         * @param babies    object key -> pack id of the baby form
         * @param packs     the loaded packs by id
         * @param files     the generated pack's files so far (path in the pack -> bytes), to add to
         */
        void write(ConflictScanner.ConflictScanResult scan, Map<String, String> conflicts, Map<String, String> babies,
                   Map<String, PackResources> packs, Map<String, byte[]> files) throws Exception;
    }

    /** Finds extra data in the resources after each scan; its result is kept under the scanner's id. */
    @FunctionalInterface
    public interface Scanner {
        Object scan(ResourceManager resourceManager, BooleanSupplier cancelled);
    }

    /** A writer run before the name rules. */
    public static void registerPackWriter(PackWriter writer) {
        PACK_WRITERS.add(writer);
    }

    /** A writer run after the name rules. */
    public static void registerLatePackWriter(PackWriter writer) {
        LATE_PACK_WRITERS.add(writer);
    }

    public static void registerScanner(ResourceLocation id, Scanner scanner) {
        SCANNERS.put(id, scanner);
    }

    /** A filter that hides the objects it answers true for from the screen. */
    public static void registerHiddenFilter(
            BiPredicate<ConflictScanner.ConflictScanResult, ConflictScanner.ConflictObject> filter) {
        HIDDEN.add(filter);
    }

    public static List<PackWriter> packWriters() {
        return Collections.unmodifiableList(PACK_WRITERS);
    }

    public static List<PackWriter> latePackWriters() {
        return Collections.unmodifiableList(LATE_PACK_WRITERS);
    }

    public static Map<ResourceLocation, Scanner> scanners() {
        return Collections.unmodifiableMap(SCANNERS);
    }

    /** Whether a registered filter hides the object. */
    public static boolean hidden(ConflictScanner.ConflictScanResult scan, ConflictScanner.ConflictObject object) {
        for (BiPredicate<ConflictScanner.ConflictScanResult, ConflictScanner.ConflictObject> filter : HIDDEN) {
            if (filter.test(scan, object)) {
                return true;
            }
        }
        return false;
    }
}
