// Stand-in for Minecraft's class of this name (not the game): only the members Texture Mixer calls.
package net.minecraft.client;

import net.minecraft.world.phys.Vec3;

/** The point the world is seen from. */
public class Camera {
    private Vec3 position;

    protected void setPosition(Vec3 position) {
        this.position = position;
    }
}
