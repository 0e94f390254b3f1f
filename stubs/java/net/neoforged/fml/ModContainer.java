// Stand-in for NeoForge's class of this name (not the loader): only the members Texture Mixer calls.
package net.neoforged.fml;

import net.neoforged.neoforgespi.language.IModInfo;

/** A loaded mod: its info and the extension points it registers. */
public class ModContainer {
    private final IModInfo info;

    public ModContainer(IModInfo info) {
        this.info = info;
    }

    public String getModId() {
        return info.getModId();
    }

    /** The stand-in has no mod list screen that would ask for an extension point, so none is kept. */
    public <T> void registerExtensionPoint(Class<T> point, T extension) {
    }
}
