// Stand-in for Minecraft's class of this name (not the game): only the members Texture Mixer calls.
package net.minecraft.world.entity;

/** How fast and how far a living entity's legs have swung. */
public class WalkAnimationState {
    private float speedOld;
    private float speed;
    private float position;

    /** One tick of walking: the speed eases toward the movement speed and the legs swing on. */
    public void update(float movementSpeed, float multiplier, float scale) {
        speedOld = speed;
        speed += (movementSpeed - speed) * multiplier;
        position += speed * scale;
    }

    public float speed(float partialTick) {
        return speedOld + (speed - speedOld) * partialTick;
    }

    public float position(float partialTick) {
        return position - speed * (1.0F - partialTick);
    }
}
