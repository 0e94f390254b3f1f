package com.mg37.texturemixer.mixin;

import net.minecraft.world.entity.Entity;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.gen.Accessor;

/**
 * Lets an entity's wasTouchingWater flag be set directly.
 */
@Mixin(Entity.class)
public interface EntityAccessor {

    /**
     * Writes the entity's private wasTouchingWater field. Mixin generates the body, so the string
     * must match the field name.
     */
    @Accessor("wasTouchingWater")
    void texturemixer$setWasTouchingWater(boolean wasTouchingWater);
}
