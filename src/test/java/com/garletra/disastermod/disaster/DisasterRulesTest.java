/*
 * Tests the lifecycle rules that every disaster type shares, driving the server through console
 * commands and its tick loop. Probe records each phase change, each per-tick progress value and
 * its finish hook in one list. startProbe uses reflection to point FLOOD's private factory at
 * Probe for a single `disaster start flood` command, then puts the real factory back. The tests
 * cover phase order and progress, removal of a disaster that throws while the others keep ticking,
 * the announcement range, and aborting on level unload or server stop. cleanUp resets the manager,
 * the announcement setting and the player's position after each test.
 */
package com.garletra.disastermod.disaster;

import static com.garletra.disastermod.TestServer.command;
import static com.garletra.disastermod.TestServer.overworld;
import static com.garletra.disastermod.TestServer.player;
import static com.garletra.disastermod.TestServer.ticks;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.garletra.disastermod.TestServer;
import com.garletra.disastermod.config.GarletraConfig;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.block.Blocks;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.level.LevelEvent;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

/** The rules under every disaster, in x 1000..1600, z -300. */
class DisasterRulesTest {
    /** A disaster with short phases that logs its hooks; started by the manager through FLOOD's factory. */
    static class Probe extends ActiveDisaster {
        /**
         * Entries are appended in call order, so the tests can compare the whole trace with one
         * list equality.
         */
        final List<String> log = new ArrayList<>();
        /**
         * -1 means tickPhase never throws. Any value of 0 or more also makes onFinished throw, so
         * the manager's removal path is tested with both hooks failing.
         */
        int throwAt = -1;

        Probe(ServerLevel level, BlockPos pos, int radius) {
            // The four numbers sum to the totalDuration of 8 asserted below. The logged trace
            // shows 2 warning ticks, 4 peak ticks and 2 fade ticks.
            super(level, pos, radius, 2, 0, 4, 2);
        }

        @Override public DisasterType type() { return DisasterType.FLOOD; }

        /**
         * The expected traces contain no entry into DONE, so reaching DONE, by ending or by stop,
         * does not come through this hook.
         */
        @Override protected void onPhaseChanged(DisasterPhase from, DisasterPhase to) { log.add(from + ">" + to); }

        @Override
        protected void tickPhase(DisasterPhase phase, float progress) {
            // Progress is the number of ticks already spent in the phase divided by the phase
            // length. The 4-tick peak logs 0.0, 0.25, 0.5 and 0.75, and never reaches 1.0.
            log.add(phase + " " + progress);
            // The entry is logged before the throw, so with throwAt 1 the trace ends with "WARNING
            // 0.5".
            if (age() == throwAt) throw new IllegalStateException("probe failure");
        }

        @Override
        protected void onFinished() {
            log.add("finished");
            if (throwAt >= 0) throw new IllegalStateException("probe failure in onFinished");
        }
    }

    /**
     * Tests move the player and switch announcements off, so the next test needs both reset and no
     * leftover active disaster.
     */
    @AfterEach
    void cleanUp() {
        command("disaster stop");
        GarletraConfig.CFG.announceDisasters.set(true);
        player().setPos(0.5, 64, 0.5);
    }

    /** Starts a probe through the console, as `disaster start` does, with FLOOD's factory pointing at the probe for the call. */
    private static Probe startProbe(int throwAt) throws Exception {
        Field factory = DisasterType.class.getDeclaredField("factory");
        factory.setAccessible(true);
        // The real factory is kept here so it can be restored after the command.
        Object flood = factory.get(DisasterType.FLOOD);
        // The lambda can only write to an effectively final collection, so this list carries the
        // probe out of the factory.
        List<Probe> made = new ArrayList<>();
        factory.set(DisasterType.FLOOD, (DisasterType.Factory) (l, p, r) -> {
            Probe probe = new Probe(l, p, r);
            probe.throwAt = throwAt;
            made.add(probe);
            return probe;
        });
        try {
            // The command makes a radius-8 flood at 1300 64 -300, which the swapped factory turns
            // into a probe.
            command("disaster start flood 8 1300 64 -300");
        } finally {
            // This runs in finally so that a failing command cannot leave FLOOD building probes in
            // later tests.
            factory.set(DisasterType.FLOOD, flood);
        }
        // If the command did not reach the factory, this get throws and the test fails.
        return made.get(0);
    }

    @Test
    void phasesRunInOrderWithProgressAndFinishOnce() throws Exception {
        Probe probe = startProbe(-1);
        assertEquals(8, probe.totalDuration());
        // One tick past the 8-tick duration gives the 8 phase entries plus the finish.
        ticks(9);
        assertEquals(List.of("WARNING 0.0", "WARNING 0.5", "WARNING>PEAK", "PEAK 0.0", "PEAK 0.25", "PEAK 0.5", "PEAK 0.75",
                "PEAK>FADE", "FADE 0.0", "FADE 0.5", "finished"), probe.log);
        assertTrue(DisasterManager.active(overworld()).isEmpty(), "removed when done");
        // The probe has already been removed, so abort must not run onFinished a second time.
        probe.abort();
        assertEquals(1, probe.log.stream().filter("finished"::equals).count(), "abort after DONE does nothing");

        // The second probe is stopped during the peak, after 3 ticks.
        Probe stopped = startProbe(-1);
        ticks(3);
        assertEquals(List.of("Stopped 1 disaster(s)"), command("disaster stop"));
        assertEquals(DisasterPhase.DONE, stopped.phase());
        ticks(5);
        // The trace stops at "PEAK 0.0" followed by one "finished", and the 5 later ticks add
        // nothing, so a stopped disaster is not ticked again.
        assertEquals(List.of("WARNING 0.0", "WARNING 0.5", "WARNING>PEAK", "PEAK 0.0", "finished"), stopped.log);
    }

    @Test
    void aThrowingDisasterIsRemovedWithoutStoppingTheOthers() throws Exception {
        // The earthquake is started first, so it shares the manager's list with the probe that
        // fails.
        ActiveDisaster quake = EarthquakeFloodBlizzardWildfireTest.start("earthquake", 12, 1150, -300);
        Probe probe = startProbe(1);
        ticks(3);
        // The probe throws on its second tick, so its finish is logged and no third tick entry
        // appears.
        assertEquals(List.of("WARNING 0.0", "WARNING 0.5", "finished"), probe.log);
        assertEquals(List.of(quake), DisasterManager.active(overworld()));
        // An age of 3 shows the earthquake ticked on every tick, including the one where the probe
        // threw.
        assertEquals(3, quake.age());
    }

    @Test
    void announcementsReachOnlyPlayersInRange() {
        // The player starts at the origin, about 1450 blocks away, which is outside the range.
        String warning = "Warning: Earthquake approaching near X 1450, Z -300!";
        assertFalse(command("disaster start earthquake 12 1450 64 -300").contains(warning), "player 1450 blocks away");
        // The range is 12 + 96 = 108 blocks from the block centre 1450.5. The player is placed
        // 107.9 blocks away to be inside, and 108.1 blocks away in the next case to be outside.
        player().setPos(1450.5 - 107.9, 64, -299.5); // radius 12 + 96
        assertTrue(command("disaster start earthquake 12 1450 64 -300").contains(warning));
        player().setPos(1450.5 - 108.1, 64, -299.5);
        assertFalse(command("disaster start earthquake 12 1450 64 -300").contains(warning));
        // With the setting off, even a player at the epicentre gets no warning line.
        GarletraConfig.CFG.announceDisasters.set(false);
        player().setPos(1450.5, 64, -299.5);
        assertFalse(command("disaster start earthquake 12 1450 64 -300").contains(warning), "announcements off");
    }

    @Test
    void levelUnloadAndServerStopAbortEveryDisaster() throws Exception {
        ActiveDisaster flood = EarthquakeFloodBlizzardWildfireTest.start("flood", 8, 1550, -300);
        // Age 100 is past the flood's first rise, so water stands at y 64 before the unload.
        EarthquakeFloodBlizzardWildfireTest.tickTo(flood, 100);
        assertTrue(overworld().getBlockState(new BlockPos(1550, 64, -300)).is(Blocks.WATER));
        // The event is posted directly, with no real unload, to reach the manager's listener.
        NeoForge.EVENT_BUS.post(new LevelEvent.Unload(overworld()));
        assertEquals(0, DisasterManager.activeCount(overworld()));
        assertTrue(flood.isFinished());
        assertTrue(overworld().getBlockState(new BlockPos(1550, 64, -300)).isAir(), "the flood drained on unload");

        Probe probe = startProbe(-1);
        ActiveDisaster quake = EarthquakeFloodBlizzardWildfireTest.start("earthquake", 12, 1150, -300);
        TestServer.get().stop(); // ServerStoppingEvent, then LevelEvent.Unload for each level
        assertEquals(0, DisasterManager.activeCount(overworld()));
        assertTrue(quake.isFinished());
        // The probe was never ticked before the stop, so its only entry is the finish.
        assertEquals(List.of("finished"), probe.log);
        ticks(2);
        assertEquals(List.of("finished"), probe.log);
    }
}
