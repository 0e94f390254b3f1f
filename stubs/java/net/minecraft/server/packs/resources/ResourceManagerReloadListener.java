// Stand-in for Minecraft's class of this name (not the game): only the members Texture Mixer calls.
package net.minecraft.server.packs.resources;

import java.util.concurrent.CompletableFuture;
import java.util.concurrent.Executor;

/** A reload listener that does all its work on the game thread. */
@FunctionalInterface
public interface ResourceManagerReloadListener extends PreparableReloadListener {
    void onResourceManagerReload(ResourceManager manager);

    @Override
    default CompletableFuture<Void> reload(ResourceManager manager, Executor backgroundExecutor, Executor gameExecutor) {
        return CompletableFuture.runAsync(() -> onResourceManagerReload(manager), gameExecutor);
    }
}
