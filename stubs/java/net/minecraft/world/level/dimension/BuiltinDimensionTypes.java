// Stand-in for Minecraft's class of this name (not the game): only the members Texture Mixer calls.
package net.minecraft.world.level.dimension;

import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;

/** Keys of the vanilla dimension types. */
public final class BuiltinDimensionTypes {
    public static final ResourceKey<DimensionType> OVERWORLD =
            ResourceKey.create(Registries.DIMENSION_TYPE, ResourceLocation.withDefaultNamespace("overworld"));

    private BuiltinDimensionTypes() {
    }
}
