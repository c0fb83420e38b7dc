// Stand-in for Minecraft's PlayerSensor (host engine, not served here): only what this mod calls.
package net.minecraft.world.entity.ai.sensing;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.memory.MemoryModuleType;
import net.minecraft.world.entity.player.Player;

/** Living, non-spectator players within 16 blocks, nearest first, and the nearest one in sight. */
public class PlayerSensor extends Sensor<LivingEntity> {
    @Override
    protected void doTick(ServerLevel level, LivingEntity entity) {
        List<Player> players = new ArrayList<>();
        for (Player player : level.players()) {
            if (player.isAlive() && !player.isSpectator() && player.distanceToSqr(entity) < 16.0 * 16.0) players.add(player);
        }
        players.sort(Comparator.comparingDouble(entity::distanceToSqr));
        entity.getBrain().setMemory(MemoryModuleType.NEAREST_PLAYERS, players);
        entity.getBrain().setMemory(MemoryModuleType.NEAREST_VISIBLE_PLAYER,
                players.stream().filter(entity::hasLineOfSight).findFirst());
    }
}
