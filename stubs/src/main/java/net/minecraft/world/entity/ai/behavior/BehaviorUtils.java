// Stand-in for Minecraft's BehaviorUtils (host engine, not served here): only what this mod calls.
package net.minecraft.world.entity.ai.behavior;

import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.phys.Vec3;

public class BehaviorUtils {
    private BehaviorUtils() {
    }

    /** Sight by a block ray from eye to eye. */
    public static boolean canSee(LivingEntity entity, LivingEntity target) {
        return entity.hasLineOfSight(target);
    }

    /** Drops the stack from just below the thrower's eyes, flying toward {@code target}. */
    public static void throwItem(LivingEntity thrower, ItemStack stack, Vec3 target) {
        ItemEntity item = new ItemEntity(thrower.level(), thrower.getX(), thrower.getEyeY() - 0.3, thrower.getZ(), stack);
        Vec3 motion = target.subtract(item.position()).normalize().scale(0.3);
        item.setDeltaMovement(motion);
        item.setDefaultPickUpDelay();
        thrower.level().addFreshEntity(item);
    }
}
