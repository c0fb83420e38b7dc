// Stand-in for Minecraft's LevelAccessor (host engine, not served here): only what this mod calls.
package net.minecraft.world.level;

import java.util.List;
import java.util.function.Predicate;

import javax.annotation.Nullable;

import net.minecraft.core.BlockPos;
import net.minecraft.core.RegistryAccess;
import net.minecraft.server.MinecraftServer;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.RandomSource;
import net.minecraft.world.Difficulty;
import net.minecraft.world.DifficultyInstance;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.AABB;

public interface LevelAccessor extends LevelReader {
    /** Flags (Block.UPDATE_*) are accepted; the stand-in sends no neighbour or client updates. */
    boolean setBlock(BlockPos pos, BlockState state, int flags);

    boolean removeBlock(BlockPos pos, boolean isMoving);

    default boolean destroyBlock(BlockPos pos, boolean dropBlock) {
        return destroyBlock(pos, dropBlock, null);
    }

    boolean destroyBlock(BlockPos pos, boolean dropBlock, @Nullable Entity entity);

    boolean addFreshEntity(Entity entity);

    RandomSource getRandom();

    Difficulty getDifficulty();

    DifficultyInstance getCurrentDifficultyAt(BlockPos pos);

    @Nullable
    MinecraftServer getServer();

    RegistryAccess registryAccess();

    void playSound(@Nullable Player player, BlockPos pos, SoundEvent sound, SoundSource source, float volume, float pitch);

    List<Entity> getEntities(@Nullable Entity except, AABB box, Predicate<? super Entity> predicate);

    default List<Entity> getEntities(@Nullable Entity except, AABB box) {
        // Every entity passes, spectators included. Minecraft's two-argument forms, this one and
        // getEntitiesOfClass, leave spectators out.
        return getEntities(except, box, entity -> true);
    }

    <T extends Entity> List<T> getEntitiesOfClass(Class<T> type, AABB box, Predicate<? super T> predicate);

    default <T extends Entity> List<T> getEntitiesOfClass(Class<T> type, AABB box) {
        return getEntitiesOfClass(type, box, entity -> true);
    }

    List<? extends Player> players();
}
