/*
 * Exposes a ModelPart's cube list and named child parts, so code can walk a model's part tree by
 * casting each part to this interface.
 */
package com.mg37.texturemixer.mixin;

import java.util.List;
import java.util.Map;

import net.minecraft.client.model.geom.ModelPart;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.gen.Accessor;

/**
 * Exposes ModelPart internals.
 */
@Mixin(ModelPart.class)
public interface ModelPartAccessor {

    @Accessor("cubes")
    List<ModelPart.Cube> texturemixer$cubes();

    @Accessor("children")
    Map<String, ModelPart> texturemixer$children();
}
