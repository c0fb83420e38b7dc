/*
 * Declares every item of the mod as a lazily built registry entry: each public constant wraps a
 * supplier handed to the single ITEMS register, which creates the item only when that register
 * handles the game's item registry event. Weapons get a material tier and two numeric stats, or a
 * durability. Rarity sets the name colour, and fire resistance keeps the dropped item from
 * burning. Other code reads items through these holders, whose values exist only after
 * registration has run.
 */
package com.garletra.disastermod.registry;

import com.garletra.disastermod.item.ModTiers;
import com.garletra.disastermod.item.weapon.ChaosSwordItem;
import com.garletra.disastermod.item.weapon.FissureAxeItem;
import com.garletra.disastermod.item.weapon.FlamethrowerItem;
import com.garletra.disastermod.item.weapon.FragGrenadeItem;
import com.garletra.disastermod.item.weapon.MeteorStaffItem;
import com.garletra.disastermod.item.weapon.ProximityMineItem;
import com.garletra.disastermod.item.weapon.RailgunItem;
import com.garletra.disastermod.item.weapon.RocketLauncherItem;
import com.garletra.disastermod.item.weapon.SiegeCrossbowItem;
import com.garletra.disastermod.item.weapon.StormAxeItem;
import com.garletra.disastermod.item.weapon.TempestBowItem;
import com.garletra.disastermod.item.weapon.ThunderHammerItem;
import com.garletra.disastermod.item.weapon.TremorBladeItem;
import com.garletra.disastermod.item.weapon.VoidDaggerItem;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.food.FoodProperties;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.Rarity;
import net.neoforged.neoforge.common.DeferredSpawnEggItem;
import net.neoforged.neoforge.registries.DeferredHolder;
import net.neoforged.neoforge.registries.DeferredRegister;

/**
 * All custom items.
 */
public final class ModItems {

    /**
     * Only static members, so the class is never instantiated.
     */
    private ModItems() {
    }

    /**
     * Must stay above every holder: static fields initialize top to bottom, so each ITEMS.register
     * call below would hit a null register if this moved lower. Ids land in the groszkowomod
     * namespace, for example groszkowomod:fissure_axe, whatever the package name is.
     */
    public static final DeferredRegister<Item> ITEMS =
            DeferredRegister.create(BuiltInRegistries.ITEM, "groszkowomod");

    // ------------------------------------------------------------------
    // Unstable Gear
    // ------------------------------------------------------------------
    public static final DeferredHolder<Item, Item> TREMOR_BLADE =
            ITEMS.register("tremor_blade", () -> new TremorBladeItem(ModTiers.UNSTABLE, 4, -2.2F, new Item.Properties().rarity(Rarity.UNCOMMON)));

    /**
     * Shares the UNSTABLE tier with the other three items of this group, and the pair 6.0F and
     * -3.1F is this axe's own tuning, so changing the tier shifts all four items at once.
     */
    public static final DeferredHolder<Item, Item> FISSURE_AXE =
            ITEMS.register("fissure_axe", () -> new FissureAxeItem(ModTiers.UNSTABLE, 6.0F, -3.1F, new Item.Properties().rarity(Rarity.UNCOMMON)));

    /**
     * fireResistant makes the dropped item survive fire and lava, here combined with RARE for the
     * chaos sword.
     */
    public static final DeferredHolder<Item, Item> CHAOS_SWORD =
            ITEMS.register("chaos_sword", () -> new ChaosSwordItem(ModTiers.UNSTABLE, 4, -2.4F, new Item.Properties().rarity(Rarity.RARE).fireResistant()));

    /**
     * Same tier as the fissure axe but with 5.0F and -3.0F, and RARE instead of UNCOMMON.
     */
    public static final DeferredHolder<Item, Item> STORM_AXE =
            ITEMS.register("storm_axe", () -> new StormAxeItem(ModTiers.UNSTABLE, 5.0F, -3.0F, new Item.Properties().rarity(Rarity.RARE)));

    // ------------------------------------------------------------------
    // Elite melee and bows
    // ------------------------------------------------------------------
    public static final DeferredHolder<Item, Item> THUNDER_HAMMER =
            ITEMS.register("thunder_hammer", () -> new ThunderHammerItem(ModTiers.STORMFORGED, 7, -3.4F, new Item.Properties().rarity(Rarity.EPIC).fireResistant()));

    /**
     * VOIDSTEEL is used only by this dagger in this class, and its small figures 1 and -1.2F are
     * passed with that tier.
     */
    public static final DeferredHolder<Item, Item> VOID_DAGGER =
            ITEMS.register("void_dagger", () -> new VoidDaggerItem(ModTiers.VOIDSTEEL, 1, -1.2F, new Item.Properties().rarity(Rarity.RARE)));

    /**
     * durability(480) gives the bow 480 uses before breaking and, like every durable item, limits
     * it to one per stack.
     */
    public static final DeferredHolder<Item, Item> TEMPEST_BOW =
            ITEMS.register("tempest_bow", () -> new TempestBowItem(new Item.Properties().durability(480).rarity(Rarity.UNCOMMON)));

    /**
     * 420 uses, slightly fewer than the bow.
     */
    public static final DeferredHolder<Item, Item> SIEGE_CROSSBOW =
            ITEMS.register("siege_crossbow", () -> new SiegeCrossbowItem(new Item.Properties().durability(420).rarity(Rarity.UNCOMMON)));

    // ------------------------------------------------------------------
    // Conjurer weapons & ammo
    // ------------------------------------------------------------------
    public static final DeferredHolder<Item, Item> ROCKET_LAUNCHER =
            ITEMS.register("rocket_launcher", () -> new RocketLauncherItem(new Item.Properties().durability(160).rarity(Rarity.RARE)));

    /**
     * With no durability the grenade can stack, and stacksTo(16) caps a stack at 16 instead of the
     * default 64.
     */
    public static final DeferredHolder<Item, Item> FRAG_GRENADE =
            ITEMS.register("frag_grenade", () -> new FragGrenadeItem(new Item.Properties().stacksTo(16)));

    /**
     * EPIC, like the meteor staff and thunder hammer, is the top rarity used in this class; 220
     * uses.
     */
    public static final DeferredHolder<Item, Item> RAILGUN =
            ITEMS.register("railgun", () -> new RailgunItem(new Item.Properties().durability(220).rarity(Rarity.EPIC)));

    public static final DeferredHolder<Item, Item> METEOR_STAFF =
            ITEMS.register("meteor_staff", () -> new MeteorStaffItem(new Item.Properties().durability(300).rarity(Rarity.EPIC)));

    /**
     * 600 uses, the highest durability in this class.
     */
    public static final DeferredHolder<Item, Item> FLAMETHROWER =
            ITEMS.register("flamethrower", () -> new FlamethrowerItem(new Item.Properties().durability(600).rarity(Rarity.RARE)));

    /**
     * Mines stack to 8, half of the grenade cap.
     */
    public static final DeferredHolder<Item, Item> PROXIMITY_MINE =
            ITEMS.register("proximity_mine", () -> new ProximityMineItem(new Item.Properties().stacksTo(8)));

    // ------------------------------------------------------------------
    // Novelty food
    // ------------------------------------------------------------------
    public static final DeferredHolder<Item, Item> SHIFTING_FLESH =
            ITEMS.register("shifting_flesh", () -> new Item(new Item.Properties().food(new FoodProperties.Builder()
                    .nutrition(4)
                    .saturationModifier(0.1F)
                    .alwaysEdible()
                    .effect(new MobEffectInstance(MobEffects.CONFUSION, 200, 0), 0.8F)
                    .effect(new MobEffectInstance(MobEffects.HUNGER, 300, 1), 0.6F)
                    .build())));

    // ------------------------------------------------------------------
    // Materials
    // ------------------------------------------------------------------
    public static final DeferredHolder<Item, Item> COSMIC_CORE =
            ITEMS.register("cosmic_core", () -> new Item(new Item.Properties().rarity(Rarity.EPIC).stacksTo(16).fireResistant()));

    // ------------------------------------------------------------------
    // Spawn eggs
    // ------------------------------------------------------------------
    public static final DeferredHolder<Item, Item> SHAPESHIFTER_SPAWN_EGG =
            ITEMS.register("shapeshifter_spawn_egg", () -> new DeferredSpawnEggItem(ModEntities.SHAPESHIFTER, 0x1A1E24, 0x5CD6E0, new Item.Properties()));
}
