// Stand-in for Minecraft's class of this name (not the game): only the members Texture Mixer calls.
package net.minecraft.server.packs.resources;

/** A resource manager that closes its packs. */
public interface CloseableResourceManager extends ResourceManager, AutoCloseable {
    @Override
    void close();
}
