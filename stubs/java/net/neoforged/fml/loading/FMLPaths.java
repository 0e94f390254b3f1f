// Stand-in for NeoForge's class of this name (not the loader): only the members Texture Mixer calls.
package net.neoforged.fml.loading;

import java.nio.file.Path;

/** The game's folders. */
public enum FMLPaths {
    GAMEDIR(""),
    CONFIGDIR("config");

    private final String relative;
    private Path path;

    FMLPaths(String relative) {
        this.relative = relative;
    }

    /** Sets every folder from the game directory. */
    public static void loadAbsolutePaths(Path gameDir) {
        for (FMLPaths value : values()) {
            value.path = value.relative.isEmpty() ? gameDir : gameDir.resolve(value.relative);
        }
    }

    public Path get() {
        return path;
    }
}
