package com.mg37.texturemixer.conflict;

import com.mg37.texturemixer.NamedChests;
import com.mg37.texturemixer.compat.Packs;
import com.mg37.texturemixer.config.TextureMixerConfig;
import com.mg37.texturemixer.util.Ids;

import java.io.IOException;
import java.io.InputStream;
import java.util.List;
import java.util.Map;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.packs.PackResources;
import net.minecraft.server.packs.resources.IoSupplier;
import net.minecraft.server.packs.resources.ResourceManager;

import org.jetbrains.annotations.Nullable;

/**
 * Writes the chest textures that name rules swap in: the rule's pack's own chest textures of the
 * object, copied under the names {@link NamedChests#texture} looks up.
 */
public final class NameRules {
    private static final String CHEST_FOLDER = "textures/entity/chest/";

    private NameRules() {
    }

    /**
     * For every valid rule whose object is in the scan and whose pack is one of its sources, copies
     * that pack's chest textures (with their {@code .mcmeta}) into {@code files}.
     */
    public static void write(ConflictScanner.ConflictScanResult scan, List<TextureMixerConfig.NameRule> rules,
                             Map<String, PackResources> packs, ResourceManager rm, Map<String, byte[]> files)
            throws IOException {
        for (TextureMixerConfig.NameRule rule : rules) {
            if (!rule.valid()) continue;
            ConflictScanner.ConflictObject object = scan.get(rule.object);
            PackResources pack = packs.get(rule.pack);
            if (object == null || pack == null || !object.sources().contains(rule.pack)) continue;
            for (ResourceLocation file : object.files(rule.pack)) {
                String path = file.getPath();
                if (!file.getNamespace().equals(Ids.DEFAULT_NAMESPACE) || !path.startsWith(CHEST_FOLDER)
                        || !path.endsWith(".png")) continue;
                byte[] png = read(pack, file);
                if (png == null) continue;
                String stem = path.substring(CHEST_FOLDER.length(), path.length() - ".png".length());
                String target = "assets/minecraft/" + CHEST_FOLDER + NamedChests.copyName(rule.pack, stem) + ".png";
                files.put(target, png);
                byte[] meta = read(pack, Ids.of(file.getNamespace(), path + ".mcmeta"));
                if (meta != null) files.put(target + ".mcmeta", meta);
            }
        }
    }

    private static byte @Nullable [] read(PackResources pack, ResourceLocation id) throws IOException {
        IoSupplier<InputStream> supplier = Packs.resource(pack, id);
        if (supplier == null) {
            return null;
        }
        try (InputStream in = supplier.get()) {
            return in.readAllBytes();
        }
    }
}
