// Stand-in for Minecraft's class of this name (not the game): only the members Texture Mixer calls.
package net.minecraft.world.level.entity;

import org.jetbrains.annotations.Nullable;

/** Picks entities of one type out of a base type. */
public interface EntityTypeTest<B, T extends B> {
    @Nullable
    T tryCast(B entity);

    Class<? extends B> getBaseClass();
}
