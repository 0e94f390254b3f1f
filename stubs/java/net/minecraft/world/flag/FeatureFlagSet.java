// Stand-in for Minecraft's class of this name (not the game): only the members Texture Mixer calls.
package net.minecraft.world.flag;

import java.util.Set;

/** The enabled feature flags (experiments) of a world or pack. */
public final class FeatureFlagSet {
    private static final FeatureFlagSet EMPTY = new FeatureFlagSet(Set.of());

    private final Set<String> flags;

    FeatureFlagSet(Set<String> flags) {
        this.flags = flags;
    }

    public static FeatureFlagSet of() {
        return EMPTY;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof FeatureFlagSet other && flags.equals(other.flags);
    }

    @Override
    public int hashCode() {
        return flags.hashCode();
    }
}
