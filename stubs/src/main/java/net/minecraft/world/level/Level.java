// Stand-in for Minecraft's Level (host engine, not served here): only what this mod calls.
package net.minecraft.world.level;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Deque;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.function.Predicate;

import javax.annotation.Nullable;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Holder;
import net.minecraft.core.RegistryAccess;
import net.minecraft.core.particles.ParticleOptions;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;
import net.minecraft.tags.BlockTags;
import net.minecraft.util.RandomSource;
import net.minecraft.world.Difficulty;
import net.minecraft.world.DifficultyInstance;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.damagesource.DamageSources;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.EntityBlock;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.border.WorldBorder;
import net.minecraft.world.level.chunk.LevelChunk;
import net.minecraft.world.level.dimension.DimensionType;
import net.minecraft.world.level.levelgen.Heightmap;
import net.minecraft.world.level.material.FluidState;
import net.minecraft.world.phys.AABB;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.entity.EntityJoinLevelEvent;

/**
 * A level: flat layers of blocks from the bottom plus every block set since, block entities, entities,
 * time, weather, light and the world border. The whole level counts as loaded inside the border.
 */
public class Level implements LevelAccessor {
    public static final ResourceKey<Level> OVERWORLD = ResourceKey.create(Registries.DIMENSION,
            ResourceLocation.withDefaultNamespace("overworld"));
    public static final ResourceKey<Level> NETHER = ResourceKey.create(Registries.DIMENSION,
            ResourceLocation.withDefaultNamespace("the_nether"));
    public static final ResourceKey<Level> END = ResourceKey.create(Registries.DIMENSION,
            ResourceLocation.withDefaultNamespace("the_end"));

    /** What an explosion does to blocks; NONE breaks none. */
    public enum ExplosionInteraction {
        NONE,
        BLOCK,
        MOB,
        TNT,
        TRIGGER
    }

    public final boolean isClientSide;
    public final RandomSource random = RandomSource.create();
    private final ResourceKey<Level> dimension;
    private final RegistryAccess registryAccess;
    private final int minY;
    private final int height;
    private final BlockState[] layers;
    private final Map<Long, BlockState> changes = new HashMap<>();
    /** Highest y ever set per column, so heightmap scans start above every placed block. */
    private final Map<Long, Integer> columnTop = new HashMap<>();
    private final Map<Long, BlockEntity> blockEntities = new HashMap<>();
    /** Placed blocks that emit light, by position key. */
    private final Map<Long, BlockPos> emitters = new HashMap<>();
    protected final List<Entity> entities = new ArrayList<>();
    private final WorldBorder worldBorder = new WorldBorder();
    private DimensionType dimensionType;
    protected long gameTime;
    protected long dayTime;
    protected boolean raining;
    protected boolean thundering;
    private Difficulty difficulty = Difficulty.NORMAL;
    @Nullable
    private DamageSources damageSources;
    /** Stand-in internals: sounds accepted (nothing is played). */
    public int soundsPlayed;
    @Nullable
    public SoundEvent lastSound;

    public Level(ResourceKey<Level> dimension, RegistryAccess registryAccess, boolean isClientSide, int minY, int height,
                 List<BlockState> layersFromBottom) {
        this.dimension = dimension;
        this.registryAccess = registryAccess;
        this.isClientSide = isClientSide;
        this.minY = minY;
        this.height = height;
        this.layers = layersFromBottom.toArray(new BlockState[0]);
        this.dimensionType = new DimensionType(1.0, true, minY, height);
    }

    // ------------------------------------------------------------------ identity

    public ResourceKey<Level> dimension() {
        return dimension;
    }

    @Override
    public DimensionType dimensionType() {
        return dimensionType;
    }

    /** Stand-in internal: the dimension type read from the dimension's data file. */
    public void setDimensionType(DimensionType dimensionType) {
        this.dimensionType = dimensionType;
    }

    @Override
    public boolean isClientSide() {
        return isClientSide;
    }

    @Override
    public RegistryAccess registryAccess() {
        return registryAccess;
    }

    public DamageSources damageSources() {
        if (damageSources == null) {
            damageSources = new DamageSources(registryAccess);
        }
        return damageSources;
    }

    @Nullable
    @Override
    public MinecraftServer getServer() {
        return null;
    }

    @Override
    public RandomSource getRandom() {
        return random;
    }

    @Override
    public Difficulty getDifficulty() {
        return difficulty;
    }

    /** Stand-in internal. */
    public void setDifficulty(Difficulty difficulty) {
        this.difficulty = difficulty;
    }

    @Override
    public DifficultyInstance getCurrentDifficultyAt(BlockPos pos) {
        // Inhabited time and moon brightness are fixed at 0 here, whereas Minecraft reads the
        // chunk's inhabited time and the current moon brightness.
        return new DifficultyInstance(getDifficulty(), getDayTime(), 0L, 0.0F);
    }

    // ------------------------------------------------------------------ time and weather

    public long getGameTime() {
        return gameTime;
    }

    public long getDayTime() {
        return dayTime;
    }

    /** Day from sunrise (time of day 23460) to sunset (12542). */
    public boolean isDay() {
        // Decided by time of day alone, whereas Minecraft goes by the sky darkening (day while it
        // is below 4) and never counts a fixed-time dimension as day.
        long t = Math.floorMod(dayTime, 24000L);
        return t < 12542L || t >= 23460L;
    }

    public boolean isNight() {
        return !isDay();
    }

    @Override
    public int getSkyDarken() {
        // Only 0 or 11. Minecraft steps through the range with the sun angle and adds darkening
        // for rain and thunder.
        return isDay() ? 0 : 11;
    }

    public boolean isRaining() {
        return raining;
    }

    public boolean isThundering() {
        return raining && thundering;
    }

    public boolean isRainingAt(BlockPos pos) {
        // There is no biome or heightmap check, so cold or dry biomes also count as raining here,
        // unlike Minecraft.
        return isRaining() && canSeeSky(pos);
    }

    /** Stand-in internal. */
    public void setRaining(boolean raining) {
        this.raining = raining;
    }

    // ------------------------------------------------------------------ bounds

    @Override
    public int getHeight() {
        return height;
    }

    @Override
    public int getMinBuildHeight() {
        return minY;
    }

    public WorldBorder getWorldBorder() {
        return worldBorder;
    }

    public boolean isInWorldBounds(BlockPos pos) {
        // Horizontal bounds come from the world border here, whereas Minecraft checks them against
        // its fixed world limit of 30,000,000 blocks.
        return !isOutsideBuildHeight(pos) && worldBorder.isWithinBounds(pos);
    }

    public boolean isLoaded(BlockPos pos) {
        return isInWorldBounds(pos);
    }

    @Override
    public boolean hasChunkAt(BlockPos pos) {
        return isLoaded(pos);
    }

    public LevelChunk getChunk(BlockPos pos) {
        // A new chunk object is made on every call, rather than the loaded, shared chunk that
        // Minecraft returns.
        return new LevelChunk(this, pos.getX() >> 4, pos.getZ() >> 4);
    }

    public LevelChunk getChunkAt(BlockPos pos) {
        return getChunk(pos);
    }

    // ------------------------------------------------------------------ blocks

    private static long key(int x, int y, int z) {
        return ((long) (x & 0x3FFFFFF) << 38) | ((long) (z & 0x3FFFFFF) << 12) | (y & 0xFFF);
    }

    private static long column(int x, int z) {
        return ((long) x << 32) | (z & 0xFFFFFFFFL);
    }

    private BlockState stateAt(int x, int y, int z) {
        if (y < minY || y >= minY + height) {
            return Blocks.AIR.defaultBlockState();
        }
        BlockState state = changes.get(key(x, y, z));
        if (state != null) {
            return state;
        }
        int layer = y - minY;
        return layer < layers.length ? layers[layer] : Blocks.AIR.defaultBlockState();
    }

    /** Highest y that may hold a non-layer block in the column. */
    private int columnTopY(int x, int z) {
        int top = Math.max(minY + layers.length - 1, columnTop.getOrDefault(column(x, z), Integer.MIN_VALUE));
        return Math.min(top, minY + height - 1);
    }

    @Override
    public BlockState getBlockState(BlockPos pos) {
        return stateAt(pos.getX(), pos.getY(), pos.getZ());
    }

    @Override
    public FluidState getFluidState(BlockPos pos) {
        return getBlockState(pos).getFluidState();
    }

    @Nullable
    @Override
    public BlockEntity getBlockEntity(BlockPos pos) {
        return blockEntities.get(key(pos.getX(), pos.getY(), pos.getZ()));
    }

    @Override
    public boolean setBlock(BlockPos pos, BlockState state, int flags) {
        if (isOutsideBuildHeight(pos)) {
            return false;
        }
        int x = pos.getX();
        int y = pos.getY();
        int z = pos.getZ();
        BlockState old = stateAt(x, y, z);
        if (old == state) {
            return false;
        }
        long key = key(x, y, z);
        // Only the stored state changes. Unlike Minecraft, no onPlace or onRemove callbacks or
        // neighbour shape updates run.
        changes.put(key, state);
        columnTop.merge(column(x, z), y, Math::max);
        if (state.getLightEmission() > 0) {
            emitters.put(key, pos.immutable());
        } else {
            emitters.remove(key);
        }
        BlockEntity blockEntity = blockEntities.get(key);
        if (blockEntity != null && (old.getBlock() != state.getBlock() || !state.hasBlockEntity())) {
            blockEntity.setRemoved();
            blockEntities.remove(key);
            blockEntity = null;
        }
        if (state.hasBlockEntity()) {
            if (blockEntity == null) {
                blockEntity = ((EntityBlock) state.getBlock()).newBlockEntity(pos.immutable(), state);
                if (blockEntity != null) {
                    blockEntity.setLevel(this);
                    blockEntities.put(key, blockEntity);
                }
            } else {
                blockEntity.setBlockState(state);
            }
        }
        return true;
    }

    public boolean setBlockAndUpdate(BlockPos pos, BlockState state) {
        return setBlock(pos, state, Block.UPDATE_ALL);
    }

    /** Leaves the block's fluid (or air) behind. */
    @Override
    public boolean removeBlock(BlockPos pos, boolean isMoving) {
        return setBlock(pos, getFluidState(pos).createLegacyBlock(), Block.UPDATE_ALL | (isMoving ? Block.UPDATE_MOVE_BY_PISTON : 0));
    }

    @Override
    public boolean destroyBlock(BlockPos pos, boolean dropBlock, @Nullable Entity entity) {
        BlockState state = getBlockState(pos);
        if (state.isAir()) {
            return false;
        }
        if (dropBlock) {
            Block.dropResources(state, this, pos);
        }
        // Unlike Minecraft's destroyBlock, this sends no break particles, sound or game event.
        return setBlock(pos, getFluidState(pos).createLegacyBlock(), Block.UPDATE_ALL);
    }

    /** Block-breaking progress overlays are client visuals; accepted and ignored. */
    public void destroyBlockProgress(int breakerId, BlockPos pos, int progress) {
    }

    @Override
    public int getHeight(Heightmap.Types type, int x, int z) {
        Predicate<BlockState> counts = type.isOpaque();
        for (int y = columnTopY(x, z); y >= minY; y--) {
            if (counts.test(stateAt(x, y, z))) {
                return y + 1;
            }
        }
        return minY;
    }

    // ------------------------------------------------------------------ light

    private boolean blocksSkyLight(BlockState state, BlockPos pos) {
        return state.isSolidRender(this, pos) || !state.getFluidState().isEmpty() || state.is(BlockTags.LEAVES);
    }

    /** True when nothing above pos blocks sky light (opaque blocks, fluids, leaves). */
    @Override
    public boolean canSeeSky(BlockPos pos) {
        if (!dimensionType.hasSkyLight()) {
            return false;
        }
        int x = pos.getX();
        int z = pos.getZ();
        for (int y = columnTopY(x, z); y > pos.getY(); y--) {
            if (blocksSkyLight(stateAt(x, y, z), pos)) {
                return false;
            }
        }
        return true;
    }

    /** Sky: 15 under open sky, else 0. Block: emitted light less one per block walked through non-opaque blocks. */
    @Override
    public int getBrightness(LightLayer layer, BlockPos pos) {
        BlockState here = getBlockState(pos);
        if (layer == LightLayer.SKY) {
            // Sky light never spreads sideways or dims under overhangs here, so a cell under a
            // roof but beside open sky gets 0, unlike Minecraft.
            return !here.isSolidRender(this, pos) && canSeeSky(pos) ? 15 : 0;
        }
        return blockLight(pos, here);
    }

    private int blockLight(BlockPos pos, BlockState here) {
        int best = here.getLightEmission();
        int reach = 0;
        for (BlockPos emitter : emitters.values()) {
            int distance = Math.abs(emitter.getX() - pos.getX()) + Math.abs(emitter.getY() - pos.getY())
                    + Math.abs(emitter.getZ() - pos.getZ());
            int emission = getBlockState(emitter).getLightEmission();
            if (emission - distance > 0) {
                reach = Math.max(reach, emission - 1);
            }
        }
        if (reach == 0 || here.isSolidRender(this, pos)) {
            return best;
        }
        Set<Long> seen = new HashSet<>();
        Deque<int[]> queue = new ArrayDeque<>();
        seen.add(key(pos.getX(), pos.getY(), pos.getZ()));
        queue.add(new int[] {pos.getX(), pos.getY(), pos.getZ(), 0});
        int[][] steps = {{1, 0, 0}, {-1, 0, 0}, {0, 1, 0}, {0, -1, 0}, {0, 0, 1}, {0, 0, -1}};
        while (!queue.isEmpty()) {
            int[] cell = queue.poll();
            int distance = cell[3] + 1;
            if (distance > reach) {
                continue;
            }
            for (int[] step : steps) {
                int x = cell[0] + step[0];
                int y = cell[1] + step[1];
                int z = cell[2] + step[2];
                if (!seen.add(key(x, y, z))) {
                    continue;
                }
                BlockState state = stateAt(x, y, z);
                best = Math.max(best, state.getLightEmission() - distance);
                if (!state.isSolidRender(this, pos)) {
                    queue.add(new int[] {x, y, z, distance});
                }
            }
        }
        return Math.max(0, best);
    }

    // ------------------------------------------------------------------ entities

    private boolean present(Entity entity) {
        return !entity.isRemoved() && entity.level() == this;
    }

    /** Posts EntityJoinLevelEvent; a cancelled event keeps the entity out. */
    @Override
    public boolean addFreshEntity(Entity entity) {
        if (entities.contains(entity)) {
            return false;
        }
        if (NeoForge.EVENT_BUS.post(new EntityJoinLevelEvent(entity, this)).isCanceled()) {
            return false;
        }
        entities.add(entity);
        return true;
    }

    @Override
    public List<Entity> getEntities(@Nullable Entity except, AABB box, Predicate<? super Entity> predicate) {
        List<Entity> found = new ArrayList<>();
        for (Entity entity : entities) {
            if (entity != except && present(entity) && entity.getBoundingBox().intersects(box) && predicate.test(entity)) {
                found.add(entity);
            }
        }
        return found;
    }

    @Override
    public <T extends Entity> List<T> getEntitiesOfClass(Class<T> type, AABB box, Predicate<? super T> predicate) {
        List<T> found = new ArrayList<>();
        for (Entity entity : entities) {
            if (type.isInstance(entity) && present(entity) && entity.getBoundingBox().intersects(box)) {
                T typed = type.cast(entity);
                if (predicate.test(typed)) {
                    found.add(typed);
                }
            }
        }
        return found;
    }

    @Nullable
    public Entity getEntity(int id) {
        for (Entity entity : entities) {
            if (entity.getId() == id && present(entity)) {
                return entity;
            }
        }
        return null;
    }

    @Override
    public List<? extends Player> players() {
        List<Player> players = new ArrayList<>();
        for (Entity entity : entities) {
            if (entity instanceof Player player && present(entity)) {
                players.add(player);
            }
        }
        return players;
    }

    // ------------------------------------------------------------------ explosions, sounds, particles

    public Explosion explode(@Nullable Entity source, @Nullable DamageSource damageSource,
                             @Nullable ExplosionDamageCalculator damageCalculator, double x, double y, double z,
                             float radius, boolean fire, ExplosionInteraction interaction) {
        // damageCalculator is never read, so a custom one changes neither block resistance nor
        // entity damage as it would in Minecraft.
        Explosion explosion = new Explosion(this, source, x, y, z, radius, fire, interaction);
        if (!isClientSide) {
            explosion.hurtEntities(damageSource);
            explosion.affectBlocks();
        }
        return explosion;
    }

    @Override
    public void playSound(@Nullable Player player, BlockPos pos, SoundEvent sound, SoundSource source, float volume, float pitch) {
        playSound(player, pos.getX() + 0.5, pos.getY() + 0.5, pos.getZ() + 0.5, sound, source, volume, pitch);
    }

    public void playSound(@Nullable Player player, double x, double y, double z, SoundEvent sound, SoundSource source,
                          float volume, float pitch) {
        soundsPlayed++;
        lastSound = sound;
    }

    public void playSound(@Nullable Player player, double x, double y, double z, Holder<SoundEvent> sound,
                          SoundSource source, float volume, float pitch) {
        playSound(player, x, y, z, sound.value(), source, volume, pitch);
    }

    /** Client-side particle; nothing is drawn. */
    public void addParticle(ParticleOptions particle, double x, double y, double z, double dx, double dy, double dz) {
    }
}
