// Stand-in for Minecraft's class of this name (not the game): only the members Texture Mixer calls.
package net.minecraft.server.packs.repository;

/** A pack known to both sides by namespace, id and version. */
public record KnownPack(String namespace, String id, String version) {
}
