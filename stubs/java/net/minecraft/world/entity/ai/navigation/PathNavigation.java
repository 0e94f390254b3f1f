// Stand-in for Minecraft's class of this name (not the game): only the members Texture Mixer calls.
package net.minecraft.world.entity.ai.navigation;

import net.minecraft.world.entity.Mob;
import net.minecraft.world.level.Level;

/** How a mob finds its way (walking); the stand-in finds none. */
public class PathNavigation {
    protected final Mob mob;
    protected final Level level;

    /**
     * This is concrete, unlike the game's abstract PathNavigation.
     */
    public PathNavigation(Mob mob, Level level) {
        this.mob = mob;
        this.level = level;
    }
}
