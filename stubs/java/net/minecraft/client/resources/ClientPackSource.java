// Stand-in for Minecraft's class of this name (not the game): only the members Texture Mixer calls.
package net.minecraft.client.resources;

import java.nio.file.Path;
import java.util.List;
import java.util.Optional;
import java.util.function.Consumer;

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
 * The client's built-in packs: {@code vanilla}, always at the bottom. Here it is a folder of the game dir
 * standing in for the game jar's assets.
 */
public class ClientPackSource implements RepositorySource {
    public static final String VANILLA_ID = "vanilla";

    private final Path vanillaDir;

    public ClientPackSource(Path vanillaDir) {
        this.vanillaDir = vanillaDir;
    }

    @Override
    public void loadPacks(Consumer<Pack> output) {
        PackLocationInfo location = new PackLocationInfo(VANILLA_ID, Component.literal("Default"),
                PackSource.BUILT_IN, Optional.empty());
        output.accept(new Pack(location, new PathPackResources.PathResourcesSupplier(vanillaDir),
                new Pack.Metadata(Component.literal("The default look of Minecraft"), PackCompatibility.COMPATIBLE,
                        FeatureFlagSet.of(), List.of()),
                new PackSelectionConfig(true, Pack.Position.BOTTOM, true)));
    }
}
