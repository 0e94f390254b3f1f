// Stand-in for Minecraft's class of this name (not the game): only the members Texture Mixer calls.
package net.minecraft.world.entity.monster;

import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.level.Level;

/** A ghast. */
public class Ghast extends Mob {
    public Ghast(EntityType<? extends Ghast> type, Level level) {
        super(type, level);
    }
}
