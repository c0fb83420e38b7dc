// Stand-in for Minecraft's EntityAnchorArgument (host engine, not served here): only what this mod calls.
package net.minecraft.commands.arguments;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.phys.Vec3;

/** Only its Anchor: the point of an entity that looks at something. */
public class EntityAnchorArgument {
    private EntityAnchorArgument() {
    }

    public enum Anchor {
        FEET,
        EYES;

        /** The anchor point of the entity: its position, or its eye position. */
        public Vec3 apply(Entity entity) {
            return this == EYES ? entity.getEyePosition() : entity.position();
        }
    }
}
