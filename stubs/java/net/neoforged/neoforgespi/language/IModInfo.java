// Stand-in for NeoForge's class of this name (not the loader): only the members Texture Mixer calls.
package net.neoforged.neoforgespi.language;

/** What the loader knows of a mod from its mods.toml. */
public interface IModInfo {
    String getModId();
}
