// Stand-in for Minecraft's LookAtPlayerGoal (host engine, not served here): only what this mod calls.
package net.minecraft.world.entity.ai.goal;

import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.LivingEntity;

/** Vanilla goal the mod only adds: in the stand-in it never starts. */
public class LookAtPlayerGoal extends Goal {
    public LookAtPlayerGoal(Mob mob, Class<? extends LivingEntity> lookAtType, float lookDistance) {
    }

    @Override
    public boolean canUse() {
        return false;
    }
}
