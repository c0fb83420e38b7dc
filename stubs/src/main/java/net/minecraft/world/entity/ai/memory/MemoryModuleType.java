// Stand-in for Minecraft's MemoryModuleType (host engine, not served here): only what this mod calls.
package net.minecraft.world.entity.ai.memory;

import java.util.List;
import net.minecraft.core.BlockPos;
import net.minecraft.core.GlobalPos;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.behavior.PositionTracker;
import net.minecraft.world.entity.player.Player;

/** A kind of brain memory holding values of type U. */
public class MemoryModuleType<U> {
    public static final MemoryModuleType<List<LivingEntity>> NEAREST_LIVING_ENTITIES = new MemoryModuleType<>("nearest_living_entities");
    public static final MemoryModuleType<NearestVisibleLivingEntities> NEAREST_VISIBLE_LIVING_ENTITIES = new MemoryModuleType<>("nearest_visible_living_entities");
    public static final MemoryModuleType<List<Player>> NEAREST_PLAYERS = new MemoryModuleType<>("nearest_players");
    public static final MemoryModuleType<Player> NEAREST_VISIBLE_PLAYER = new MemoryModuleType<>("nearest_visible_player");
    public static final MemoryModuleType<LivingEntity> NEAREST_HOSTILE = new MemoryModuleType<>("nearest_hostile");
    public static final MemoryModuleType<DamageSource> HURT_BY = new MemoryModuleType<>("hurt_by");
    public static final MemoryModuleType<LivingEntity> HURT_BY_ENTITY = new MemoryModuleType<>("hurt_by_entity");
    public static final MemoryModuleType<WalkTarget> WALK_TARGET = new MemoryModuleType<>("walk_target");
    public static final MemoryModuleType<PositionTracker> LOOK_TARGET = new MemoryModuleType<>("look_target");
    public static final MemoryModuleType<GlobalPos> HIDING_PLACE = new MemoryModuleType<>("hiding_place");
    public static final MemoryModuleType<BlockPos> NEAREST_BED = new MemoryModuleType<>("nearest_bed");
    public static final MemoryModuleType<Long> LAST_SLEPT = new MemoryModuleType<>("last_slept");

    private final String name;

    /**
     * Takes only a name and keeps no codec, unlike Minecraft's, whose constructor takes an
     * optional codec for saving; its toString also looks the id up in the memory registry instead.
     */
    public MemoryModuleType(String name) {
        this.name = name;
    }

    @Override
    public String toString() { return "minecraft:" + name; }
}
