/*
 * Loads the mod's config spec from temporary TOML files and checks what it writes back, what
 * values it yields, and that hand edits to the file are picked up while the server runs. Each test
 * boots the test server first; afterwards the changed entries are reset and saved to whichever
 * file was loaded last.
 */
package com.garletra.disastermod.config;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.garletra.disastermod.TestServer;
import com.garletra.disastermod.disaster.DisasterType;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.concurrent.Callable;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

class GarletraConfigTest {
    private static final GarletraConfig CFG = GarletraConfig.CFG;

    @AfterEach
    void restore() {
        CFG.defaultRadius.set(40);
        CFG.floodEnabled.set(true);
        CFG.griefing.set(true);
        GarletraConfig.SPEC.save();
    }

    /**
     * Polls up to 200 times, 50 ms apart, so about 10 seconds, then asserts once more so a timeout
     * fails the test.
     */
    private static void await(Callable<Boolean> done) throws Exception {
        for (int i = 0; i < 200 && !done.call(); i++) Thread.sleep(50);
        assertTrue(done.call());
    }

    private static void editRadius(Path file, String radius) throws Exception {
        // Rewrites only the digits after defaultRadius, leaving every other line of the file as it
        // was.
        Files.writeString(file, Files.readString(file).replaceAll("defaultRadius = \\d+", "defaultRadius = " + radius));
    }

    @Test
    void fileGetsEveryOptionWithDefaultsCommentsAndBoundsAndIsReadLive() throws Exception {
        TestServer.get();
        Path file = Files.createTempDirectory("tcmd").resolve("groszkowomod-common.toml");
        // A partial file with an out-of-range 99 and a string where a boolean belongs; loading
        // corrects both to defaults and adds every missing option with its comment and range.
        Files.writeString(file, "[general]\nmaxConcurrentDisasters = 99\ndefaultRadius = 30\ngriefing = \"yes\"\n"
                + "[types]\nflood = false\n");
        GarletraConfig.SPEC.loadFrom(file);
        String text = Files.readString(file);
        for (String line : new String[] {"maxConcurrentDisasters = 4", "# Range: 1 ~ 32", "defaultRadius = 30",
                "griefing = true", "# Master griefing switch.", "maxRadius = 192", "blockChangesPerTick = 220",
                "disasterDamageMultiplier = 1.0", "announceDisasters = true", "[mobs]", "noDespawn = true",
                "noDespawnIncludesModded = true", "[shapeshifters]", "maxPerLevel = 40", "cullEnabled = true",
                "[types]", "tornado = true", "meteor_shower = true", "flood = false", "wildfire = true"}) {
            assertTrue(text.contains(line), line + " in\n" + text);
        }
        // 99 is outside the range 1 to 32, so the default of 4 is used.
        assertEquals(4, CFG.maxConcurrentDisasters.get());
        assertEquals(30, CFG.defaultRadius.get());
        assertTrue(GarletraConfig.griefing());
        // The hand-set flood = false is kept, and a later set shows through DisasterType at once.
        assertFalse(DisasterType.FLOOD.isEnabled());
        CFG.floodEnabled.set(true);
        assertTrue(DisasterType.FLOOD.isEnabled());
    }

    @Test
    void aHandEditIsUsedWithoutARestartAndKeptWhenTheGriefingCommandWrites() throws Exception {
        TestServer.get();
        Path file = Files.createTempDirectory("tlive").resolve("groszkowomod-common.toml");
        GarletraConfig.SPEC.loadFrom(file);
        editRadius(file, "25");
        // No loadFrom call follows the edit, so the new radius must be picked up from the file on
        // its own.
        await(() -> CFG.defaultRadius.get() == 25);
        // contains on the list of lines needs an exact match for the whole start message.
        assertTrue(TestServer.command("disaster start flood").contains("Started Flood at 0, 64, 0 with radius 25"));
        TestServer.command("disaster stop");
        editRadius(file, "100000"); // out of range: falls back and the file is mended, as at start
        await(() -> Files.readString(file).contains("defaultRadius = 40"));
        assertEquals(40, CFG.defaultRadius.get());
        editRadius(file, "23");
        await(() -> CFG.defaultRadius.get() == 23);
        // The command saves the config file; the hand-edited radius of 23 must survive alongside
        // the new griefing value.
        TestServer.command("disaster griefing false");
        String text = Files.readString(file);
        assertTrue(text.contains("defaultRadius = 23") && text.contains("griefing = false"), text);
    }
}
