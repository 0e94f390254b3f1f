// Stand-in for Minecraft's class of this name (not the game): only the members Texture Mixer calls.
package net.minecraft.client.resources;

import com.mojang.authlib.GameProfile;

/** Looks up players' skins; offline on the stand-in, so every player has the default skin. */
public class SkinManager {
    /**
     * Always the default skin here; Minecraft's uses the skin textures on the profile when it has
     * them.
     */
    public PlayerSkin getInsecureSkin(GameProfile profile) {
        return DefaultPlayerSkin.get(profile);
    }
}
