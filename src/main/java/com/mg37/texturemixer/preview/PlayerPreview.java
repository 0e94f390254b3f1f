package com.mg37.texturemixer.preview;

import com.mojang.authlib.GameProfile;

import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.player.RemotePlayer;
import net.minecraft.client.resources.DefaultPlayerSkin;
import net.minecraft.client.resources.PlayerSkin;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.level.Level;

import org.jetbrains.annotations.Nullable;

/**
 * The player's own skin on the player's model, previewed like any other entity.
 */
public final class PlayerPreview {
	/**
	 * Static helpers only; never instantiated.
	 */
	private PlayerPreview() {
	}

	/**
	 * A remote player built from the local game profile, or null when the level is not a client level.
	 */
	public static @Nullable Entity createEntity(Level level) {
		// RemotePlayer needs a ClientLevel, so any other level yields no entity.
		return level instanceof ClientLevel clientLevel ? new RemotePlayer(clientLevel, profile()) : null;
	}

	private static GameProfile profile() {
		return Minecraft.getInstance().getGameProfile();
	}

	/**
	 * The slim/wide model of the player's skin, typed as {@code Object}.
	 */
	public static Object skinModel() {
		return skin().model();
	}

	/** Whether the type is the player. */
	public static boolean isPlayer(@Nullable EntityType<?> type) {
		// A null type is never the player.
		return type == EntityType.PLAYER;
	}

	/**
	 * The local player's insecure skin, or the default skin for the profile when the lookup fails.
	 */
	public static PlayerSkin skin() {
		Minecraft minecraft = Minecraft.getInstance();

		// Any RuntimeException from the skin manager falls back to the profile's default skin, so
		// callers always get a skin.
		try {
			return minecraft.getSkinManager().getInsecureSkin(minecraft.getGameProfile());
		} catch (RuntimeException e) {
			return DefaultPlayerSkin.get(minecraft.getGameProfile());
		}
	}
}
