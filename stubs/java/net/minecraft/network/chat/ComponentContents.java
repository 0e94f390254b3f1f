// Stand-in for Minecraft's class of this name (not the game): only the members Texture Mixer calls.
package net.minecraft.network.chat;

/** What a component says, before its siblings. */
public interface ComponentContents {
    /** The text in the current language. */
    String text();
}
