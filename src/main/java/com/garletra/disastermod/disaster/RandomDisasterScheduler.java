/*
 * Counts server ticks and, once every configured number of minutes, gives each level one chance to
 * start a random disaster near one of its players. The tick counter is shared static state:
 * disabling the feature resets it, and forceNextCheck pushes it to the threshold. Each roll picks
 * a player and an enabled type, places an epicenter in a ring around that player at surface
 * height, and passes it to DisasterManager.start.
 */
package com.garletra.disastermod.disaster;

import com.garletra.disastermod.GarletraMod;
import com.garletra.disastermod.config.GarletraConfig;

import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.util.RandomSource;
import net.minecraft.world.level.levelgen.Heightmap;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

@Mod.EventBusSubscriber(modid = "groszkowomod", bus = Mod.EventBusSubscriber.Bus.FORGE)
public final class RandomDisasterScheduler {

    private static int tickCounter = 0;

    private RandomDisasterScheduler() {}

    @SubscribeEvent
    public static void onServerTick(TickEvent.ServerTickEvent event) {
        // Counting only the END phase makes each server tick add exactly one.
        if (event.phase != TickEvent.Phase.END) return;
        if (!GarletraConfig.CFG.randomDisastersEnabled.get()) {
            tickCounter = 0;
            return;
        }
        // Minutes become ticks at 20 per second, so 5 minutes gives 6000 ticks.
        int intervalTicks = GarletraConfig.CFG.randomCheckIntervalMinutes.get() * 60 * 20;
        if (++tickCounter < intervalTicks) return;
        tickCounter = 0;

        // One roll per dimension per interval.
        for (ServerLevel level : event.getServer().m_129785_()) {
            roll(level);
        }
    }

    private static void roll(ServerLevel level) {
        List<ServerPlayer> candidates = level.m_6907_().stream()
                .filter(p -> !p.m_5833_())
                .filter(p -> !p.m_7500_())
                .collect(Collectors.toList());
        if (candidates.isEmpty()) return;

        RandomSource rng = level.m_213780_();
        double chance = GarletraConfig.CFG.randomChancePerCheck.get();
        // The roll goes on only when the draw does not exceed the configured chance.
        if (rng.m_188500_() > chance) return;

        // Pick a random player and a random enabled disaster type.
        List<DisasterType> enabled = new ArrayList<>();
        for (DisasterType t : DisasterType.values()) if (t.isEnabled()) enabled.add(t);
        if (enabled.isEmpty()) return;

        ServerPlayer target = candidates.get(rng.m_188503_(candidates.size()));
        DisasterType type = enabled.get(rng.m_188503_(enabled.size()));

        int minDist = GarletraConfig.CFG.randomMinDistanceFromPlayer.get();
        // This keeps the ring at least one block wide; a minimum of 50 with a maximum of 30 gives
        // 51.
        int maxDist = Math.max(minDist + 1, GarletraConfig.CFG.randomMaxDistanceFromPlayer.get());

        double angle = rng.m_188500_() * Math.PI * 2;
        // With a minimum of 50, a maximum of 150 and a draw of 0.25, the distance is 75.
        double dist = minDist + rng.m_188500_() * (maxDist - minDist);
        int tx = (int) Math.round(target.m_20185_() + Math.cos(angle) * dist);
        int tz = (int) Math.round(target.m_20189_() + Math.sin(angle) * dist);
        BlockPos epicenter = new BlockPos(tx, level.m_6924_(Heightmap.Types.WORLD_SURFACE, tx, tz), tz);

        if (!level.m_46749_(epicenter)) return;

        ActiveDisaster started = DisasterManager.start(level, type, epicenter, type.suggestedRadius());
        // A null result means no disaster began, so nothing is logged.
        if (started != null) {
            GarletraMod.LOGGER.info("Random disaster {} rolled near {} in {}",
                    type.id(), target.m_36316_().getName(), level.m_46472_().m_135782_());
        }
    }

    /** Makes the next server tick run a disaster check. */
    public static void forceNextCheck() {
        // The increment in onServerTick then reaches Integer.MAX_VALUE, which meets any interval
        // without wrapping negative.
        tickCounter = Integer.MAX_VALUE - 1;
    }
}
