// Stand-in for Minecraft's class of this name (not the game): only the members Texture Mixer calls.
package net.minecraft.world.entity.ai.attributes;

import java.util.Set;

import net.minecraft.world.entity.EntityType;

/** Which entity types have attributes (health and the like): the living ones. */
public final class DefaultAttributes {
    private static final Set<EntityType<?>> SUPPLIERS = Set.of(
            EntityType.ALLAY, EntityType.BAT, EntityType.BLAZE, EntityType.CREEPER, EntityType.ELDER_GUARDIAN,
            EntityType.ENDER_DRAGON, EntityType.GHAST, EntityType.IRON_GOLEM, EntityType.PARROT, EntityType.PHANTOM,
            EntityType.PIG, EntityType.PLAYER, EntityType.VEX, EntityType.VILLAGER, EntityType.WARDEN,
            EntityType.WITHER, EntityType.ZOMBIE);

    private DefaultAttributes() {
    }

    public static boolean hasSupplier(EntityType<?> type) {
        return SUPPLIERS.contains(type);
    }
}
