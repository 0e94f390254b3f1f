package com.mg37.texturemixer.compat;

import net.minecraft.world.entity.Entity;

/**
 * Sets an entity's rotation and its previous position and rotation.
 */
public final class EntityRot {
    private EntityRot() {
    }

    public static void setYRot(Entity entity, float yRot) {
        entity.setYRot(yRot);
    }

    public static void setXRot(Entity entity, float xRot) {
        entity.setXRot(xRot);
    }

    /** Makes the previous position and rotation the current ones, so nothing is interpolated. */
    public static void setOldPosAndRot(Entity entity) {
        entity.setOldPosAndRot();
    }
}
