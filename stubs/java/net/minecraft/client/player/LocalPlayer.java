// Stand-in for Minecraft's class of this name (not the game): only the members Texture Mixer calls.
package net.minecraft.client.player;

import com.mojang.authlib.GameProfile;

import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.world.entity.player.Player;

/** The player at this client. */
public class LocalPlayer extends Player {
    /**
     * Takes only a level and profile; Minecraft's LocalPlayer also needs the client and its
     * connection.
     */
    public LocalPlayer(ClientLevel level, GameProfile gameProfile) {
        super(level, gameProfile);
    }
}
