// Stand-in for Minecraft's BreakDoorGoal (host engine, not served here): only what this mod calls.
package net.minecraft.world.entity.ai.goal;

import java.util.function.Predicate;
import net.minecraft.world.Difficulty;
import net.minecraft.world.entity.Mob;

/** Vanilla goal the mod only adds: in the stand-in it never starts. */
public class BreakDoorGoal extends Goal {
    public BreakDoorGoal(Mob mob, Predicate<Difficulty> validDifficulties) {
    }

    @Override
    public boolean canUse() {
        return false;
    }
}
