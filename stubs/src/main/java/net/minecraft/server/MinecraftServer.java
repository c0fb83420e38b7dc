// Stand-in for Minecraft's MinecraftServer (host engine, not served here): only what this mod calls.
package net.minecraft.server;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;
import javax.annotation.Nullable;
import net.minecraft.client.Minecraft;
import net.minecraft.commands.Commands;
import net.minecraft.core.RegistryAccess;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.level.Level;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.level.LevelEvent;
import net.neoforged.neoforge.event.server.ServerStoppingEvent;
import net.neoforged.neoforge.event.tick.ServerTickEvent;

/**
 * The integrated server of a single-player world: its levels, registries, commands and local player, with
 * its integrated client. {@link Main#boot} builds it; {@link #runTicks} runs it.
 */
public class MinecraftServer {
    private final RegistryAccess registryAccess = new RegistryAccess();
    private final Map<ResourceKey<Level>, ServerLevel> levels = new LinkedHashMap<>();
    private final Commands commands = new Commands();
    private final Minecraft client;
    private ServerPlayer localPlayer;
    private int tickCount;

    /** Stand-in internal: an empty server with its integrated client (which becomes Minecraft.getInstance()). */
    public MinecraftServer() {
        this.client = new Minecraft(this);
    }

    public Iterable<ServerLevel> getAllLevels() {
        return levels.values();
    }

    public ServerLevel overworld() {
        return levels.get(Level.OVERWORLD);
    }

    @Nullable
    public ServerLevel getLevel(ResourceKey<Level> dimension) {
        return levels.get(dimension);
    }

    public RegistryAccess registryAccess() {
        return registryAccess;
    }

    public Commands getCommands() {
        return commands;
    }

    public int getTickCount() {
        return tickCount;
    }

    /** Stand-in internal: the local player (named "Player", operator level 4). */
    public ServerPlayer localPlayer() {
        return localPlayer;
    }

    /** Stand-in internal: the integrated client. */
    public Minecraft client() {
        return client;
    }

    /** Stand-in internal: adds a level under its dimension key. */
    public void addLevel(ServerLevel level) {
        levels.put(level.dimension(), level);
    }

    /** Stand-in internal: sets the local player; the client plays as it. */
    public void setLocalPlayer(ServerPlayer player) {
        this.localPlayer = player;
        client.setLocalPlayer(player);
    }

    /**
     * Stand-in internal: runs n ticks. Each posts ServerTickEvent.Pre, ticks every level (its entities, then
     * LevelTickEvent.Post), posts ServerTickEvent.Post, then ticks the integrated client.
     */
    public void runTicks(int n) {
        for (int i = 0; i < n; i++) {
            tickCount++;
            NeoForge.EVENT_BUS.post(new ServerTickEvent.Pre(this));
            for (ServerLevel level : new ArrayList<>(levels.values())) {
                level.tick(() -> true);
            }
            NeoForge.EVENT_BUS.post(new ServerTickEvent.Post(this));
            client.tick();
        }
    }

    /** Stand-in internal: runs a console line (a leading '/' optional) as the local player. */
    public void runCommand(String line) {
        commands.performPrefixedCommand(localPlayer.createCommandSourceStack(), line);
    }

    /** Stand-in internal: posts ServerStoppingEvent, then unloads every level (LevelEvent.Unload). */
    public void stop() {
        NeoForge.EVENT_BUS.post(new ServerStoppingEvent(this));
        for (ServerLevel level : levels.values()) {
            NeoForge.EVENT_BUS.post(new LevelEvent.Unload(level));
        }
    }
}
