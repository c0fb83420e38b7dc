// Stand-in for Minecraft's Camera (host engine, not served here): only what this mod calls.
package net.minecraft.client;

import javax.annotation.Nullable;
import net.minecraft.world.entity.Entity;

/** The client's camera; it follows the local player. */
public class Camera {
    @Nullable
    private Entity entity;

    @Nullable
    public Entity getEntity() {
        return entity;
    }

    /** Stand-in internal: the entity the camera follows. */
    public void setEntity(@Nullable Entity entity) {
        this.entity = entity;
    }
}
