// Stand-in for Minecraft's class of this name (not the game): only the members Texture Mixer calls.
package net.minecraft.world.entity.animal;

import net.minecraft.world.entity.AgeableMob;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.VariantHolder;
import net.minecraft.world.entity.ai.navigation.FlyingPathNavigation;
import net.minecraft.world.entity.ai.navigation.PathNavigation;
import net.minecraft.world.level.Level;

/** A parrot in one of its colours. */
public class Parrot extends AgeableMob implements FlyingAnimal, VariantHolder<Parrot.Variant> {
    private Variant variant = Variant.RED_BLUE;

    /**
     * The game's parrot extends ShoulderRidingEntity, not AgeableMob.
     */
    public Parrot(EntityType<? extends Parrot> type, Level level) {
        super(type, level);
    }

    @Override
    protected PathNavigation createNavigation(Level level) {
        return new FlyingPathNavigation(this, level);
    }

    @Override
    public Variant getVariant() {
        return variant;
    }

    @Override
    public void setVariant(Variant variant) {
        this.variant = variant;
    }

    /** The parrot colours. */
    public enum Variant {
        RED_BLUE,
        BLUE,
        GREEN,
        YELLOW_BLUE,
        GRAY
    }
}
