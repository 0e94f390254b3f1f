// Stand-in for Minecraft's class of this name (not the game): only the members Texture Mixer calls.
package net.minecraft.world.entity.player;

import com.mojang.authlib.GameProfile;

import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.level.Level;

/** A player. */
public abstract class Player extends LivingEntity {
    protected Player(Level level, GameProfile gameProfile) {
        super(EntityType.PLAYER, level);
    }
}
