// Stand-in for Minecraft's ItemEntity (host engine, not served here): only what this mod calls.
package net.minecraft.world.entity.item;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.MoverType;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;

/** A dropped stack: falls, slides to rest, and vanishes after five minutes. Not picked up in the stand-in. */
public class ItemEntity extends Entity {
    private static final int LIFETIME = 6000;
    private ItemStack item = ItemStack.EMPTY;
    private int age;
    private int pickupDelay;

    public ItemEntity(EntityType<? extends ItemEntity> type, Level level) {
        super(type, level);
    }

    public ItemEntity(Level level, double x, double y, double z, ItemStack stack) {
        this(level, x, y, z, stack, 0.0, 0.2, 0.0);
        setDeltaMovement(random.nextDouble() * 0.2 - 0.1, 0.2, random.nextDouble() * 0.2 - 0.1);
    }

    public ItemEntity(Level level, double x, double y, double z, ItemStack stack, double dx, double dy, double dz) {
        this(EntityType.ITEM, level);
        setPos(x, y, z);
        setDeltaMovement(dx, dy, dz);
        setItem(stack);
    }

    @Override
    protected void defineSynchedData(SynchedEntityData.Builder builder) {
    }

    public ItemStack getItem() { return item; }
    public void setItem(ItemStack stack) { this.item = stack; }
    public int getAge() { return age; }
    public void setPickUpDelay(int ticks) { this.pickupDelay = ticks; }
    public void setDefaultPickUpDelay() { this.pickupDelay = 10; }
    public void setNoPickUpDelay() { this.pickupDelay = 0; }
    public boolean hasPickUpDelay() { return pickupDelay > 0; }

    @Override
    public void tick() {
        if (item.isEmpty()) {
            discard();
            return;
        }
        super.tick();
        if (pickupDelay > 0 && pickupDelay != 32767) pickupDelay--;
        Vec3 v = getDeltaMovement();
        if (!isNoGravity()) v = v.add(0.0, -0.04, 0.0);
        setDeltaMovement(v);
        move(MoverType.SELF, v);
        double friction = onGround() ? 0.6 * 0.98 : 0.98;
        v = getDeltaMovement();
        setDeltaMovement(v.x * friction, v.y * 0.98, v.z * friction);
        // Never merges nearby stacks or floats in fluids as Minecraft's does, and ignores the age
        // that marks an item as never despawning.
        if (!level().isClientSide() && ++age >= LIFETIME) discard();
    }

    @Override
    public void restoreFrom(Entity other) {
        super.restoreFrom(other);
        if (other instanceof ItemEntity itemEntity) setItem(itemEntity.getItem());
    }

    @Override
    protected void addAdditionalSaveData(CompoundTag tag) {
        // Writes no Item tag, so a reloaded stack is empty and gets discarded; Minecraft's saves
        // it.
        tag.putShort("Age", (short) age);
        tag.putShort("PickupDelay", (short) pickupDelay);
    }

    @Override
    protected void readAdditionalSaveData(CompoundTag tag) {
        age = tag.getShort("Age");
        if (tag.contains("PickupDelay")) pickupDelay = tag.getShort("PickupDelay");
    }
}
