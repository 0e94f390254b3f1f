// Stand-in for Minecraft's class of this name (not the game): only the members Texture Mixer calls.
package net.minecraft.world.entity;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.ambient.Bat;
import net.minecraft.world.entity.animal.IronGolem;
import net.minecraft.world.entity.animal.Parrot;
import net.minecraft.world.entity.animal.Pig;
import net.minecraft.world.entity.animal.allay.Allay;
import net.minecraft.world.entity.boss.enderdragon.EnderDragon;
import net.minecraft.world.entity.boss.wither.WitherBoss;
import net.minecraft.world.entity.monster.Blaze;
import net.minecraft.world.entity.monster.Creeper;
import net.minecraft.world.entity.monster.Ghast;
import net.minecraft.world.entity.monster.Phantom;
import net.minecraft.world.entity.monster.Vex;
import net.minecraft.world.entity.monster.Zombie;
import net.minecraft.world.entity.npc.Villager;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;

import org.jetbrains.annotations.Nullable;

/**
 * An entity type: how to create its entity, its spawn category and height. The vanilla types the stand-in
 * knows are registered under their field names in lower case.
 */
public class EntityType<T extends Entity> {
    public static final EntityType<Allay> ALLAY = new EntityType<>(Allay::new, MobCategory.CREATURE, 0.6F);
    public static final EntityType<Bat> BAT = new EntityType<>(Bat::new, MobCategory.AMBIENT, 0.9F);
    public static final EntityType<Blaze> BLAZE = new EntityType<>(Blaze::new, MobCategory.MONSTER, 1.8F);
    public static final EntityType<Creeper> CREEPER = new EntityType<>(Creeper::new, MobCategory.MONSTER, 1.7F);
    public static final EntityType<Mob> ELDER_GUARDIAN = new EntityType<>(Mob::new, MobCategory.MONSTER, 1.9975F);
    public static final EntityType<EnderDragon> ENDER_DRAGON = new EntityType<>(EnderDragon::new, MobCategory.MONSTER, 8.0F);
    public static final EntityType<Ghast> GHAST = new EntityType<>(Ghast::new, MobCategory.MONSTER, 4.0F);
    public static final EntityType<IronGolem> IRON_GOLEM = new EntityType<>(IronGolem::new, MobCategory.MISC, 2.7F);
    public static final EntityType<Parrot> PARROT = new EntityType<>(Parrot::new, MobCategory.CREATURE, 0.9F);
    public static final EntityType<Phantom> PHANTOM = new EntityType<>(Phantom::new, MobCategory.MONSTER, 0.5F);
    public static final EntityType<Pig> PIG = new EntityType<>(Pig::new, MobCategory.CREATURE, 0.9F);
    public static final EntityType<Vex> VEX = new EntityType<>(Vex::new, MobCategory.MONSTER, 0.8F);
    public static final EntityType<Villager> VILLAGER = new EntityType<>(Villager::new, MobCategory.MISC, 1.95F);
    public static final EntityType<Mob> WARDEN = new EntityType<>(Mob::new, MobCategory.MONSTER, 2.9F);
    public static final EntityType<WitherBoss> WITHER = new EntityType<>(WitherBoss::new, MobCategory.MONSTER, 3.5F);
    public static final EntityType<Zombie> ZOMBIE = new EntityType<>(Zombie::new, MobCategory.MONSTER, 1.95F);
    /** Players are not created through their type. */
    public static final EntityType<Player> PLAYER = new EntityType<>(null, MobCategory.MISC, 1.8F);

    @Nullable
    private final EntityFactory<T> factory;
    private final MobCategory category;
    private final float height;

    private EntityType(@Nullable EntityFactory<T> factory, MobCategory category, float height) {
        this.factory = factory;
        this.category = category;
        this.height = height;
    }

    /** Makes an entity of a type in a level. */
    @FunctionalInterface
    public interface EntityFactory<T extends Entity> {
        T create(EntityType<T> type, Level level);
    }

    public static ResourceLocation getKey(EntityType<?> type) {
        return BuiltInRegistries.ENTITY_TYPE.getKey(type);
    }

    /** A new entity of this type in the level, or null when the type is not created so. */
    @Nullable
    public T create(Level level, EntitySpawnReason reason) {
        return factory == null ? null : factory.create(this, level);
    }

    public MobCategory getCategory() {
        return category;
    }

    public float getHeight() {
        return height;
    }

    public String getDescriptionId() {
        ResourceLocation id = getKey(this);
        return "entity." + id.getNamespace() + "." + id.getPath().replace('/', '.');
    }

    public Component getDescription() {
        return Component.translatable(getDescriptionId());
    }

    @Override
    public String toString() {
        return String.valueOf(getKey(this));
    }
}
