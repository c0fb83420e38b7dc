// Stand-in for Minecraft's Villager (host engine, not served here): only what this mod calls.
package net.minecraft.world.entity.npc;

import java.util.List;
import java.util.Optional;
import javax.annotation.Nullable;
import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.SimpleContainer;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.PathfinderMob;
import net.minecraft.world.entity.ai.Brain;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.ai.behavior.PositionTracker;
import net.minecraft.world.entity.ai.gossip.GossipContainer;
import net.minecraft.world.entity.ai.memory.MemoryModuleType;
import net.minecraft.world.entity.ai.memory.WalkTarget;
import net.minecraft.world.entity.ai.sensing.HurtBySensor;
import net.minecraft.world.entity.ai.sensing.NearestLivingEntitySensor;
import net.minecraft.world.entity.ai.sensing.PlayerSensor;
import net.minecraft.world.entity.schedule.Activity;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.BedBlock;
import net.minecraft.world.phys.Vec3;

/**
 * A villager run by its brain: the core activity plus IDLE by day (day time 0-11999) or REST by night.
 * Its plain sensors fill the nearest (visible) living entities, nearest players and hurt-by memories;
 * no hostile-mob type of the game exists here, so NEAREST_HOSTILE stays empty. The brain's WALK_TARGET is
 * walked to (and erased on arrival or when stuck); LOOK_TARGET is looked at. When the night's REST begins it
 * takes the nearest bed within 16 blocks as NEAREST_BED, walks to it and sleeps in it while it remembers it;
 * nothing refills the memory that night. When the day begins it wakes and forgets the bed.
 */
public class Villager extends PathfinderMob {
    private static final int BED_RANGE = 16;
    private static final double BED_REACH = 2.0;
    private final GossipContainer gossips = new GossipContainer();
    private final SimpleContainer inventory = new SimpleContainer(8);
    private VillagerData villagerData = new VillagerData(VillagerProfession.NONE, 1);
    private boolean baby;
    private boolean walking;

    public Villager(EntityType<? extends Villager> type, Level level) {
        super(type, level);
        this.brain = newBrain();
    }

    /** A brain with the villager's memories and sensors and no behaviours of the game's own. */
    private static Brain<Villager> newBrain() {
        return new Brain<Villager>(List.of(MemoryModuleType.NEAREST_LIVING_ENTITIES,
                MemoryModuleType.NEAREST_VISIBLE_LIVING_ENTITIES, MemoryModuleType.NEAREST_PLAYERS,
                MemoryModuleType.NEAREST_VISIBLE_PLAYER, MemoryModuleType.NEAREST_HOSTILE, MemoryModuleType.HURT_BY,
                MemoryModuleType.HURT_BY_ENTITY, MemoryModuleType.WALK_TARGET, MemoryModuleType.LOOK_TARGET,
                MemoryModuleType.HIDING_PLACE, MemoryModuleType.NEAREST_BED, MemoryModuleType.LAST_SLEPT),
                List.of(new NearestLivingEntitySensor<>(), new PlayerSensor(), new HurtBySensor()));
    }

    /** The nearest bed block within BED_RANGE blocks (4 up and down), or null. */
    @Nullable
    private BlockPos nearestBed(ServerLevel level) {
        BlockPos at = blockPosition(), best = null;
        for (BlockPos pos : BlockPos.betweenClosed(at.offset(-BED_RANGE, -4, -BED_RANGE), at.offset(BED_RANGE, 4, BED_RANGE))) {
            if (level.getBlockState(pos).getBlock() instanceof BedBlock && (best == null || pos.distSqr(at) < best.distSqr(at))) {
                best = pos.immutable();
            }
        }
        return best;
    }

    public static AttributeSupplier.Builder createAttributes() {
        return Mob.createMobAttributes().add(Attributes.MOVEMENT_SPEED, 0.5).add(Attributes.FOLLOW_RANGE, 48.0);
    }

    @Override
    @SuppressWarnings("unchecked")
    public Brain<Villager> getBrain() { return (Brain<Villager>) brain; }

    public GossipContainer getGossips() { return gossips; }
    public SimpleContainer getInventory() { return inventory; }
    public VillagerData getVillagerData() { return villagerData; }
    public void setVillagerData(VillagerData data) { this.villagerData = data; }
    @Override public boolean isBaby() { return baby; }
    /** Growing up gives the villager a new brain, as the game does. */
    public void setBaby(boolean baby) {
        if (this.baby && !baby) this.brain = newBrain();
        this.baby = baby;
    }

    @Override
    public boolean removeWhenFarAway(double distanceToClosestPlayer) { return false; }

    @Override
    protected void customServerAiStep() {
        ServerLevel level = (ServerLevel) level();
        Brain<Villager> brain = getBrain();
        Activity activity = level.getDayTime() % 24000L < 12000L ? Activity.IDLE : Activity.REST;
        if (brain.getActiveNonCoreActivity().orElseThrow() != activity) {
            if (activity == Activity.REST) {
                brain.setMemory(MemoryModuleType.NEAREST_BED, nearestBed(level));
            } else {
                brain.eraseMemory(MemoryModuleType.NEAREST_BED);
                if (isSleeping()) stopSleeping();
            }
        }
        brain.setActiveActivityIfPossible(activity);
        Optional<BlockPos> bed = brain.getMemory(MemoryModuleType.NEAREST_BED);
        if (activity == Activity.REST && bed.isPresent() && !isSleeping()) {
            if (position().closerThan(Vec3.atCenterOf(bed.get()), BED_REACH)) startSleeping(bed.get());
            else brain.setMemory(MemoryModuleType.WALK_TARGET, new WalkTarget(bed.get(), 0.5F, 1));
        }
        brain.tick(level, this);
        Optional<WalkTarget> walk = brain.getMemory(MemoryModuleType.WALK_TARGET);
        if (walk.isPresent()) {
            BlockPos target = walk.get().getTarget().currentBlockPosition();
            BlockPos at = blockPosition();
            int blocks = Math.abs(target.getX() - at.getX()) + Math.abs(target.getY() - at.getY())
                    + Math.abs(target.getZ() - at.getZ());
            if (blocks <= walk.get().getCloseEnoughDist() || walking && getNavigation().isDone()) {
                brain.eraseMemory(MemoryModuleType.WALK_TARGET);
                getNavigation().stop();
                walking = false;
            } else {
                Vec3 pos = walk.get().getTarget().currentPosition();
                getNavigation().moveTo(pos.x, pos.y, pos.z, walk.get().getSpeedModifier());
                walking = true;
            }
        } else if (walking) {
            getNavigation().stop();
            walking = false;
        }
        brain.getMemory(MemoryModuleType.LOOK_TARGET).map(PositionTracker::currentPosition)
                .ifPresent(getLookControl()::setLookAt);
    }
}
