// Stand-in for Minecraft's class of this name (not the game): only the members Texture Mixer calls.
package net.minecraft.client.resources.language;

/** The selected language; the stand-in only has English. */
public class LanguageManager {
    /**
     * Always English here; Minecraft's gives the code of the language the player chose.
     */
    public String getSelected() {
        return "en_us";
    }
}
