// Stand-in for Minecraft's PlayerInfo (host engine, not served here): only what this mod calls.
package net.minecraft.client.multiplayer;

import java.util.UUID;
import net.minecraft.client.resources.DefaultPlayerSkin;
import net.minecraft.client.resources.PlayerSkin;

/** A player the client knows; skins come from nowhere here, so it wears the default skin for its UUID. */
public class PlayerInfo {
    private final UUID uuid;

    public PlayerInfo(UUID uuid) {
        this.uuid = uuid;
    }

    public PlayerSkin getSkin() {
        return DefaultPlayerSkin.get(uuid);
    }
}
