// Stand-in for Minecraft's class of this name (not the game): only the members Texture Mixer calls.
package net.minecraft.client.server;

import java.util.concurrent.Executor;

import net.minecraft.resources.ResourceKey;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.Level;

import org.jetbrains.annotations.Nullable;

/** The server of a single-player world; the stand-in never runs one. */
public abstract class IntegratedServer implements Executor {
    public abstract @Nullable ServerLevel getLevel(ResourceKey<Level> dimension);
}
