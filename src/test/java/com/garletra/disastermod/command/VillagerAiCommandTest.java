/*
 * Checks the villagerai command's query and set forms against the SmartVillagers switch, and that
 * a player below level 2 cannot change it; the after-each hook restores level 4 and turns the AI
 * back on.
 */
package com.garletra.disastermod.command;

import static com.garletra.disastermod.TestServer.command;
import static com.garletra.disastermod.TestServer.player;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.garletra.disastermod.villager.SmartVillagers;

import java.util.List;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

class VillagerAiCommandTest {
    @AfterEach
    void restore() {
        player().permissionLevel = 4;
        SmartVillagers.setEnabled(true);
    }

    @Test
    void showsAndSwitchesTheSmartVillagerAi() {
        assertEquals(List.of("Smart villager AI is true"), command("villagerai"));
        assertEquals(List.of("Smart villager AI set to false"), command("villagerai false"));
        assertFalse(SmartVillagers.isEnabled());
        assertEquals(List.of("Smart villager AI is false"), command("villagerai"));
        player().permissionLevel = 1;
        // At level 1 the command is reported as unknown and the switch keeps its false value.
        assertEquals("Unknown or incomplete command", command("villagerai true").get(0));
        assertFalse(SmartVillagers.isEnabled());
        player().permissionLevel = 2;
        assertEquals(List.of("Smart villager AI set to true"), command("villagerai true"));
        assertTrue(SmartVillagers.isEnabled());
    }
}
