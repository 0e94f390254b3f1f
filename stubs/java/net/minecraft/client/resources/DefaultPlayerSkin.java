// Stand-in for Minecraft's class of this name (not the game): only the members Texture Mixer calls.
package net.minecraft.client.resources;

import com.mojang.authlib.GameProfile;

import net.minecraft.resources.ResourceLocation;

/** The skins a player has without one of their own. */
public final class DefaultPlayerSkin {
    private static final PlayerSkin STEVE = new PlayerSkin(
            ResourceLocation.withDefaultNamespace("textures/entity/player/wide/steve.png"), PlayerSkin.Model.WIDE);

    private DefaultPlayerSkin() {
    }

    public static PlayerSkin get(GameProfile profile) {
        return STEVE;
    }
}
