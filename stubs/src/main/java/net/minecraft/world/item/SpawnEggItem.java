// Stand-in for Minecraft's SpawnEggItem (host engine, not served here): only what this mod calls.
package net.minecraft.world.item;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.MobSpawnType;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.context.UseOnContext;
import net.minecraft.world.level.Level;

/** Used on a block, spawns its mob on the clicked face and uses up one egg (not in creative). */
public class SpawnEggItem extends Item {
    private final EntityType<? extends Mob> defaultType;
    private final int backgroundColor;
    private final int highlightColor;

    public SpawnEggItem(EntityType<? extends Mob> defaultType, int backgroundColor, int highlightColor, Item.Properties properties) {
        super(properties);
        this.defaultType = defaultType;
        this.backgroundColor = backgroundColor;
        this.highlightColor = highlightColor;
    }

    public int getColor(int tintIndex) {
        return tintIndex == 0 ? backgroundColor : highlightColor;
    }

    public EntityType<?> getType(ItemStack stack) {
        return getDefaultType();
    }

    protected EntityType<? extends Mob> getDefaultType() {
        return defaultType;
    }

    @Override
    public InteractionResult useOn(UseOnContext context) {
        Level level = context.getLevel();
        if (!(level instanceof ServerLevel serverLevel)) {
            return InteractionResult.SUCCESS;
        }
        ItemStack stack = context.getItemInHand();
        // The stub always spawns in the cell next to the clicked face; the game spawns inside the
        // clicked block when it has no collision shape, and turns a clicked spawner into a spawner
        // of this mob.
        BlockPos pos = context.getClickedPos().relative(context.getClickedFace());
        Entity entity = getType(stack).create(serverLevel);
        if (entity == null) {
            return InteractionResult.PASS;
        }
        entity.moveTo(pos.getX() + 0.5, pos.getY(), pos.getZ() + 0.5, serverLevel.getRandom().nextFloat() * 360.0F, 0.0F);
        if (entity instanceof Mob mob) {
            mob.finalizeSpawn(serverLevel, serverLevel.getCurrentDifficultyAt(pos), MobSpawnType.SPAWN_EGG, null);
        }
        if (serverLevel.addFreshEntity(entity)) {
            Player player = context.getPlayer();
            if (player == null || !player.getAbilities().instabuild) {
                stack.shrink(1);
            }
        }
        return InteractionResult.CONSUME;
    }
}
