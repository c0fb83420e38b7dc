// Stand-in for Minecraft's HurtByTargetGoal (host engine, not served here): only what this mod calls.
package net.minecraft.world.entity.ai.goal.target;

import net.minecraft.world.entity.PathfinderMob;
import net.minecraft.world.entity.ai.goal.Goal;

/** Vanilla goal the mod only adds: in the stand-in it never starts. */
public class HurtByTargetGoal extends Goal {
    public HurtByTargetGoal(PathfinderMob mob, Class<?>... toIgnoreDamage) {
    }

    @Override
    public boolean canUse() {
        return false;
    }
}
