// Stand-in for Minecraft's Player (host engine, not served here): only what this mod calls.
package net.minecraft.world.entity.player;

import com.mojang.authlib.GameProfile;
import java.util.HashMap;
import java.util.Map;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.stats.Stat;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.food.FoodData;
import net.minecraft.world.item.ItemCooldowns;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.entity.player.PlayerInteractEvent;

/**
 * Abilities, inventory hands and armour, cooldowns, food, stats and the actions input would trigger:
 * {@link #attack} and {@link #interactOn}. Creative is {@code abilities.instabuild}. A dead player stays.
 */
public abstract class Player extends LivingEntity {
    private final GameProfile gameProfile;
    private final Inventory inventory = new Inventory(this);
    private final Abilities abilities = new Abilities();
    private final ItemCooldowns cooldowns = new ItemCooldowns();
    private final FoodData foodData = new FoodData();
    private final Map<Stat<?>, Integer> stats = new HashMap<>();

    protected Player(Level level, GameProfile gameProfile) {
        super(EntityType.PLAYER, level);
        this.gameProfile = gameProfile;
        setUUID(gameProfile.getId());
    }

    public static AttributeSupplier.Builder createAttributes() {
        return LivingEntity.createLivingAttributes().add(Attributes.ATTACK_DAMAGE, 1.0)
                .add(Attributes.MOVEMENT_SPEED, 0.1).add(Attributes.ATTACK_SPEED);
    }

    public GameProfile getGameProfile() { return gameProfile; }
    @Override public Component getName() { return Component.literal(gameProfile.getName()); }
    public Inventory getInventory() { return inventory; }
    public Abilities getAbilities() { return abilities; }
    public ItemCooldowns getCooldowns() { return cooldowns; }
    public FoodData getFoodData() { return foodData; }
    public boolean isCreative() { return abilities.instabuild; }
    @Override public boolean isSpectator() { return false; }

    public void awardStat(Stat<?> stat) { awardStat(stat, 1); }
    public void awardStat(Stat<?> stat, int amount) { stats.merge(stat, amount, Integer::sum); }
    /** Stand-in internal: a stat's count. */
    public int getStatValue(Stat<?> stat) { return stats.getOrDefault(stat, 0); }

    public void displayClientMessage(Component message, boolean actionBar) { }

    @Override
    public ItemStack getItemBySlot(EquipmentSlot slot) {
        return switch (slot) {
            case MAINHAND -> inventory.getSelected();
            case OFFHAND -> inventory.offhand.get(0);
            case BODY -> ItemStack.EMPTY;
            default -> inventory.armor.get(slot.getIndex());
        };
    }

    @Override
    public void setItemSlot(EquipmentSlot slot, ItemStack stack) {
        switch (slot) {
            case MAINHAND -> inventory.items.set(inventory.selected, stack);
            case OFFHAND -> inventory.offhand.set(0, stack);
            case BODY -> { }
            default -> inventory.armor.set(slot.getIndex(), stack);
        }
    }

    @Override
    public boolean hurt(DamageSource source, float amount) {
        // Here invulnerability blocks every source, whereas the game still lets damage tagged to
        // bypass invulnerability through and also scales damage by difficulty.
        if (abilities.invulnerable) return false;
        return super.hurt(source, amount);
    }

    /** Hits with ATTACK_DAMAGE plus the held item's bonus, then the item's hurtEnemy and postHurtEnemy. */
    public void attack(Entity target) {
        ItemStack weapon = getMainHandItem();
        // Unlike the game, no attack-cooldown scaling, critical hits, sweeps, knockback or
        // enchantment damage apply; the damage is just this plain sum.
        float damage = (float) getAttributeValue(Attributes.ATTACK_DAMAGE) + (float) weapon.getAttackDamageBonus();
        boolean hurt = target.hurt(damageSources().playerAttack(this), damage);
        if (hurt && target instanceof LivingEntity living) {
            if (weapon.hurtEnemy(living, this)) weapon.postHurtEnemy(living, this);
            setLastHurtMob(target);
        }
    }

    /** Posts PlayerInteractEvent.EntityInteract first; a cancelled event gives its result. */
    public InteractionResult interactOn(Entity target, InteractionHand hand) {
        PlayerInteractEvent.EntityInteract event =
                NeoForge.EVENT_BUS.post(new PlayerInteractEvent.EntityInteract(this, hand, target));
        if (event.isCanceled()) return event.getCancellationResult();
        // Unlike the game, when the target does not consume the interaction, the held item's own
        // entity interaction is not tried next.
        return target.interact(this, hand);
    }

    @Override
    protected void tickDeath() {
        deathTime++;
    }

    @Override
    public void tick() {
        super.tick();
        cooldowns.tick();
    }

    @Override
    public void addAdditionalSaveData(CompoundTag tag) {
        super.addAdditionalSaveData(tag);
        // Only the selected slot is saved here, while the game also writes the inventory,
        // abilities, food and experience.
        tag.putInt("SelectedItemSlot", inventory.selected);
    }

    @Override
    public void readAdditionalSaveData(CompoundTag tag) {
        super.readAdditionalSaveData(tag);
        inventory.selected = tag.getInt("SelectedItemSlot");
    }
}
