// Stand-in for Minecraft's class of this name (not the game): only the members Texture Mixer calls.
package net.minecraft.world.level;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.Holder;
import net.minecraft.core.RegistryAccess;
import net.minecraft.core.particles.ParticleOptions;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.TickRateManager;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.flag.FeatureFlagSet;
import net.minecraft.world.flag.FeatureFlags;
import net.minecraft.world.item.alchemy.PotionBrewing;
import net.minecraft.world.item.crafting.RecipeAccess;
import net.minecraft.world.level.biome.Biome;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.EntityBlock;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.FuelValues;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.border.WorldBorder;
import net.minecraft.world.level.chunk.ChunkSource;
import net.minecraft.world.level.dimension.DimensionType;
import net.minecraft.world.level.entity.LevelEntityGetter;
import net.minecraft.world.level.gameevent.GameEvent;
import net.minecraft.world.level.material.Fluid;
import net.minecraft.world.level.material.FluidState;
import net.minecraft.world.level.material.Fluids;
import net.minecraft.world.level.saveddata.maps.MapId;
import net.minecraft.world.level.saveddata.maps.MapItemSavedData;
import net.minecraft.world.level.storage.WritableLevelData;
import net.minecraft.world.phys.Vec3;
import net.minecraft.world.scores.Scoreboard;
import net.minecraft.world.ticks.BlackholeTickAccess;
import net.minecraft.world.ticks.LevelTickAccess;

import org.jetbrains.annotations.Nullable;

/**
 * A world. Nothing is simulated: the stand-in keeps the blocks and block entities put into it, and the
 * game's other hooks are plain methods that subclasses may override.
 */
public abstract class Level implements BlockGetter {
    public static final ResourceKey<Level> OVERWORLD = ResourceKey.create(Registries.DIMENSION, ResourceLocation.withDefaultNamespace("overworld"));

    private final ResourceKey<Level> dimension;
    private final RegistryAccess registryAccess;
    private final Holder<DimensionType> dimensionType;
    private final Map<BlockPos, BlockState> blocks = new HashMap<>();
    private final Map<BlockPos, BlockEntity> blockEntities = new HashMap<>();

    protected Level(WritableLevelData levelData, ResourceKey<Level> dimension, RegistryAccess registryAccess,
            Holder<DimensionType> dimensionType, boolean isClientSide, boolean isDebug, long seed, int maxChainedNeighborUpdates) {
        this.dimension = dimension;
        this.registryAccess = registryAccess;
        this.dimensionType = dimensionType;
    }

    /** What an explosion may break. */
    public enum ExplosionInteraction {
        NONE,
        BLOCK,
        MOB,
        TNT,
        TRIGGER
    }

    public ResourceKey<Level> dimension() {
        return dimension;
    }

    public RegistryAccess registryAccess() {
        return registryAccess;
    }

    public int getMinY() {
        return dimensionType.value().minY();
    }

    @Override
    public BlockState getBlockState(BlockPos pos) {
        // Any position never set reads as air, with no height bound; the game gives void air
        // outside the build height.
        return blocks.getOrDefault(pos, Blocks.AIR.defaultBlockState());
    }

    /** Puts a block there; a block entity of the block is added with it. */
    public boolean setBlock(BlockPos pos, BlockState state, int flags) {
        // Flags are ignored and the answer is always true, where the game refuses positions
        // outside the build height.
        BlockPos key = pos.immutable();
        blocks.put(key, state);
        blockEntities.remove(key);
        if (state.getBlock() instanceof EntityBlock entityBlock) {
            BlockEntity blockEntity = entityBlock.newBlockEntity(key, state);
            if (blockEntity != null) setBlockEntity(blockEntity);
        }
        return true;
    }

    @Override
    @Nullable
    public BlockEntity getBlockEntity(BlockPos pos) {
        return blockEntities.get(pos);
    }

    public void setBlockEntity(BlockEntity blockEntity) {
        blockEntities.put(blockEntity.getBlockPos().immutable(), blockEntity);
    }

    @Override
    public FluidState getFluidState(BlockPos pos) {
        // Always empty, even for a water block, unlike the game, which takes the fluid from the
        // block state.
        return Fluids.EMPTY.defaultFluidState();
    }

    public int getBrightness(LightLayer layer, BlockPos pos) {
        // Full light everywhere, where the game computes it.
        return 15;
    }

    @Nullable
    public ChunkSource getChunkSource() {
        return null;
    }

    public void sendBlockUpdated(BlockPos pos, BlockState oldState, BlockState newState, int flags) {
    }

    public void playSeededSound(@Nullable Player except, double x, double y, double z, Holder<SoundEvent> sound, SoundSource source, float volume, float pitch, long seed) {
    }

    public void playSeededSound(@Nullable Player except, Entity sourceEntity, Holder<SoundEvent> sound, SoundSource source, float volume, float pitch, long seed) {
    }

    public void explode(@Nullable Entity source, @Nullable DamageSource damageSource, @Nullable ExplosionDamageCalculator calculator,
            double x, double y, double z, float radius, boolean fire, ExplosionInteraction interaction,
            ParticleOptions smallParticle, ParticleOptions largeParticle, Holder<SoundEvent> sound) {
    }

    public String gatherChunkSourceStats() {
        return "";
    }

    @Nullable
    public Entity getEntity(int id) {
        return null;
    }

    public TickRateManager tickRateManager() {
        // A new manager on each call, so settings made on one are lost; the same holds for the
        // scoreboard and world border below.
        return new TickRateManager();
    }

    @Nullable
    public MapItemSavedData getMapData(MapId mapId) {
        return null;
    }

    public void setMapData(MapId mapId, MapItemSavedData data) {
    }

    public MapId getFreeMapId() {
        // Always id 0, where the game hands out a new id each time.
        return new MapId(0);
    }

    public void destroyBlockProgress(int breakerId, BlockPos pos, int progress) {
    }

    public Scoreboard getScoreboard() {
        return new Scoreboard();
    }

    @Nullable
    public RecipeAccess recipeAccess() {
        return null;
    }

    @Nullable
    protected LevelEntityGetter<Entity> getEntities() {
        return null;
    }

    public PotionBrewing potionBrewing() {
        return PotionBrewing.EMPTY;
    }

    @Nullable
    public FuelValues fuelValues() {
        return null;
    }

    public FeatureFlagSet enabledFeatures() {
        return FeatureFlags.DEFAULT_FLAGS;
    }

    public void gameEvent(Holder<GameEvent> event, Vec3 position, GameEvent.Context context) {
    }

    public LevelTickAccess<Block> getBlockTicks() {
        return BlackholeTickAccess.emptyLevelList();
    }

    public LevelTickAccess<Fluid> getFluidTicks() {
        return BlackholeTickAccess.emptyLevelList();
    }

    public int getSeaLevel() {
        return 63;
    }

    public float getShade(Direction direction, boolean shade) {
        return 1.0F;
    }

    public int getBlockTint(BlockPos pos, ColorResolver resolver) {
        // White, -1, for any position, where the game blends the biome colour.
        return -1;
    }

    @Nullable
    public Holder<Biome> getUncachedNoiseBiome(int x, int y, int z) {
        return null;
    }

    public WorldBorder getWorldBorder() {
        return new WorldBorder();
    }

    public void levelEvent(@Nullable Player except, int type, BlockPos pos, int data) {
    }

    public List<? extends Player> players() {
        return List.of();
    }

    public void setDayTimeFraction(float fraction) {
    }

    public float getDayTimeFraction() {
        return 0.0F;
    }

    public float getDayTimePerTick() {
        return -1.0F;
    }

    public void setDayTimePerTick(float ticks) {
    }
}
