// Stand-in for NeoForge's class of this name (not the loader): only the members Texture Mixer calls.
package net.neoforged.fml;

import java.util.List;
import java.util.Optional;

import net.neoforged.neoforgespi.language.IModInfo;

/** The loaded mods. */
public class ModList {
    private static ModList instance = new ModList(List.of(), List.of());

    private final List<IModInfo> mods;
    private final List<ModContainer> containers;

    private ModList(List<IModInfo> mods, List<ModContainer> containers) {
        this.mods = List.copyOf(mods);
        this.containers = List.copyOf(containers);
    }

    /** Set by the launcher once it has read the mods. */
    public static void set(List<IModInfo> mods, List<ModContainer> containers) {
        instance = new ModList(mods, containers);
    }

    public static ModList get() {
        return instance;
    }

    public List<IModInfo> getMods() {
        return mods;
    }

    public boolean isLoaded(String modId) {
        return mods.stream().anyMatch(mod -> mod.getModId().equals(modId));
    }

    public Optional<ModContainer> getModContainerById(String modId) {
        return containers.stream().filter(c -> c.getModId().equals(modId)).findFirst();
    }
}
