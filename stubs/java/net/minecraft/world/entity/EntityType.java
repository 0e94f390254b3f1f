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
 * An entity type: how to create its entity, its spawn category, size and the texture its renderer draws it with.
 * The vanilla types the stand-in knows are registered under their field names in lower case.
 */
public class EntityType<T extends Entity> {
    public static final EntityType<Allay> ALLAY = new EntityType<>(Allay::new, MobCategory.CREATURE, 0.35F, 0.6F,
            "textures/entity/allay/allay.png");
    public static final EntityType<Bat> BAT = new EntityType<>(Bat::new, MobCategory.AMBIENT, 0.5F, 0.9F,
            "textures/entity/bat.png");
    public static final EntityType<Blaze> BLAZE = new EntityType<>(Blaze::new, MobCategory.MONSTER, 0.6F, 1.8F,
            "textures/entity/blaze.png");
    public static final EntityType<Creeper> CREEPER = new EntityType<>(Creeper::new, MobCategory.MONSTER, 0.6F, 1.7F,
            "textures/entity/creeper/creeper.png");
    /**
     * Creates a plain Mob, unlike the game, whose type creates an ElderGuardian.
     */
    public static final EntityType<Mob> ELDER_GUARDIAN = new EntityType<>(Mob::new, MobCategory.MONSTER, 1.9975F, 1.9975F,
            "textures/entity/guardian_elder.png");
    public static final EntityType<EnderDragon> ENDER_DRAGON = new EntityType<>(EnderDragon::new, MobCategory.MONSTER, 16.0F, 8.0F,
            "textures/entity/enderdragon/dragon.png");
    public static final EntityType<Ghast> GHAST = new EntityType<>(Ghast::new, MobCategory.MONSTER, 4.0F, 4.0F,
            "textures/entity/ghast/ghast.png");
    public static final EntityType<IronGolem> IRON_GOLEM = new EntityType<>(IronGolem::new, MobCategory.MISC, 1.4F, 2.7F,
            "textures/entity/iron_golem/iron_golem.png");
    public static final EntityType<Parrot> PARROT = new EntityType<>(Parrot::new, MobCategory.CREATURE, 0.5F, 0.9F,
            "textures/entity/parrot/parrot_red_blue.png");
    public static final EntityType<Phantom> PHANTOM = new EntityType<>(Phantom::new, MobCategory.MONSTER, 0.9F, 0.5F,
            "textures/entity/phantom.png");
    public static final EntityType<Pig> PIG = new EntityType<>(Pig::new, MobCategory.CREATURE, 0.9F, 0.9F,
            "textures/entity/pig/pig.png");
    public static final EntityType<Vex> VEX = new EntityType<>(Vex::new, MobCategory.MONSTER, 0.4F, 0.8F,
            "textures/entity/illager/vex.png");
    public static final EntityType<Villager> VILLAGER = new EntityType<>(Villager::new, MobCategory.MISC, 0.6F, 1.95F,
            "textures/entity/villager/villager.png");
    /**
     * Creates a plain Mob, unlike the game, whose type creates a Warden.
     */
    public static final EntityType<Mob> WARDEN = new EntityType<>(Mob::new, MobCategory.MONSTER, 0.9F, 2.9F,
            "textures/entity/warden/warden.png");
    public static final EntityType<WitherBoss> WITHER = new EntityType<>(WitherBoss::new, MobCategory.MONSTER, 0.9F, 3.5F,
            "textures/entity/wither/wither.png");
    public static final EntityType<Zombie> ZOMBIE = new EntityType<>(Zombie::new, MobCategory.MONSTER, 0.6F, 1.95F,
            "textures/entity/zombie/zombie.png");
    /** Players are not created through their type. */
    public static final EntityType<Player> PLAYER = new EntityType<>(null, MobCategory.MISC, 0.6F, 1.8F,
            "textures/entity/player/wide/steve.png");

    @Nullable
    private final EntityFactory<T> factory;
    private final MobCategory category;
    private final float width;
    private final float height;
    private final ResourceLocation rendererTexture;

    private EntityType(@Nullable EntityFactory<T> factory, MobCategory category, float width, float height,
                       String rendererTexture) {
        this.factory = factory;
        this.category = category;
        this.width = width;
        this.height = height;
        this.rendererTexture = ResourceLocation.withDefaultNamespace(rendererTexture);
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
        // Skips the feature-flag check the game makes, so a type the level has not enabled still
        // gets an entity here.
        return factory == null ? null : factory.create(this, level);
    }

    public MobCategory getCategory() {
        return category;
    }

    public float getWidth() {
        return width;
    }

    public float getHeight() {
        return height;
    }

    /** The texture the game's renderer of this type draws it with (a player's: the default skin). */
    public ResourceLocation rendererTexture() {
        return rendererTexture;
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
