// Stand-in for NeoForge's MobDespawnEvent (host engine, not served here): only what this mod calls.
package net.neoforged.neoforge.event.entity.living;

import net.minecraft.world.entity.Mob;
import net.minecraft.world.level.ServerLevelAccessor;

/** Posted by the despawn check: ALLOW despawns, DENY keeps the mob, DEFAULT uses the usual rules. */
public class MobDespawnEvent extends LivingEvent {
    private final Mob mob;
    private final ServerLevelAccessor level;
    private Result result = Result.DEFAULT;

    public MobDespawnEvent(Mob mob, ServerLevelAccessor level) {
        super(mob);
        this.mob = mob;
        this.level = level;
    }

    @Override
    public Mob getEntity() {
        return mob;
    }

    public ServerLevelAccessor getLevel() {
        return level;
    }

    public Result getResult() {
        return result;
    }

    public void setResult(Result result) {
        this.result = result;
    }

    public enum Result {
        ALLOW,
        DEFAULT,
        DENY
    }
}
