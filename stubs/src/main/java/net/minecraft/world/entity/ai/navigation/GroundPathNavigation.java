// Stand-in for Minecraft's GroundPathNavigation (host engine, not served here): only what this mod calls.
package net.minecraft.world.entity.ai.navigation;

import net.minecraft.world.entity.Mob;
import net.minecraft.world.level.Level;

/** Straight walking on the ground; the door and sun flags are kept but do not change the route. */
public class GroundPathNavigation extends PathNavigation {
    private boolean canOpenDoors, canPassDoors, avoidSun;

    public GroundPathNavigation(Mob mob, Level level) {
        super(mob, level);
    }

    public void setCanOpenDoors(boolean value) { canOpenDoors = value; }
    public boolean canOpenDoors() { return canOpenDoors; }
    public void setCanPassDoors(boolean value) { canPassDoors = value; }
    public boolean canPassDoors() { return canPassDoors; }
    public void setAvoidSun(boolean value) { avoidSun = value; }
}
