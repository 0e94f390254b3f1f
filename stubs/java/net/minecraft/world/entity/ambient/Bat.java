// Stand-in for Minecraft's class of this name (not the game): only the members Texture Mixer calls.
package net.minecraft.world.entity.ambient;

import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.level.Level;

/** A bat. */
public class Bat extends Mob {
    /**
     * The game's bat extends AmbientCreature.
     */
    public Bat(EntityType<? extends Bat> type, Level level) {
        super(type, level);
    }
}
