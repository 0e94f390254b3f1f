// Stand-in for Minecraft's class of this name (not the game): only the members Texture Mixer calls.
package net.minecraft.world.item;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.world.entity.EntityType;

import org.jetbrains.annotations.Nullable;

/** A spawn egg of one entity type. */
public class SpawnEggItem extends Item {
    private final EntityType<?> type;

    public SpawnEggItem(EntityType<?> type) {
        this.type = type;
    }

    /** The registered egg of the type, or null. */
    @Nullable
    public static SpawnEggItem byId(@Nullable EntityType<?> type) {
        for (Item item : BuiltInRegistries.ITEM) {
            if (item instanceof SpawnEggItem egg && egg.type == type) return egg;
        }
        return null;
    }
}
