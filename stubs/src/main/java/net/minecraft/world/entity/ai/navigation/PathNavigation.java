// Stand-in for Minecraft's PathNavigation (host engine, not served here): only what this mod calls.
package net.minecraft.world.entity.ai.navigation;

import javax.annotation.Nullable;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;

/**
 * Walks straight toward the destination at MOVEMENT_SPEED times the speed modifier (blocks per tick),
 * jumping when it bumps into a block. Done within half a block; gives up (stuck) after 60 ticks without
 * getting closer.
 */
public abstract class PathNavigation {
    protected final Mob mob;
    protected final Level level;
    @Nullable private Vec3 target;
    private double speedModifier;
    private double bestDistance;
    private int ticksWithoutProgress;
    private boolean stuck;

    protected PathNavigation(Mob mob, Level level) {
        this.mob = mob;
        this.level = level;
    }

    public boolean moveTo(double x, double y, double z, double speed) {
        Vec3 next = new Vec3(x, y, z);
        if (target == null || target.distanceToSqr(next) > 1.0) {
            bestDistance = Double.MAX_VALUE;
            ticksWithoutProgress = 0;
        }
        target = next;
        speedModifier = speed;
        stuck = false;
        // Always reports success, even for an unreachable spot; Minecraft's returns false when no
        // path is found.
        return true;
    }

    public boolean moveTo(Entity entity, double speed) {
        return moveTo(entity.getX(), entity.getY(), entity.getZ(), speed);
    }

    public boolean isDone() { return target == null; }
    public boolean isInProgress() { return target != null; }
    public boolean isStuck() { return stuck; }
    @Nullable public Vec3 getTargetPos() { return target; }
    public void stop() { target = null; }

    public void tick() {
        if (target == null) return;
        double dx = target.x - mob.getX(), dz = target.z - mob.getZ();
        double distance = Math.sqrt(dx * dx + dz * dz);
        if (distance < 0.5) {
            stop();
            return;
        }
        if (distance < bestDistance - 0.05) {
            bestDistance = distance;
            ticksWithoutProgress = 0;
        } else if (++ticksWithoutProgress > 60) {
            stuck = true;
            stop();
            return;
        }
        // Sets velocity, jump and rotation on the mob directly; Minecraft's follows a computed
        // path through the mob's move and jump controls.
        double step = Math.min(distance, speedModifier * mob.getAttributeValue(Attributes.MOVEMENT_SPEED));
        Vec3 motion = mob.getDeltaMovement();
        double up = mob.horizontalCollision && mob.onGround() ? 0.42 : motion.y;
        mob.setDeltaMovement(dx / distance * step, up, dz / distance * step);
        float yaw = (float) Math.toDegrees(Math.atan2(dz, dx)) - 90.0F;
        mob.setYRot(yaw);
        mob.setYBodyRot(yaw);
        mob.setYHeadRot(yaw);
    }
}
