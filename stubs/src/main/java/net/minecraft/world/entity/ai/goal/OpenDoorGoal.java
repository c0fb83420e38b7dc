// Stand-in for Minecraft's OpenDoorGoal (host engine, not served here): only what this mod calls.
package net.minecraft.world.entity.ai.goal;

import net.minecraft.world.entity.Mob;

/** Vanilla goal the mod only adds: in the stand-in it never starts. */
public class OpenDoorGoal extends Goal {
    public OpenDoorGoal(Mob mob, boolean closeDoor) {
    }

    @Override
    public boolean canUse() {
        return false;
    }
}
