// Stand-in for Minecraft's NearestAttackableTargetGoal (host engine, not served here): only what this mod calls.
package net.minecraft.world.entity.ai.goal.target;

import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.ai.goal.Goal;

/** Vanilla goal the mod only adds: in the stand-in it never starts. */
public class NearestAttackableTargetGoal<T extends LivingEntity> extends Goal {
    public NearestAttackableTargetGoal(Mob mob, Class<T> targetType, boolean mustSee) {
    }

    @Override
    public boolean canUse() {
        return false;
    }
}
