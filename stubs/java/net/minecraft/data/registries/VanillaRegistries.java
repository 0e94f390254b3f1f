// Stand-in for Minecraft's class of this name (not the game): only the members Texture Mixer calls.
package net.minecraft.data.registries;

import com.mojang.serialization.Lifecycle;

import java.util.List;

import net.minecraft.core.HolderLookup;
import net.minecraft.core.MappedRegistry;
import net.minecraft.core.RegistrationInfo;
import net.minecraft.core.RegistryAccess;
import net.minecraft.core.registries.Registries;
import net.minecraft.world.level.biome.Biome;
import net.minecraft.world.level.biome.Biomes;
import net.minecraft.world.level.dimension.BuiltinDimensionTypes;
import net.minecraft.world.level.dimension.DimensionType;

/** The vanilla data-driven registries: here the overworld dimension type and the plains biome. */
public final class VanillaRegistries {
    private VanillaRegistries() {
    }

    /**
     * Holds one dimension type and one biome; Minecraft's lookup builds every data-driven
     * registry.
     */
    public static HolderLookup.Provider createLookup() {
        MappedRegistry<DimensionType> dimensionTypes = new MappedRegistry<>(Registries.DIMENSION_TYPE, Lifecycle.stable());
        dimensionTypes.register(BuiltinDimensionTypes.OVERWORLD, new DimensionType(-64, 384), RegistrationInfo.BUILT_IN);
        MappedRegistry<Biome> biomes = new MappedRegistry<>(Registries.BIOME, Lifecycle.stable());
        biomes.register(Biomes.PLAINS, new Biome(), RegistrationInfo.BUILT_IN);
        return new RegistryAccess.ImmutableRegistryAccess(List.of(dimensionTypes, biomes));
    }
}
