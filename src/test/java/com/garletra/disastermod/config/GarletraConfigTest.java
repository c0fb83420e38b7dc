package com.garletra.disastermod.config;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.garletra.disastermod.TestServer;
import com.garletra.disastermod.disaster.DisasterType;

import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

class GarletraConfigTest {
    private static final GarletraConfig CFG = GarletraConfig.CFG;

    @AfterEach
    void restore() {
        CFG.defaultRadius.set(40);
        CFG.floodEnabled.set(true);
        GarletraConfig.SPEC.save();
    }

    @Test
    void fileGetsEveryOptionWithDefaultsCommentsAndBoundsAndIsReadLive() throws Exception {
        TestServer.get();
        Path file = Files.createTempDirectory("tcmd").resolve("groszkowomod-common.toml");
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
        assertEquals(4, CFG.maxConcurrentDisasters.get());
        assertEquals(30, CFG.defaultRadius.get());
        assertTrue(GarletraConfig.griefing());
        assertFalse(DisasterType.FLOOD.isEnabled());
        CFG.floodEnabled.set(true);
        assertTrue(DisasterType.FLOOD.isEnabled());
    }
}
