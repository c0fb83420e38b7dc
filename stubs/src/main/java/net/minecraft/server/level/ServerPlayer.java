// Stand-in for Minecraft's ServerPlayer (host engine, not served here): only what this mod calls.
package net.minecraft.server.level;

import com.mojang.authlib.GameProfile;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;
import javax.annotation.Nullable;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.network.chat.Component;
import net.minecraft.server.MinecraftServer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.portal.DimensionTransition;

/**
 * The server's player, without a connection: the messages it receives are printed and kept. Its
 * {@link #gameMode} performs item use as the game's input handling would.
 */
public class ServerPlayer extends Player {
    public final MinecraftServer server;
    public final ServerPlayerGameMode gameMode;
    /** Stand-in internal: operator level (the local player has 4). */
    public int permissionLevel;
    /** Stand-in internal: every system/chat message received, in order. */
    public final List<Component> receivedMessages = new ArrayList<>();

    public ServerPlayer(MinecraftServer server, ServerLevel level, String name) {
        super(level, new GameProfile(UUID.nameUUIDFromBytes(("OfflinePlayer:" + name).getBytes(StandardCharsets.UTF_8)), name));
        this.server = server;
        this.gameMode = new ServerPlayerGameMode(this);
    }

    public MinecraftServer getServer() { return server; }
    public ServerLevel serverLevel() { return (ServerLevel) level(); }

    @Override
    public void sendSystemMessage(Component message) {
        sendSystemMessage(message, false);
    }

    public void sendSystemMessage(Component message, boolean overlay) {
        System.out.println(message.getString());
        receivedMessages.add(message);
    }

    @Override
    public void displayClientMessage(Component message, boolean actionBar) {
        sendSystemMessage(message, actionBar);
    }

    public boolean hasPermissions(int level) { return permissionLevel >= level; }

    public CommandSourceStack createCommandSourceStack() {
        return new CommandSourceStack(server, serverLevel(), position(), permissionLevel, this);
    }

    /** The same player object moves: its level becomes the destination, which adds it (the old one drops it). */
    @Override
    @Nullable
    public Entity changeDimension(DimensionTransition transition) {
        if (isRemoved()) return null;
        ServerLevel destination = transition.newLevel();
        setLevel(destination);
        moveTo(transition.pos(), transition.yRot(), transition.xRot());
        setDeltaMovement(transition.speed());
        destination.addFreshEntity(this);
        transition.postDimensionTransition().onTransition(this);
        return this;
    }
}
