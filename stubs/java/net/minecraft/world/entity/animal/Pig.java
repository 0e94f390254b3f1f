// Stand-in for Minecraft's class of this name (not the game): only the members Texture Mixer calls.
package net.minecraft.world.entity.animal;

import net.minecraft.world.entity.AgeableMob;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.level.Level;

/** A pig. */
public class Pig extends AgeableMob {
    /**
     * The game's pig extends Animal.
     */
    public Pig(EntityType<? extends Pig> type, Level level) {
        super(type, level);
    }
}
