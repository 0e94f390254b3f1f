// Stand-in for Minecraft's class of this name (not the game): only the members Texture Mixer calls.
package net.minecraft.server.packs.repository;

import java.util.function.Consumer;

/** Hands the packs it finds to the repository. */
@FunctionalInterface
public interface RepositorySource {
    void loadPacks(Consumer<Pack> output);
}
