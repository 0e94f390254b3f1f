package com.mg37.texturemixer.preview;

import com.mg37.texturemixer.TextureMixer;
import com.mg37.texturemixer.compat.EntityRot;
import com.mg37.texturemixer.mixin.EntityAccessor;
import com.mg37.texturemixer.util.Ids;
import com.mg37.texturemixer.variant.VariantEntry;

import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.Set;

import net.minecraft.client.Camera;
import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.entity.EntityRenderDispatcher;
import net.minecraft.client.renderer.entity.EntityRenderer;
import net.minecraft.client.renderer.entity.LivingEntityRenderer;
import net.minecraft.client.renderer.entity.state.LivingEntityRenderState;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.Holder;
import net.minecraft.core.Registry;
import net.minecraft.core.RegistryAccess;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntitySpawnReason;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.MobCategory;
import net.minecraft.world.entity.VariantHolder;
import net.minecraft.world.entity.ai.navigation.FlyingPathNavigation;
import net.minecraft.world.entity.ai.navigation.WaterBoundPathNavigation;
import net.minecraft.world.entity.ambient.Bat;
import net.minecraft.world.entity.animal.FlyingAnimal;
import net.minecraft.world.entity.animal.Parrot;
import net.minecraft.world.entity.animal.allay.Allay;
import net.minecraft.world.entity.boss.enderdragon.EnderDragon;
import net.minecraft.world.entity.boss.wither.WitherBoss;
import net.minecraft.world.entity.monster.Blaze;
import net.minecraft.world.entity.monster.Ghast;
import net.minecraft.world.entity.monster.Phantom;
import net.minecraft.world.entity.monster.Vex;
import net.minecraft.world.entity.npc.VillagerData;
import net.minecraft.world.entity.npc.VillagerDataHolder;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;

import org.jetbrains.annotations.Nullable;

/**
 * The preview target's entity: a level-bound, AI-less instance of the variant's entity type, set to
 * the variant's own look where it can be matched, created once per variant and baby flag and cached.
 */
public final class PreviewEntities {
	// Entities by variant key (plus a baby suffix); reset when the level changes.
	private static final Map<String, Entity> CACHE = new HashMap<>();
	/** Whether each variant's texture is the one its entity is drawn with, by variant key. */
	private static final Map<String, Boolean> MAIN_TEXTURE = new HashMap<>();
	/**
	 * Types whose creation threw. Neither clear() nor a level change empties this, so they stay
	 * flat for the session.
	 */
	private static final Set<EntityType<?>> BROKEN = new HashSet<>();
	/**
	 * One answer per type, kept across level changes and clear(), unlike CACHE.
	 */
	private static final Map<EntityType<?>, Boolean> CAN_BE_BABY = new HashMap<>();
	/**
	 * Compared by identity. A different level instance drops every cached entity and texture
	 * answer.
	 */
	private static @Nullable Level cachedLevel;

	private PreviewEntities() {
	}

	/**
	 * The level entities are created in: the joined world when there is one, otherwise the preview level.
	 */
	private static @Nullable Level level() {
		Minecraft minecraft = Minecraft.getInstance();
		// A joined world wins over the preview level.
		return minecraft.level != null ? minecraft.level : PreviewLevel.get();
	}

	/** Whether the preview is waiting on the preview level to load. */
	public static boolean isWaitingForLevel() {
		return Minecraft.getInstance().level == null && PreviewLevel.isLoading();
	}

	/** An adult entity of the variant's type, or null. */
	public static @Nullable Entity get(VariantEntry entry) {
		return get(entry, false);
	}

	/**
	 * An entity of the variant's type, cached per variant and baby flag. Null when the variant has no
	 * entity type, its type is marked broken, no level is available, or creation failed.
	 */
	public static @Nullable Entity get(VariantEntry entry, boolean baby) {
		EntityType<?> type = entry.entityType();

		if (type == null || BROKEN.contains(type)) {
			return null;
		}
		Level level = level();

		if (level == null) {
			return null;
		}

		// Cached entities belong to the level they were created in.
		if (cachedLevel != level) {
			CACHE.clear();
			MAIN_TEXTURE.clear();
			cachedLevel = level;
		}

		// Example: key "cow" gives "cow" for the adult and "cow|baby" for the baby, so the two are
		// built and cached apart.
		String cacheKey = entry.key() + (baby ? "|baby" : "");

		// containsKey rather than a null check, so a failed creation is cached as null and not
		// retried each frame.
		if (!CACHE.containsKey(cacheKey)) {
			CACHE.put(cacheKey, create(entry, type, level, baby));
		}
		return CACHE.get(cacheKey);
	}

	/**
	 * Moves the entity to the player's position, on the ground below the player. No-op when the
	 * entity is already there or is not in the player's level.
	 */
	public static void placeNearPlayer(Entity entity) {
		Minecraft minecraft = Minecraft.getInstance();

		if (minecraft.player == null || entity.level() != minecraft.level) {
			return;
		}

		// Walk down from the player's block until the block below can be stood on, up to 64 blocks.
		Level level = minecraft.level;
		// A mutable copy is stepped downward; the player's own position is untouched.
		BlockPos.MutableBlockPos support = minecraft.player.blockPosition().mutable();
		int bottom = level.getMinY();

		// Stops after 64 steps or at the level's minimum Y. If nothing below can be stood on, the
		// last position reached is used.
		for (int i = 0; i < 64 && support.getY() > bottom; i++) {
			BlockPos below = support.below();

			if (level.getBlockState(below).entityCanStandOn(level, below, entity)) {
				break;
			}
			support.move(Direction.DOWN);
		}

		double x = minecraft.player.getX();
		double z = minecraft.player.getZ();
		// The found block's bottom Y, so the entity stands on top of the block beneath it.
		double y = support.getY();

		// An exact match skips both the move and the old-position reset.
		if (entity.getX() == x && entity.getY() == y && entity.getZ() == z) {
			return;
		}
		entity.setPos(x, y, z);

		// Reset the previous position so the move is not interpolated.
		EntityRot.setOldPosAndRot(entity);
	}

	/**
	 * Whether the variant's type can be a baby, judged from a baby actually built. Null type or
	 * failed creation answers false.
	 */
	public static boolean canBeBaby(VariantEntry entry) {
		EntityType<?> type = entry.entityType();

		if (type == null) {
			return false;
		}
		Boolean known = CAN_BE_BABY.get(type);

		if (known == null) {
			// Build a baby and check whether it actually became one.
			Entity baby = get(entry, true);

			// A failed build is not recorded, so the next call tries again.
			if (baby == null) {
				return false;
			}
			// Non-living entities, and mobs that stay adult after setBaby, answer false.
			known = baby instanceof LivingEntity living && living.isBaby();
			CAN_BE_BABY.put(type, known);
		}
		return known;
	}

	/**
	 * Whether the variant's texture is the one its entity's renderer draws it with. Null while no
	 * level is available for a type that may still be built; {@code false} when the entity cannot be
	 * built or the check fails.
	 */
	public static @Nullable Boolean isMainTexture(VariantEntry entry) {
		Boolean known = MAIN_TEXTURE.get(entry.key());

		if (known != null) {
			return known;
		}
		Entity entity = get(entry);

		if (entity == null) {
			// No answer yet while the level is missing; a definite no otherwise.
			return entry.entityType() != null && !BROKEN.contains(entry.entityType()) && level() == null
					? null
					: false;
		}
		boolean main;

		try {
			// Cached per variant key until the level changes or clear() runs, including the false
			// from a thrown check.
			main = entry.texture().equals(mainTexture(entity));
		} catch (RuntimeException e) {
			main = false;
		}
		MAIN_TEXTURE.put(entry.key(), main);
		return main;
	}

	/** Drops all cached entities and texture answers. */
	public static void clear() {
		CACHE.clear();
		MAIN_TEXTURE.clear();
		cachedLevel = null;
	}

	/** Marks a type whose preview failed; it keeps its flat-texture fallback from then on. */
	public static void markBroken(@Nullable EntityType<?> type, Throwable error) {
		if (type != null && BROKEN.add(type)) {
			TextureMixer.LOGGER.warn("3D preview failed for {}, falling back to the flat texture",
					EntityType.getKey(type), error);
		}
	}

	private static @Nullable Entity create(VariantEntry entry, EntityType<?> type, Level level, boolean baby) {
		try {
			// The player type is not created through its entity type.
			Entity entity = PlayerPreview.isPlayer(type)
					? PlayerPreview.createEntity(level)
					: type.create(level, EntitySpawnReason.LOAD);

			if (entity == null) {
				return null;
			}

			boolean aquatic = livesInWater(entity);

			// On the floor, except what belongs off it (flyers) or in it (water dwellers).
			entity.setOnGround(!flies(entity) && !aquatic);

			if (aquatic) {
				((EntityAccessor) entity).texturemixer$setWasTouchingWater(true);
			}

			if (entity instanceof Mob mob) {
				// Only mobs get no AI and the baby flag; other entities ignore the baby request.
				mob.setNoAi(true);

				if (baby) {
					mob.setBaby(true);
				}
			}

			// Face straight ahead with no rotation history to interpolate from.
			EntityRot.setYRot(entity, 0f);
			entity.yRotO = 0f;
			EntityRot.setXRot(entity, 0f);
			entity.xRotO = 0f;

			if (entity instanceof LivingEntity living) {
				living.yBodyRot = 0f;
				living.yBodyRotO = 0f;
				living.yHeadRot = 0f;
				living.yHeadRotO = 0f;
			}
			// Runs last, so the texture checks see the entity in its final preview state.
			matchVariant(entity, entry, level.registryAccess());
			return entity;
		} catch (Exception | LinkageError e) {
			markBroken(type, e);
			return null;
		}
	}

	/**
	 * Whether the entity belongs in water: water-bound navigation or an aquatic spawn category.
	 */
	public static boolean livesInWater(Entity entity) {
		if (entity instanceof Mob mob && mob.getNavigation() instanceof WaterBoundPathNavigation) {
			return true;
		}
		MobCategory category = entity.getType().getCategory();
		return category == MobCategory.WATER_CREATURE
				|| category == MobCategory.WATER_AMBIENT
				// Matched by name rather than by constant.
				|| category.getName().equals("underground_water_creature");
	}

	/** Whether the entity is a {@link FlyingAnimal}. */
	private static boolean isFlyingAnimal(Entity entity) {
		return entity instanceof FlyingAnimal;
	}

	private static boolean flies(Entity entity) {
		// Parrots are previewed standing.
		if (entity instanceof Parrot) {
			return false;
		}
		return isFlyingAnimal(entity)
				|| entity instanceof Bat
				|| entity instanceof Ghast
				|| entity instanceof Phantom
				|| entity instanceof Vex
				|| entity instanceof Blaze
				|| entity instanceof WitherBoss
				|| entity instanceof EnderDragon
				|| entity instanceof Allay
				// An unknown flyer: the navigation is the general tell.
				|| entity instanceof Mob mob && mob.getNavigation() instanceof FlyingPathNavigation;
	}

	/**
	 * The texture the entity's living renderer draws it with, read off a render state created for
	 * it. Null when the entity's renderer is not a living one.
	 */
	private static @Nullable ResourceLocation mainTexture(Entity entity) {
		EntityRenderer<?, ?> renderer = Minecraft.getInstance().getEntityRenderDispatcher().getRenderer(entity);

		if (renderer instanceof LivingEntityRenderer living) {
			// Render state creation needs a dispatcher camera; one is supplied if none is set.
			ensureCamera(entity.level());

			// Partial tick 1 reads the state at the end of the current tick.
			return living.getTextureLocation((LivingEntityRenderState) living.createRenderState(entity, 1f));
		}
		return null;
	}

	/**
	 * Sets the entity to the variant's look: villager data from the variant's path, then, if the
	 * texture still differs, each variant of a {@code VariantHolder} in turn until one matches.
	 */
	private static void matchVariant(Entity entity, VariantEntry entry, RegistryAccess registries) {
		ResourceLocation wanted = entry.texture();

		// Applied first so the texture check below already sees the profession and type.
		if (entity instanceof VillagerDataHolder villager) {
			applyVillagerData(villager, entry.relativePath());
		}

		if (wanted.equals(mainTexture(entity))) {
			return;
		}

		matchVariantHolder(entity, wanted, registries);
	}

	private static void matchVariantHolder(Entity entity, ResourceLocation wanted, RegistryAccess registries) {
		if (entity instanceof VariantHolder<?> holder) {
			Object original = holder.getVariant();
			List<Object> candidates;

			if (original instanceof Enum<?> enumVariant) {
				// Tried in declaration order.
				candidates = Arrays.asList((Object[]) enumVariant.getDeclaringClass().getEnumConstants());
			} else if (original instanceof Holder<?> holderVariant && holderVariant.unwrapKey().isPresent()) {
				// Registered variants come from the level's registry access, falling back to the
				// built-in registries.
				ResourceKey<? extends Registry<?>> registryKey = holderVariant.unwrapKey().get().registryKey();
				Optional<? extends Registry<?>> registry = registries.lookup(registryKey);

				if (registry.isEmpty()) {
					// Used only when the level's registry access has no such registry. If neither
					// has it, there are no candidates and the original is restored.
					registry = BuiltInRegistries.REGISTRY.getOptional(registryKey.location());
				}
				candidates = registry
						.map(reg -> reg.listElements().map(element -> (Object) element).toList())
						.orElse(List.of());
			} else {
				return;
			}

			// The first candidate whose texture matches is kept; later ones are not tried.
			for (Object candidate : candidates) {
				((VariantHolder<Object>) holder).setVariant(candidate);

				if (wanted.equals(mainTexture(entity))) {
					return;
				}
			}
			((VariantHolder<Object>) holder).setVariant(original);
		}
	}

	/** Sets the holder's villager data. */
	private static void setVillagerData(VillagerDataHolder holder, VillagerData data) {
		holder.setVillagerData(data);
	}

	/** Applies the variant's {@code profession}/{@code type} parts onto the entity's villager data. */
	private static void applyVillagerData(VillagerDataHolder villager, String relativePath) {
		// Example: "villager/profession/farmer" pairs "profession" with "farmer" and sets
		// minecraft:farmer. Every adjacent pair is checked, so a path can set both profession and
		// type.
		String[] parts = relativePath.split("/");

		for (int i = 0; i + 1 < parts.length; i++) {
			// A segment that cannot form an id is skipped. Unknown ids leave the data unchanged.
			ResourceLocation id = Ids.tryBuild("minecraft", parts[i + 1]);

			if (id == null) {
				continue;
			}

			if (parts[i].equals("profession")) {
				BuiltInRegistries.VILLAGER_PROFESSION.getOptional(id)
						.ifPresent(profession -> setVillagerData(villager, villager.getVillagerData().setProfession(profession)));
			} else if (parts[i].equals("type")) {
				BuiltInRegistries.VILLAGER_TYPE.getOptional(id)
						.ifPresent(type -> setVillagerData(villager, villager.getVillagerData().setType(type)));
			}
		}
	}

	/**
	 * Gives the entity render dispatcher a camera far above the origin when it has none, so render
	 * states can be created before any real camera is set.
	 */
	public static void ensureCamera(Level level) {
		EntityRenderDispatcher dispatcher = Minecraft.getInstance().getEntityRenderDispatcher();

		if (dispatcher.camera == null) {
			// Only fills an empty camera. A camera already set is left as is.
			dispatcher.prepare(level, new FarCamera(), null);
		}
	}

	private static final class FarCamera extends Camera {
		FarCamera() {
			setPosition(new Vec3(0.0D, 100000.0D, 0.0D));
		}
	}
}
