// Stand-in for Minecraft's class of this name (not the game): only the members Texture Mixer calls.
package net.minecraft.world.entity;

import net.minecraft.world.entity.ai.navigation.PathNavigation;
import net.minecraft.world.level.Level;

/** A living entity with AI and a path navigation. */
public class Mob extends LivingEntity {
    private final PathNavigation navigation;
    private boolean noAi;

    public Mob(EntityType<? extends Mob> type, Level level) {
        super(type, level);
        this.navigation = createNavigation(level);
    }

    /**
     * The game's Mob gives a GroundPathNavigation here.
     */
    protected PathNavigation createNavigation(Level level) {
        return new PathNavigation(this, level);
    }

    public PathNavigation getNavigation() {
        return navigation;
    }

    public void setNoAi(boolean noAi) {
        this.noAi = noAi;
    }

    /** Mobs that cannot be babies ignore this. */
    public void setBaby(boolean baby) {
    }
}
