package com.garletra.disastermod;

import java.io.IOException;
import java.nio.file.Files;
import java.util.List;
import java.util.stream.Collectors;

import net.minecraft.network.chat.Component;
import net.minecraft.server.Main;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;

/** Boots the mod once per test run through the host's start, as the program does. */
public final class TestServer {
    private static MinecraftServer server;

    private TestServer() {}

    public static synchronized MinecraftServer get() {
        if (server == null) {
            try {
                server = Main.boot(Files.createTempDirectory("groszkowomod-test"));
            } catch (IOException e) {
                throw new IllegalStateException(e);
            }
        }
        return server;
    }

    public static ServerLevel overworld() {
        return get().overworld();
    }

    public static ServerPlayer player() {
        return get().localPlayer();
    }

    /** Runs a console line as the local player and returns the lines it received. */
    public static List<String> command(String line) {
        ServerPlayer player = player();
        int before = player.receivedMessages.size();
        get().runCommand(line);
        return player.receivedMessages.subList(before, player.receivedMessages.size()).stream()
                .map(Component::getString).collect(Collectors.toList());
    }

    public static void ticks(int n) {
        get().runTicks(n);
    }
}
