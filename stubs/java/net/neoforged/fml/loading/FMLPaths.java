// Stand-in for NeoForge's class of this name (not the loader): only the members Texture Mixer calls.
package net.neoforged.fml.loading;

import java.nio.file.Path;

/** The game's folders. */
public enum FMLPaths {
    GAMEDIR;

    private Path path;

    /** Sets the folders from the game directory. */
    public static void loadAbsolutePaths(Path gameDir) {
        GAMEDIR.path = gameDir;
    }

    public Path get() {
        return path;
    }
}
