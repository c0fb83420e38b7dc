/*
 * Runs the disaster command as the local player through the test server's console and checks the
 * exact chat lines it returns, along with DisasterManager's count and the config values it reads
 * or writes. Tests change the player's permission level and config entries; the after-each hook
 * puts them back and stops every disaster, so no test depends on another's order. Commands given
 * no coordinates start at the player's spot, which the messages show as 0, 64, 0.
 */
package com.garletra.disastermod.command;

import static com.garletra.disastermod.TestServer.command;
import static com.garletra.disastermod.TestServer.overworld;
import static com.garletra.disastermod.TestServer.player;
import static com.garletra.disastermod.TestServer.ticks;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.garletra.disastermod.config.GarletraConfig;
import com.garletra.disastermod.disaster.DisasterManager;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

class DisasterCommandTest {
    private static final GarletraConfig CFG = GarletraConfig.CFG;

    @AfterEach
    void stopAll() {
        player().permissionLevel = 4;
        CFG.defaultRadius.set(40);
        CFG.maxRadius.set(192);
        CFG.maxConcurrentDisasters.set(4);
        CFG.floodEnabled.set(true);
        CFG.griefing.set(true);
        CFG.griefing.save();
        command("disaster stop");
    }

    @Test
    void startListAndStopAFloodThroughTheConsole() {
        List<String> started = command("disaster start flood 12");
        assertTrue(started.stream().anyMatch(s -> s.startsWith("Started Flood at 0, 64, 0 with radius 12")), started.toString());
        // After 20 ticks the list shows the flood in its WARNING phase at 20 of its 780 ticks.
        ticks(20);
        List<String> listed = command("disaster list");
        assertEquals(1, listed.size(), listed.toString());
        assertTrue(listed.get(0).contains("Flood @ 0,64,0  r=12  WARNING  20/780 ticks"), listed.toString());
        assertEquals(List.of("Stopped 1 disaster(s)"), command("disaster stop"));
        assertEquals(List.of("No disasters are running"), command("disaster list"));
    }

    @Test
    void radiusIsClampedByTypeMinimumAndConfigMaximumAndDefaultsFromConfig() {
        // The requested radius of 5 is raised to 20, the tornado's minimum.
        assertStarted("disaster start tornado 5 -150 64 0", "Started Tornado at -150, 64, 0 with radius 20");
        CFG.maxRadius.set(100);
        // The requested 300 is cut to the config maximum of 100.
        assertStarted("disaster start flood 300 -150 64 0", "Started Flood at -150, 64, 0 with radius 100");
        CFG.maxRadius.set(10);
        // The type minimum wins over the config maximum: with a maximum of 10 the earthquake still
        // gets 12.
        assertStarted("disaster start earthquake 300 -150 64 0", "Started Earthquake at -150, 64, 0 with radius 12");
        command("disaster stop");
        CFG.defaultRadius.set(30);
        // Type names are matched regardless of case; the default radius of 30, with a maximum of
        // 10, again yields the earthquake's minimum of 12.
        assertStarted("disaster start EarthQuake", "Started Earthquake at 0, 64, 0 with radius 12");
        CFG.maxRadius.set(192);
        assertStarted("disaster start wildfire", "Started Wildfire at 0, 64, 0 with radius 30");
        // The earthquake started above is still running, so the wildfire is the second line of the
        // list.
        assertTrue(command("disaster list").get(1).contains("Wildfire @ 0,64,0  r=30"));
    }

    @Test
    void unknownDisabledAndFullDimensionAreRefused() {
        assertEquals("Unknown disaster type: hurricane", command("disaster start hurricane").get(0));
        CFG.floodEnabled.set(false);
        assertEquals("The flood disaster is disabled in the config", command("disaster start flood 10 -150 64 0").get(0));
        // With a limit of 2, the third start in the same dimension is refused and the count stays
        // at 2.
        CFG.maxConcurrentDisasters.set(2);
        assertStarted("disaster start blizzard 20 -150 64 0", "Started Blizzard");
        assertStarted("disaster start meteor_shower 20 -150 64 0", "Started Meteor Shower");
        assertEquals("Too many disasters are already running in this dimension",
                command("disaster start volcano 20 -150 64 0").get(0));
        assertEquals(2, DisasterManager.activeCount(overworld()));
        assertEquals(List.of("Stopped 2 disaster(s)"), command("disaster stop"));
        // Stopping with nothing running reports zero rather than an error.
        assertEquals(List.of("Stopped 0 disaster(s)"), command("disaster stop"));
    }

    @Test
    void belowLevelTwoAndSyntaxErrorsAreReported() {
        // Below level 2 both the start and the griefing setter are reported as unknown commands,
        // and griefing stays true.
        player().permissionLevel = 1;
        assertEquals("Unknown or incomplete command", command("disaster start flood").get(0));
        assertEquals("Unknown or incomplete command", command("disaster griefing false").get(0));
        assertTrue(GarletraConfig.griefing());
        player().permissionLevel = 2;
        // At level 2 the argument parsers reject the values: a radius below the minimum of 4, and
        // a word that is not a boolean.
        assertEquals("Integer must not be less than 4, found 2", command("disaster start flood 2").get(0));
        assertEquals("Invalid bool, expected true or false but found 'maybe'", command("disaster griefing maybe").get(0));
        assertEquals(0, DisasterManager.activeCount(overworld()));
        assertEquals(List.of("Disaster griefing is true"), command("disaster griefing"));
    }

    @Test
    void griefingIsShownSetSavedAndSurvivesARestart() throws Exception {
        // A fresh file in a temporary directory, loaded so the command saves there.
        Path file = Files.createTempDirectory("tcmd").resolve("groszkowomod-common.toml");
        GarletraConfig.SPEC.loadFrom(file);
        assertEquals(List.of("Disaster griefing is true"), command("disaster griefing"));
        assertEquals(List.of("Disaster griefing set to false"), command("disaster griefing false"));
        assertFalse(GarletraConfig.griefing());
        assertTrue(Files.readString(file).contains("griefing = false"));
        // Loading the file again, as at a restart, reads back the saved false.
        GarletraConfig.SPEC.loadFrom(file);
        assertEquals(List.of("Disaster griefing is false"), command("disaster griefing"));
    }

    /**
     * Passes if any output line begins with the expected text, so detail after that prefix is not
     * checked.
     */
    private static void assertStarted(String line, String expected) {
        List<String> out = command(line);
        assertTrue(out.stream().anyMatch(s -> s.startsWith(expected)), out.toString());
    }
}
