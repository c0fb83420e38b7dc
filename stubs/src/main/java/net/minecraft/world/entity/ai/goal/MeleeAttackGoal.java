// Stand-in for Minecraft's MeleeAttackGoal (host engine, not served here): only what this mod calls.
package net.minecraft.world.entity.ai.goal;

import net.minecraft.world.entity.PathfinderMob;

/** Vanilla goal the mod only adds: in the stand-in it never starts. */
public class MeleeAttackGoal extends Goal {
    public MeleeAttackGoal(PathfinderMob mob, double speedModifier, boolean followingTargetEvenIfNotSeen) {
    }

    @Override
    public boolean canUse() {
        return false;
    }
}
