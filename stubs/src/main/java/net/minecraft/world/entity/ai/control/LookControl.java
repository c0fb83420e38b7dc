// Stand-in for Minecraft's LookControl (host engine, not served here): only what this mod calls.
package net.minecraft.world.entity.ai.control;

import net.minecraft.world.entity.Mob;
import net.minecraft.world.phys.Vec3;

/** Turns the mob's head (and pitch) toward the point asked for this tick. */
public class LookControl {
    protected final Mob mob;
    private double wantedX, wantedY, wantedZ;
    private boolean lookAtRequested;

    public LookControl(Mob mob) {
        this.mob = mob;
    }

    public void setLookAt(Vec3 pos) { setLookAt(pos.x, pos.y, pos.z); }

    public void setLookAt(double x, double y, double z) {
        wantedX = x;
        wantedY = y;
        wantedZ = z;
        lookAtRequested = true;
    }

    public boolean isLookingAtTarget() { return lookAtRequested; }

    public void tick() {
        if (!lookAtRequested) return;
        lookAtRequested = false;
        double dx = wantedX - mob.getX(), dy = wantedY - mob.getEyeY(), dz = wantedZ - mob.getZ();
        mob.setYHeadRot((float) Math.toDegrees(Math.atan2(dz, dx)) - 90.0F);
        mob.setXRot((float) -Math.toDegrees(Math.atan2(dy, Math.sqrt(dx * dx + dz * dz))));
    }
}
