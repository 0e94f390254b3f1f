package com.mg37.texturemixer.compat;

import net.minecraft.world.entity.LivingEntity;

/**
 * Reads and steps a living entity's walk animation.
 */
public final class Walk {
    private Walk() {
    }

    public static float speed(LivingEntity entity, float partialTick) {
        return entity.walkAnimation.speed(partialTick);
    }

    public static float position(LivingEntity entity, float partialTick) {
        return entity.walkAnimation.position(partialTick);
    }

    /** One tick of walking at {@code speed}. */
    public static void step(LivingEntity entity, float speed) {
        entity.walkAnimation.update(speed, 0.4f, 1f);
    }
}
