// Stand-in for Minecraft's ServerLevel (host engine, not served here): only what this mod calls.
package net.minecraft.server.level;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.function.BooleanSupplier;

import javax.annotation.Nullable;

import net.minecraft.core.HolderLookup;
import net.minecraft.core.particles.BlockParticleOption;
import net.minecraft.core.particles.ParticleOptions;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.MinecraftServer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.WorldGenLevel;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.storage.DimensionDataStorage;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.entity.EntityLeaveLevelEvent;
import net.neoforged.neoforge.event.tick.EntityTickEvent;
import net.neoforged.neoforge.event.tick.LevelTickEvent;

/** A server level with flat terrain: layer i of {@code layersFromBottom} fills y = minY + i. */
public class ServerLevel extends Level implements WorldGenLevel {
    private final MinecraftServer server;
    private final DimensionDataStorage dataStorage;
    /** Stand-in internals: particles accepted (nothing is sent). Calls per particle type, block particles as one. */
    public int particleCalls;
    public long particlesSent;
    public final Map<Object, Integer> particleCallsByType = new HashMap<>();

    public ServerLevel(MinecraftServer server, ResourceKey<Level> dimension, int minY, int height,
                       List<BlockState> layersFromBottom) {
        super(dimension, server.registryAccess(), false, minY, height, layersFromBottom);
        this.server = server;
        Object registries = server.registryAccess();
        this.dataStorage = new DimensionDataStorage(registries instanceof HolderLookup.Provider provider ? provider : null);
    }

    @Override
    public MinecraftServer getServer() {
        return server;
    }

    @Override
    public ServerLevel getLevel() {
        return this;
    }

    public DimensionDataStorage getDataStorage() {
        return dataStorage;
    }

    /**
     * One game tick: time advances, every present entity ticks (from a snapshot, EntityTickEvent.Pre first), removed entities and
     * entities now in another level are dropped with EntityLeaveLevelEvent, then LevelTickEvent.Post.
     */
    public void tick(BooleanSupplier hasTimeLeft) {
        gameTime++;
        dayTime++;
        for (Entity entity : new ArrayList<>(entities)) {
            if (!entity.isRemoved() && entity.level() == this) {
                entity.setOldPosAndRot();
                entity.tickCount++;
                NeoForge.EVENT_BUS.post(new EntityTickEvent.Pre(entity));
                entity.tick();
            }
        }
        // Removed entities already left through dropRemoved; a player that changed dimension is not
        // removed, only moved to another level, so it is dropped here.
        List<Entity> gone = new ArrayList<>();
        for (Entity entity : entities) {
            if (entity.level() != this) {
                gone.add(entity);
            }
        }
        entities.removeAll(gone);
        for (Entity entity : gone) {
            NeoForge.EVENT_BUS.post(new EntityLeaveLevelEvent(entity, this));
        }
        NeoForge.EVENT_BUS.post(new LevelTickEvent.Post(this));
    }

    /** Stand-in internal: a removed entity leaves the level now, with EntityLeaveLevelEvent. */
    public void dropRemoved(Entity entity) {
        if (entities.remove(entity)) NeoForge.EVENT_BUS.post(new EntityLeaveLevelEvent(entity, this));
    }

    public void setDayTime(long time) {
        this.dayTime = time;
    }

    public void setWeatherParameters(int clearTime, int weatherTime, boolean raining, boolean thundering) {
        this.raining = raining;
        this.thundering = thundering;
    }

    /** Same as addFreshEntity (an entity arriving from another dimension). */
    public boolean addDuringTeleport(Entity entity) {
        return addFreshEntity(entity);
    }

    @Override
    public List<ServerPlayer> players() {
        List<ServerPlayer> players = new ArrayList<>();
        for (Entity entity : entities) {
            if (entity instanceof ServerPlayer player && !entity.isRemoved() && entity.level() == this) {
                players.add(player);
            }
        }
        return players;
    }

    @Nullable
    public ServerPlayer getRandomPlayer() {
        List<ServerPlayer> players = players();
        return players.isEmpty() ? null : players.get(random.nextInt(players.size()));
    }

    @Nullable
    public Entity getEntity(UUID uuid) {
        for (Entity entity : entities) {
            if (entity.getUUID().equals(uuid) && !entity.isRemoved() && entity.level() == this) {
                return entity;
            }
        }
        return null;
    }

    /** Every entity in the level, players included (a copy). */
    public Iterable<Entity> getAllEntities() {
        List<Entity> all = new ArrayList<>();
        for (Entity entity : entities) {
            if (!entity.isRemoved() && entity.level() == this) {
                all.add(entity);
            }
        }
        return all;
    }

    /** Accepted and counted; returns the number of players it would reach. */
    public <T extends ParticleOptions> int sendParticles(T type, double x, double y, double z, int count,
                                                         double xDist, double yDist, double zDist, double speed) {
        particleCalls++;
        particlesSent += count;
        Object key = type instanceof BlockParticleOption ? BlockParticleOption.class : type;
        particleCallsByType.merge(key, 1, Integer::sum);
        return players().size();
    }

    @Override
    public String toString() {
        return "ServerLevel[" + dimension().location() + "]";
    }
}
