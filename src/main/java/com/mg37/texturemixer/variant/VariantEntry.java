package com.mg37.texturemixer.variant;

import java.util.List;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.EntityType;

import org.jetbrains.annotations.Nullable;

/** One entity texture with all the alternatives we know about. */
public record VariantEntry(
        ResourceLocation texture,
        String relativePath,
        List<Variant> variants,
        @Nullable EntityType<?> entityType) {

    public String key() {
        // For example "minecraft:textures/entity/blaze.png".
        return texture.toString();
    }

    /** Position of the variant with this number, or -1 when there is none. */
    public int indexOf(int number) {
        // When numbers repeat, the first match wins.
        for (int i = 0; i < variants.size(); i++) {
            if (variants.get(i).number() == number) {
                return i;
            }
        }
        return -1;
    }

    public boolean hasVariant(int number) {
        return indexOf(number) >= 0;
    }

    /** Last path segment of the relative path. */
    public String fileName() {
        int slash = relativePath.lastIndexOf('/');
        // "zombie/husk" gives "husk". A path without a slash is returned whole.
        return slash < 0 ? relativePath : relativePath.substring(slash + 1);
    }

    @Nullable
    public EntityType<?> entityType() {
        return entityType;
    }

    public record Variant(int number, ResourceLocation location, String packId) {
    }
}
