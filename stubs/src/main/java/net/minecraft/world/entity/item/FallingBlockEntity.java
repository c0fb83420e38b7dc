// Stand-in for Minecraft's FallingBlockEntity (host engine, not served here): only what this mod calls.
package net.minecraft.world.entity.item;

import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.MoverType;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.Vec3;

/**
 * A block in flight: falls with gravity and, on landing, sets its block where it lands (or drops it as an
 * item when the spot is taken), hurting living entities it lands on when told to.
 */
public class FallingBlockEntity extends net.minecraft.world.entity.Entity {
    private BlockState blockState = Blocks.SAND.defaultBlockState();
    public int time;
    public boolean dropItem = true;
    private boolean hurtEntities;
    private int fallDamageMax = 40;
    private float fallDamagePerDistance;

    public FallingBlockEntity(EntityType<? extends FallingBlockEntity> type, Level level) {
        super(type, level);
    }

    private FallingBlockEntity(Level level, double x, double y, double z, BlockState state) {
        this(EntityType.FALLING_BLOCK, level);
        this.blockState = state;
        setPos(x, y, z);
        setOldPosAndRot();
    }

    /** Takes the block out of the level (leaving its fluid, or air) and adds it as a falling entity. */
    public static FallingBlockEntity fall(Level level, BlockPos pos, BlockState state) {
        FallingBlockEntity entity = new FallingBlockEntity(level, pos.getX() + 0.5, pos.getY(), pos.getZ() + 0.5, state);
        // Keeps the state as given, waterlogged included; Minecraft's clears the waterlogged
        // property before the block falls.
        level.setBlock(pos, state.getFluidState().createLegacyBlock(), 3);
        level.addFreshEntity(entity);
        return entity;
    }

    @Override
    protected void defineSynchedData(SynchedEntityData.Builder builder) {
    }

    public BlockState getBlockState() { return blockState; }

    public void setHurtsEntities(float damagePerDistance, int maxDamage) {
        this.hurtEntities = true;
        this.fallDamagePerDistance = damagePerDistance;
        this.fallDamageMax = maxDamage;
    }

    @Override
    public void tick() {
        if (blockState.isAir()) {
            discard();
            return;
        }
        super.tick();
        time++;
        Vec3 v = getDeltaMovement();
        if (!isNoGravity()) v = v.add(0.0, -0.04, 0.0);
        setDeltaMovement(v);
        move(MoverType.SELF, v);
        setDeltaMovement(getDeltaMovement().scale(0.98));
        if (level().isClientSide() || isRemoved()) return;
        // Lands by placement check alone, with no block callback or support check; Minecraft's
        // also drops items early when the block is beyond the build height.
        if (onGround()) {
            BlockPos pos = blockPosition();
            discard();
            if (level().getBlockState(pos).canBeReplaced()) {
                level().setBlock(pos, blockState, 3);
            } else if (dropItem) {
                dropAsItem();
            }
        } else if (time > 600) {
            if (dropItem) dropAsItem();
            discard();
        }
    }

    private void dropAsItem() {
        Item item = blockState.getBlock().asItem();
        if (item != null) spawnAtLocation(new ItemStack(item));
    }

    /** Hurts the living entities it lands on: per block fallen (beyond the first), capped. */
    @Override
    protected void landed(float fallDistance) {
        if (!hurtEntities || level().isClientSide()) return;
        int blocks = (int) Math.ceil(fallDistance - 1.0F);
        if (blocks <= 0) return;
        float damage = Math.min((float) Math.floor(blocks * fallDamagePerDistance), fallDamageMax);
        if (damage <= 0.0F) return;
        // Hits every living entity touched, creative and spectator players included; Minecraft's
        // skips those.
        for (LivingEntity living : level().getEntitiesOfClass(LivingEntity.class, getBoundingBox().inflate(0.1),
                LivingEntity::isAlive)) {
            living.hurt(damageSources().fallingBlock(this), damage);
        }
    }

    @Override
    protected void addAdditionalSaveData(CompoundTag tag) {
        // Saves only the block's id under Block, so properties come back as defaults after a
        // reload; Minecraft's saves the whole state under BlockState.
        ResourceLocation key = BuiltInRegistries.BLOCK.getKey(blockState.getBlock());
        if (key != null) tag.putString("Block", key.toString());
        tag.putInt("Time", time);
        tag.putBoolean("DropItem", dropItem);
        tag.putBoolean("HurtEntities", hurtEntities);
        tag.putFloat("FallHurtAmount", fallDamagePerDistance);
        tag.putInt("FallHurtMax", fallDamageMax);
    }

    @Override
    protected void readAdditionalSaveData(CompoundTag tag) {
        if (tag.contains("Block")) blockState = BuiltInRegistries.BLOCK.get(ResourceLocation.parse(tag.getString("Block"))).defaultBlockState();
        time = tag.getInt("Time");
        dropItem = !tag.contains("DropItem") || tag.getBoolean("DropItem");
        hurtEntities = tag.getBoolean("HurtEntities");
        fallDamagePerDistance = tag.getFloat("FallHurtAmount");
        if (tag.contains("FallHurtMax")) fallDamageMax = tag.getInt("FallHurtMax");
    }
}
