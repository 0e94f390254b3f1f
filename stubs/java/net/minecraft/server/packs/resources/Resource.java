// Stand-in for Minecraft's class of this name (not the game): only the members Texture Mixer calls.
package net.minecraft.server.packs.resources;

import java.io.IOException;
import java.io.InputStream;

import net.minecraft.server.packs.PackResources;

/** One file of one pack. */
public class Resource {
    private final PackResources source;
    private final IoSupplier<InputStream> streamSupplier;

    public Resource(PackResources source, IoSupplier<InputStream> streamSupplier) {
        this.source = source;
        this.streamSupplier = streamSupplier;
    }

    public PackResources source() {
        return source;
    }

    public String sourcePackId() {
        return source.packId();
    }

    public InputStream open() throws IOException {
        return streamSupplier.get();
    }
}
