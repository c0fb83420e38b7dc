// Stand-in for Minecraft's ClientPacketListener (host engine, not served here): only what this mod calls.
package net.minecraft.client.multiplayer;

import java.util.UUID;
import javax.annotation.Nullable;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;

/** The integrated client's connection: its player list is the players on the server. */
public class ClientPacketListener {
    private final MinecraftServer server;

    public ClientPacketListener(MinecraftServer server) {
        this.server = server;
    }

    @Nullable
    public PlayerInfo getPlayerInfo(UUID uuid) {
        for (ServerLevel level : server.getAllLevels()) {
            for (ServerPlayer player : level.players()) {
                if (player.getUUID().equals(uuid)) return new PlayerInfo(uuid);
            }
        }
        return null;
    }
}
