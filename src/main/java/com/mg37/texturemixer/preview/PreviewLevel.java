/*
 * Provides one shared, empty client-side world in which entity renderers can run without a loaded
 * game world. The registries it needs are built once on a background worker; prepare starts that
 * build, and get creates the level only after the build has finished, retrying on each call until
 * then. The static fields registries, loading, instance and failed are the only state these two
 * methods share. Once built, the level answers every world query with fixed values: stone below y
 * 0, air from y 0 up, full light, a single plains biome, no entities and no recipes. Calls that
 * would change the world, play sound or send events do nothing, and the nested chunk source serves
 * one empty chunk for every position.
 */
package com.mg37.texturemixer.preview;

import com.mg37.texturemixer.TextureMixer;
import com.mojang.serialization.Lifecycle;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.CompletableFuture;
import java.util.function.BooleanSupplier;
import java.util.function.Consumer;

import net.minecraft.Util;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.Holder;
import net.minecraft.core.HolderLookup;
import net.minecraft.core.MappedRegistry;
import net.minecraft.core.RegistrationInfo;
import net.minecraft.core.Registry;
import net.minecraft.core.RegistryAccess;
import net.minecraft.core.particles.ParticleOptions;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.data.registries.VanillaRegistries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.AbortableIterationConsumer;
import net.minecraft.world.Difficulty;
import net.minecraft.world.TickRateManager;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.flag.FeatureFlagSet;
import net.minecraft.world.flag.FeatureFlags;
import net.minecraft.world.item.alchemy.PotionBrewing;
import net.minecraft.world.item.crafting.RecipeAccess;
import net.minecraft.world.item.crafting.RecipePropertySet;
import net.minecraft.world.item.crafting.SelectableRecipe;
import net.minecraft.world.item.crafting.StonecutterRecipe;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.ColorResolver;
import net.minecraft.world.level.ExplosionDamageCalculator;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.LightLayer;
import net.minecraft.world.level.biome.Biome;
import net.minecraft.world.level.biome.Biomes;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.entity.FuelValues;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.border.WorldBorder;
import net.minecraft.world.level.chunk.ChunkAccess;
import net.minecraft.world.level.chunk.ChunkSource;
import net.minecraft.world.level.chunk.EmptyLevelChunk;
import net.minecraft.world.level.chunk.status.ChunkStatus;
import net.minecraft.world.level.dimension.BuiltinDimensionTypes;
import net.minecraft.world.level.dimension.DimensionType;
import net.minecraft.world.level.entity.EntityTypeTest;
import net.minecraft.world.level.entity.LevelEntityGetter;
import net.minecraft.world.level.gameevent.GameEvent;
import net.minecraft.world.level.lighting.LevelLightEngine;
import net.minecraft.world.level.material.Fluid;
import net.minecraft.world.level.material.FluidState;
import net.minecraft.world.level.material.Fluids;
import net.minecraft.world.level.saveddata.maps.MapId;
import net.minecraft.world.level.saveddata.maps.MapItemSavedData;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;
import net.minecraft.world.scores.Scoreboard;
import net.minecraft.world.ticks.BlackholeTickAccess;
import net.minecraft.world.ticks.LevelTickAccess;

import org.jetbrains.annotations.Nullable;

/**
 * A minimal, empty client level used to run the entity renderers at the menu. It holds no
 * entities, is fully lit, has a stone floor below y 0 and plains everywhere.
 */
public final class PreviewLevel extends Level {
	/** The vanilla registries the level is built on. Built on a background thread on first use
	 * and kept for the rest of the game. */
	@Nullable
	private static volatile RegistryAccess.Frozen registries;
	/**
	 * The running or finished registry build; set by the first prepare call and never reset, so
	 * the build is started at most once.
	 */
	@Nullable
	private static CompletableFuture<Void> loading;
	/**
	 * Created by get once the registries exist; stays null for good if creating it fails.
	 */
	@Nullable
	private static PreviewLevel instance;
	/**
	 * Set when either the registry build or the level creation throws; after that prepare and get
	 * stop trying, and get returns null.
	 */
	private static volatile boolean failed;

	private final PreviewChunkSource chunkSource;
	private final TickRateManager tickRateManager = new TickRateManager();
	private final Scoreboard scoreboard = new Scoreboard();
	private final WorldBorder worldBorder = new WorldBorder();
	/**
	 * The one biome returned for every position and used for every tint.
	 */
	private final Holder<Biome> biome;
	/**
	 * Fuel values are derived from the frozen registries with the default feature flags.
	 */
	private final FuelValues fuelValues;

	private PreviewLevel(RegistryAccess.Frozen registries, Holder<DimensionType> dimensionType, Holder<Biome> biome) {
		// Passes client-side as true, debug as false, and zero for both the biome zoom seed and
		// the neighbour update limit.
		super(
			new ClientLevel.ClientLevelData(Difficulty.NORMAL, false, true),
			Level.OVERWORLD, registries, dimensionType,
			true, false, 0, 0
		);
		this.biome = biome;
		// Created after super because the chunk source and its empty chunk hold a reference to
		// this level.
		this.chunkSource = new PreviewChunkSource(this, biome);
		this.fuelValues = new FuelValues.Builder(registries, FeatureFlags.DEFAULT_FLAGS).build();
	}

	/**
	 * Starts building the vanilla registries on a background worker if it is not already running or done.
	 * Also called on first use as a fallback.
	 */
	public static void prepare() {
		// Returns early if the build is already done, already running, or has failed.
		if (registries != null || loading != null || failed) return;
		loading = CompletableFuture.runAsync(
			() -> {
				try {
					// The write goes to a volatile field, so get on another thread sees only fully
					// built registries.
					registries = buildRegistries();
				} catch (RuntimeException | LinkageError e) {
					TextureMixer.LOGGER.warn("Could not build vanilla registries for menu previews", e);
					// Leaves registries null; with failed set, isLoading reports false and get
					// returns null.
					failed = true;
				}
			},
			Util.backgroundExecutor()
		);
	}

	/** Whether the level is not available yet and has not failed. */
	public static boolean isLoading() {
		// Turns false as soon as the registries exist, even before get has created the instance.
		return !failed && instance == null && registries == null;
	}

	/**
	 * The shared level. Null while the registries build on the background, or if the level
	 * cannot be created, in which case callers fall back to model-only previews.
	 */
	@Nullable
	public static PreviewLevel get() {
		// Covers both settled states: the created level, or null after a failure.
		if (instance != null || failed) return instance;

		// Reads the volatile field once, so the null check and the lookups below use the same
		// value.
		RegistryAccess.Frozen access = registries;
		if (access == null) {
			// For example, the first call starts the build and returns null; a later call after
			// the build finishes creates the level.
			prepare();
			return null;
		}
		try {
			// Both lookups throw if the key is missing, and that failure is caught below.
			Holder<DimensionType> dimensionType = access.lookupOrThrow(Registries.DIMENSION_TYPE).getOrThrow(BuiltinDimensionTypes.OVERWORLD);
			Holder<Biome> biome = access.lookupOrThrow(Registries.BIOME).getOrThrow(Biomes.PLAINS);
			// Only this line sets instance, so the level is created at most once.
			instance = new PreviewLevel(access, dimensionType, biome);
		} catch (RuntimeException | LinkageError e) {
			TextureMixer.LOGGER.warn("Could not create the menu preview world, falling back to model-only previews", e);
			failed = true;
		}
		return instance;
	}

	/**
	 * Builds the registries from the built-in ones plus copies of the vanilla data-driven
	 * registries that are not built in.
	 */
	private static RegistryAccess.Frozen buildRegistries() {
		// Holds the vanilla data-driven entries, such as biomes and dimension types, that the
		// built-in registries lack.
		HolderLookup.Provider lookup = VanillaRegistries.createLookup();
		List<Registry<?>> all = new ArrayList<>();
		// All built-in registries go in first.
		BuiltInRegistries.REGISTRY.forEach(all::add);
		lookup.listRegistries().forEach(
			registry -> {
				// Skips any registry key that is already built in, so each key ends up in the list
				// only once.
				if (!BuiltInRegistries.REGISTRY.containsKey(registry.key().location())) {
					all.add(copy(registry));
				}
			}
		);
		// Freezing makes the combined set read-only before it is shared with the level.
		return new RegistryAccess.ImmutableRegistryAccess(all).freeze();
	}

	private static <T> Registry<T> copy(HolderLookup.RegistryLookup<T> source) {
		// A fresh registry with the same key as the source lookup.
		MappedRegistry<T> registry = new MappedRegistry<>(source.key(), Lifecycle.stable());
		source.listElements().forEach(
			holder -> {
				// Registers each value only under the first key listed for it; later keys that
				// hold the same value are skipped.
				if (registry.getResourceKey(holder.value()).isEmpty()) {
					registry.register(holder.key(), holder.value(), RegistrationInfo.BUILT_IN);
				}
			}
		);
		// Freezes the copy so it can be placed in the frozen registry access.
		return registry.freeze();
	}

	/**
	 * For example, y -1 gives stone and y 0 gives air, whatever the x and z.
	 */
	@Override
	public BlockState getBlockState(BlockPos pos) {
		// A stone floor below y 0, open air above it
		return pos.getY() < 0 ? Blocks.STONE.defaultBlockState() : Blocks.AIR.defaultBlockState();
	}

	@Override
	public FluidState getFluidState(BlockPos pos) {
		// No position holds any fluid.
		return Fluids.EMPTY.defaultFluidState();
	}

	@Override
	public int getBrightness(LightLayer layer, BlockPos pos) {
		// Full light for both block and sky light at every position.
		return 15;
	}

	@Override
	public ChunkSource getChunkSource() {
		return this.chunkSource;
	}

	@Override
	public void sendBlockUpdated(BlockPos pos, BlockState oldState, BlockState newState, int flags) {
	}

	@Override
	public void playSeededSound(@Nullable Player except, double x, double y, double z, Holder<SoundEvent> sound, SoundSource source, float volume, float pitch, long seed) {
	}

	@Override
	public void playSeededSound(@Nullable Player except, Entity sourceEntity, Holder<SoundEvent> sound, SoundSource source, float volume, float pitch, long seed) {
	}

	@Override
	public void explode(
		@Nullable Entity source,
		@Nullable DamageSource damageSource,
		@Nullable ExplosionDamageCalculator calculator,
		double x,
		double y,
		double z,
		float radius,
		boolean fire,
		ExplosionInteraction interaction,
		ParticleOptions smallParticle,
		ParticleOptions largeParticle,
		Holder<SoundEvent> sound
	) {
	}

	@Override
	public String gatherChunkSourceStats() {
		// Fixed text, as there are no chunk statistics to report.
		return "Texture Mixer preview";
	}

	@Override
	@Nullable
	public Entity getEntity(int id) {
		// No entity id resolves, matching the empty entity store.
		return null;
	}

	@Override
	public TickRateManager tickRateManager() {
		return this.tickRateManager;
	}

	@Override
	@Nullable
	public MapItemSavedData getMapData(MapId mapId) {
		// There is no map data, so every lookup misses.
		return null;
	}

	@Override
	public void setMapData(MapId mapId, MapItemSavedData data) {
	}

	@Override
	public MapId getFreeMapId() {
		// Always returns id 0, which also resolves to no data.
		return new MapId(0);
	}

	@Override
	public void destroyBlockProgress(int breakerId, BlockPos pos, int progress) {
	}

	@Override
	public Scoreboard getScoreboard() {
		return this.scoreboard;
	}

	@Override
	public RecipeAccess recipeAccess() {
		// Renderers that look up recipes find none.
		return EmptyRecipes.INSTANCE;
	}

	@Override
	protected LevelEntityGetter<Entity> getEntities() {
		// Entity queries made through the base level class read this empty store.
		return NoEntities.INSTANCE;
	}

	@Override
	public PotionBrewing potionBrewing() {
		// The empty brewing set, so there are no potion mixes.
		return PotionBrewing.EMPTY;
	}

	@Override
	public FuelValues fuelValues() {
		return this.fuelValues;
	}

	@Override
	public FeatureFlagSet enabledFeatures() {
		// Matches the default flags used to build the fuel values.
		return FeatureFlags.DEFAULT_FLAGS;
	}

	@Override
	public void gameEvent(Holder<GameEvent> event, Vec3 position, GameEvent.Context context) {
	}

	@Override
	public LevelTickAccess<Block> getBlockTicks() {
		// Scheduled block ticks are discarded.
		return BlackholeTickAccess.emptyLevelList();
	}

	@Override
	public LevelTickAccess<Fluid> getFluidTicks() {
		// Scheduled fluid ticks are discarded as well.
		return BlackholeTickAccess.emptyLevelList();
	}

	@Override
	public int getSeaLevel() {
		// A fixed sea level; no terrain depends on it.
		return 63;
	}

	/** The directional face shade: darkest below, then east and west, then north and south,
	 * full on top. Unshaded faces stay at full brightness. */
	@Override
	public float getShade(Direction direction, boolean shade) {
		if (!shade) {
			return 1.0f;
		}
		return switch (direction) {
			case DOWN -> 0.5f;
			case NORTH, SOUTH -> 0.8f;
			case WEST, EAST -> 0.6f;
			// UP falls into this default, so a shaded top face keeps a factor of 1.0, while a
			// shaded east face gets 0.6.
			default -> 1.0f;
		};
	}

	@Override
	public int getBlockTint(BlockPos pos, ColorResolver resolver) {
		// Asks the resolver for the plains color at the given x and z; y plays no part.
		return resolver.getColor(this.biome.value(), pos.getX(), pos.getZ());
	}

	@Override
	public Holder<Biome> getUncachedNoiseBiome(int x, int y, int z) {
		// The same holder for every x, y and z.
		return this.biome;
	}

	@Override
	public WorldBorder getWorldBorder() {
		return this.worldBorder;
	}

	@Override
	public void levelEvent(@Nullable Player except, int type, BlockPos pos, int data) {
	}

	@Override
	public List<? extends Player> players() {
		// No players, so code that loops over players does nothing.
		return List.of();
	}

	/** Serves an empty chunk full of the plains biome for any position asked. */
	private static final class PreviewChunkSource extends ChunkSource {
		/**
		 * Returned by getLevel, for code that reads blocks through the chunk source.
		 */
		private final PreviewLevel level;
		private final EmptyLevelChunk chunk;
		private final LevelLightEngine lightEngine;

		PreviewChunkSource(PreviewLevel level, Holder<Biome> biome) {
			this.level = level;
			// A single empty chunk at 0,0 stands in for every chunk.
			this.chunk = new EmptyLevelChunk(level, new ChunkPos(0, 0), biome);
			// Built with neither block nor sky light; the level's own getBrightness override
			// answers light queries with 15.
			this.lightEngine = new LevelLightEngine(this, false, false);
		}

		@Override
		@Nullable
		public ChunkAccess getChunk(int chunkX, int chunkZ, ChunkStatus status, boolean requireChunk) {
			// Ignores the coordinates, the status and requireChunk, and never returns null.
			return this.chunk;
		}

		@Override
		public void tick(BooleanSupplier hasTimeLeft, boolean tickChunks) {
		}

		@Override
		public String gatherStats() {
			return "Texture Mixer preview";
		}

		@Override
		public int getLoadedChunksCount() {
			// Reports no loaded chunks, even though the one shared chunk is served.
			return 0;
		}

		@Override
		public LevelLightEngine getLightEngine() {
			return this.lightEngine;
		}

		@Override
		public BlockGetter getLevel() {
			return this.level;
		}
	}

	/** An empty recipe set, for renderers that read recipes without finding any. */
	private static final class EmptyRecipes implements RecipeAccess {
		/**
		 * Shared instance with no state, so one is enough.
		 */
		static final EmptyRecipes INSTANCE = new EmptyRecipes();

		@Override
		public RecipePropertySet propertySet(ResourceKey<RecipePropertySet> key) {
			// Every property set key yields the empty set.
			return RecipePropertySet.EMPTY;
		}

		@Override
		public SelectableRecipe.SingleInputSet<StonecutterRecipe> stonecutterRecipes() {
			// No stonecutter recipes.
			return SelectableRecipe.SingleInputSet.empty();
		}
	}

	/** An empty entity store, as no preview entities are spawned in it. */
	private static final class NoEntities implements LevelEntityGetter<Entity> {
		/**
		 * Shared instance; the store has no state.
		 */
		static final NoEntities INSTANCE = new NoEntities();

		@Override
		@Nullable
		public Entity get(int id) {
			// Lookups by id and by UUID both miss.
			return null;
		}

		@Override
		@Nullable
		public Entity get(UUID uuid) {
			return null;
		}

		@Override
		public Iterable<Entity> getAll() {
			// Iterating over all entities yields nothing.
			return List.of();
		}

		@Override
		public <U extends Entity> void get(EntityTypeTest<Entity, U> test, AbortableIterationConsumer<U> output) {
		}

		@Override
		public void get(AABB bounds, Consumer<Entity> output) {
		}

		@Override
		public <U extends Entity> void get(EntityTypeTest<Entity, U> test, AABB bounds, AbortableIterationConsumer<U> output) {
		}
	}

	// The preview level has no day cycle

	@Override
	public void setDayTimeFraction(float fraction) {
	}

	@Override
	public float getDayTimeFraction() {
		// The fraction stays at 0 whatever is set.
		return 0.0F;
	}

	@Override
	public float getDayTimePerTick() {
		// Returns a fixed -1, and the setter below ignores its argument.
		return -1.0F;
	}

	@Override
	public void setDayTimePerTick(float ticks) {
	}
}
