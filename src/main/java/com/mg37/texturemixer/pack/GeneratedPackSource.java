/*
 * Offers two folder-backed packs to the resource pack repository each time it gathers sources: the
 * generated pack and the preview pack. Both share one source label and one selection config. Each
 * is built in its own try block, so if one fails the other is still offered.
 */
package com.mg37.texturemixer.pack;

import com.mg37.texturemixer.TextureMixer;

import java.nio.file.Path;
import java.util.List;
import java.util.Optional;
import java.util.function.Consumer;

import net.minecraft.ChatFormatting;
import net.minecraft.network.chat.Component;
import net.minecraft.server.packs.PackLocationInfo;
import net.minecraft.server.packs.PackSelectionConfig;
import net.minecraft.server.packs.PathPackResources;
import net.minecraft.server.packs.repository.Pack;
import net.minecraft.server.packs.repository.PackCompatibility;
import net.minecraft.server.packs.repository.PackSource;
import net.minecraft.server.packs.repository.RepositorySource;
import net.minecraft.world.flag.FeatureFlagSet;

/**
 * Adds the generated pack and the preview pack to the resource pack repository as built-in packs.
 */
public final class GeneratedPackSource implements RepositorySource {
    /**
     * Shows each pack name with this mod's source label in gray; the true flag makes the
     * repository add these packs automatically.
     */
    private static final PackSource SOURCE = PackSource.create(
        name -> Component.translatable("pack.nameAndSource", name, Component.translatable("texturemixer.pack.source"))
            .withStyle(ChatFormatting.GRAY),
        true
    );

    /**
     * The packs are required, placed at the top and fixed in place, so they stay enabled above
     * other packs and cannot be reordered.
     */
    private static final PackSelectionConfig SELECTION = new PackSelectionConfig(true, Pack.Position.TOP, true);

    @Override
    public void loadPacks(Consumer<Pack> out) {
        try {
            // Creates the folder and pack.mcmeta before the pack is offered, since the path
            // supplier reads that directory.
            GeneratedPack.ensureBase();
            out.accept(pack(GeneratedPack.PACK_ID, "texturemixer.pack.title", "texturemixer.pack.description",
                GeneratedPack.root()));
        } catch (Exception e) {
            TextureMixer.LOGGER.error("Could not register the generated resource pack", e);
        }
        try {
            out.accept(pack(PreviewPack.PACK_ID, "texturemixer.pack.preview_title",
                "texturemixer.pack.preview_description", PreviewPack.root()));
        } catch (Exception e) {
            TextureMixer.LOGGER.error("Could not register the preview resource pack", e);
        }
    }

    private static Pack pack(String id, String title, String description, Path root) {
        PackLocationInfo location = new PackLocationInfo(id, Component.translatable(title), SOURCE, Optional.empty());
        // The metadata is built here as compatible, with no feature flags and no overlays, and is
        // not read from the folder's pack.mcmeta.
        return new Pack(
            location,
            new PathPackResources.PathResourcesSupplier(root),
            new Pack.Metadata(Component.translatable(description), PackCompatibility.COMPATIBLE, FeatureFlagSet.of(), List.of()),
            SELECTION
        );
    }
}
