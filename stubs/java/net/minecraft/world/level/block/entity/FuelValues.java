// Stand-in for Minecraft's class of this name (not the game): only the members Texture Mixer calls.
package net.minecraft.world.level.block.entity;

import net.minecraft.core.HolderLookup;
import net.minecraft.world.flag.FeatureFlagSet;

/** How long items burn in a furnace; the stand-in holds none. */
public class FuelValues {
    /** Builds the fuel values of a world. */
    public static class Builder {
        public Builder(HolderLookup.Provider registries, FeatureFlagSet enabledFeatures) {
        }

        public FuelValues build() {
            return new FuelValues();
        }
    }
}
