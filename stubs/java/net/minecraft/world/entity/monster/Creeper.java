// Stand-in for Minecraft's class of this name (not the game): only the members Texture Mixer calls.
package net.minecraft.world.entity.monster;

import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.level.Level;

/** A creeper. */
public class Creeper extends Mob {
    /**
     * The game's creeper extends Monster, not Mob directly.
     */
    public Creeper(EntityType<? extends Creeper> type, Level level) {
        super(type, level);
    }
}
