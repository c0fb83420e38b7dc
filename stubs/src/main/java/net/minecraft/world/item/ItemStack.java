// Stand-in for Minecraft's ItemStack (host engine, not served here): only what this mod calls.
package net.minecraft.world.item;

import java.util.ArrayList;
import java.util.List;

import javax.annotation.Nullable;

import net.minecraft.network.chat.Component;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.InteractionResultHolder;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.food.FoodProperties;
import net.minecraft.world.item.context.UseOnContext;
import net.minecraft.world.level.Level;

/** A count of one item with its wear; the item's behaviour is delegated to {@link Item}. */
public final class ItemStack {
    public static final ItemStack EMPTY = new ItemStack((Item) null, 0);

    @Nullable
    private final Item item;
    private int count;
    private int damage;

    public ItemStack(Item item) {
        this(item, 1);
    }

    public ItemStack(Item item, int count) {
        this.item = item;
        this.count = count;
    }

    public boolean isEmpty() {
        return item == null || item == Items.AIR || count <= 0;
    }

    public Item getItem() {
        return isEmpty() ? Items.AIR : item;
    }

    public boolean is(Item other) {
        return getItem() == other;
    }

    public int getCount() {
        return isEmpty() ? 0 : count;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public void grow(int increment) {
        setCount(count + increment);
    }

    public void shrink(int decrement) {
        grow(-decrement);
    }

    /** Takes up to {@code amount} items off this stack into a new stack. */
    public ItemStack split(int amount) {
        int taken = Math.min(amount, getCount());
        ItemStack out = copyWithCount(taken);
        shrink(taken);
        return out;
    }

    public ItemStack copy() {
        return copyWithCount(count);
    }

    public ItemStack copyWithCount(int count) {
        if (isEmpty()) {
            return EMPTY;
        }
        ItemStack copy = new ItemStack(item, count);
        copy.damage = damage;
        return copy;
    }

    public int getMaxStackSize() {
        return getItem().getDefaultMaxStackSize();
    }

    public int getMaxDamage() {
        return getItem().getMaxDamage();
    }

    public boolean isDamageableItem() {
        return getMaxDamage() > 0;
    }

    public int getDamageValue() {
        return damage;
    }

    public void setDamageValue(int damage) {
        this.damage = Math.max(0, Math.min(damage, getMaxDamage()));
    }

    /**
     * Wears the item by {@code amount}; when its damage reaches its durability it breaks (one item is
     * used up). Players in creative mode do not wear items.
     */
    public void hurtAndBreak(int amount, LivingEntity entity, EquipmentSlot slot) {
        // The slot is ignored in this stub; the game uses it to show the break on that slot, lets
        // enchantments such as Unbreaking skip wear, and plays a break sound.
        if (!isDamageableItem() || (entity instanceof Player player && player.getAbilities().instabuild)) {
            return;
        }
        damage += amount;
        if (damage >= getMaxDamage()) {
            shrink(1);
            damage = 0;
        }
    }

    public Rarity getRarity() {
        return getItem().getRarity();
    }

    @Nullable
    public FoodProperties getFoodProperties(@Nullable LivingEntity entity) {
        return getItem().getFoodProperties(this, entity);
    }

    /** Stand-in internal: the attack damage the held item adds to its wielder (0 when none). */
    public float getAttackDamageBonus() {
        return (float) getItem().getDefaultAttributeModifiers().attackDamage();
    }

    /**
     * The stub always gives the translated item name; the game gives a custom name first when the
     * stack has one.
     */
    public Component getHoverName() {
        return Component.translatable(getItem().getDescriptionId());
    }

    /** The name line followed by the item's own lines. */
    public List<Component> getTooltipLines(Item.TooltipContext context, @Nullable Player player, TooltipFlag flag) {
        // The stub gives only the name and the item's own lines; the game also adds lines such as
        // attribute modifiers and, with the advanced flag, the item id and durability.
        List<Component> lines = new ArrayList<>();
        lines.add(getHoverName());
        getItem().appendHoverText(this, context, lines, flag);
        return lines;
    }

    public InteractionResultHolder<ItemStack> use(Level level, Player player, InteractionHand hand) {
        return getItem().use(level, player, hand);
    }

    public InteractionResult useOn(UseOnContext context) {
        return getItem().useOn(context);
    }

    public void onUseTick(Level level, LivingEntity livingEntity, int remainingUseDuration) {
        getItem().onUseTick(level, livingEntity, this, remainingUseDuration);
    }

    public void releaseUsing(Level level, LivingEntity livingEntity, int timeLeft) {
        getItem().releaseUsing(this, level, livingEntity, timeLeft);
    }

    public int getUseDuration(LivingEntity entity) {
        return getItem().getUseDuration(this, entity);
    }

    public UseAnim getUseAnimation() {
        return getItem().getUseAnimation(this);
    }

    public ItemStack finishUsingItem(Level level, LivingEntity livingEntity) {
        return getItem().finishUsingItem(this, level, livingEntity);
    }

    public boolean hurtEnemy(LivingEntity enemy, Player attacker) {
        return getItem().hurtEnemy(this, enemy, attacker);
    }

    public void postHurtEnemy(LivingEntity enemy, Player attacker) {
        getItem().postHurtEnemy(this, enemy, attacker);
    }

    public void inventoryTick(Level level, Entity entity, int slotId, boolean isSelected) {
        getItem().inventoryTick(this, level, entity, slotId, isSelected);
    }

    @Override
    public String toString() {
        return getCount() + " " + getItem();
    }
}
