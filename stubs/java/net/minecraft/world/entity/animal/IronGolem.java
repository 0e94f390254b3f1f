// Stand-in for Minecraft's class of this name (not the game): only the members Texture Mixer calls.
package net.minecraft.world.entity.animal;

import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.level.Level;

/** An iron golem. */
public class IronGolem extends Mob {
    /**
     * The game's golem extends AbstractGolem.
     */
    public IronGolem(EntityType<? extends IronGolem> type, Level level) {
        super(type, level);
    }
}
