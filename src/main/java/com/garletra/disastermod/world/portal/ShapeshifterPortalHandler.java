package com.garletra.disastermod.world.portal;

import com.garletra.disastermod.GarletraMod;
import com.garletra.disastermod.registry.ModBlocks;
import com.garletra.disastermod.registry.ModDimensions;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Optional;
import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.Level;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.event.entity.player.PlayerInteractEvent;
import net.neoforged.neoforge.event.tick.ServerTickEvent;

/**
 * Drives portal-creation ignition and entity teleportation.
 *
 * Lighting: a water bucket used against a framed hollow in a dimension where
 * portals are allowed "lights" it, converting the interior to portal blocks. The
 * event is cancelled so no water is placed, and the bucket is emptied.
 *
 * Travel: players stand in the portal ~3 seconds (accelerated in creative),
 * everything else travels in half a second. The entity is then handed to
 * {@link ShapeshifterTeleporter}.
 */
@EventBusSubscriber(modid = "groszkowomod")
public final class ShapeshifterPortalHandler {

    /** Ticks a non-creative player must remain in the portal to travel (~3s). */
    private static final int PLAYER_DWELL = 60;
    /** Ticks any other entity must remain inside to travel (~0.5s). */
    private static final int MOB_DWELL = 10;
    /** Portal cooldown granted after travel so nobody bounces between dimensions. */
    private static final int PORTAL_COOLDOWN = 200;

    /** Per-entity dwell counters keyed by entity UUID, dropped once an entity is no longer seen in a portal. */
    private static final Map<UUID, Dwell> DWELL = new HashMap<>();

    private ShapeshifterPortalHandler() {
    }

    /**
     * ticks counts the game ticks spent in a portal. lastSeen is the level game time of the latest one.
     */
    private static final class Dwell {
        int ticks;
        long lastSeen;
    }

    // ---------------------------------------------------------------- ignition

    @SubscribeEvent
    public static void onRightClickBlock(PlayerInteractEvent.RightClickBlock event) {
        Player player = event.getEntity();
        ItemStack stack = event.getItemStack();
        // Any other item leaves the click to vanilla.
        if (!stack.is(Items.WATER_BUCKET)) {
            return;
        }
        // On the client nothing happens here and the event is not cancelled.
        if (!(event.getLevel() instanceof ServerLevel level)) {
            return;
        }
        // Only usable in dimensions that allow portals — and not when the frame
        // is already lit.
        if (!ShapeshifterPortalBlock.isPortalDimension(level)) {
            return;
        }
        // The hollow is the block in front of the clicked face, where the water would have gone.
        BlockPos target = event.getPos().relative(event.getFace());
        Optional<ShapeshifterPortalShape> shape = ShapeshifterPortalShape.find(level, target);
        // With no frame, or an already lit one, the event is left alone and vanilla pours the
        // water as usual.
        if (shape.isEmpty() || shape.get().isComplete(level)) {
            return;
        }

        shape.get().createPortalBlocks(level);
        // The shape's centre is registered, so PortalRegistry.findNearest can return this portal
        // later.
        PortalRegistry.get(level).add(shape.get().centre());
        level.playSound(null, target, SoundEvents.BUBBLE_COLUMN_UPWARDS_INSIDE, SoundSource.BLOCKS, 1.0F, 0.6F);
        level.playSound(null, target, SoundEvents.BEACON_ACTIVATE, SoundSource.BLOCKS, 0.7F, 1.6F);

        // The water is used up: outside creative the player is left with an empty bucket.
        if (!player.getAbilities().instabuild) {
            // Creative players keep the water bucket.
            player.setItemInHand(event.getHand(), new ItemStack(Items.BUCKET));
        }
        // Cancel so vanilla does not pour water over the new portal blocks.
        event.setCanceled(true);
        // SUCCESS marks the click as handled even though it was cancelled.
        event.setCancellationResult(InteractionResult.SUCCESS);

        GarletraMod.LOGGER.info("Player {} lit a shapeshifter portal at {}",
                player.getGameProfile().getName(), shape.get().centre());
    }

    // ----------------------------------------------------------------- travel

    /**
     * Called for each entity touching a portal block. Accumulates dwell time and,
     * at the threshold, hands the entity to the teleporter.
     */
    public static void handleEntityInPortal(ServerLevel level, Entity entity, BlockPos portalPos) {
        // While the cooldown lasts, no dwell is counted. A fresh arrival must step out and wait
        // for it to expire before travelling back.
        if (entity.isOnPortalCooldown()) {
            // Just arrived — keep the cooldown up while they stand in the portal.
            entity.setPortalCooldown(PORTAL_COOLDOWN);
            return;
        }
        // Counters are keyed by UUID across all levels. At most one counter exists per entity.
        Dwell dwell = DWELL.computeIfAbsent(entity.getUUID(), id -> new Dwell());
        // An entity touching several portal blocks is reported once per block; each game tick
        // counts once.
        if (dwell.ticks > 0 && dwell.lastSeen == level.getGameTime()) {
            return;
        }
        dwell.lastSeen = level.getGameTime();
        dwell.ticks++;

        int needed = entity instanceof Player ? PLAYER_DWELL : MOB_DWELL;
        // Creative players need only MOB_DWELL (10 ticks).
        if (entity instanceof Player player && player.getAbilities().instabuild) {
            needed = MOB_DWELL; // creative players skip the linger
        }
        if (dwell.ticks < needed) {
            return;
        }
        // The counter is dropped before travel, so a failed transfer starts the next attempt from
        // zero.
        DWELL.remove(entity.getUUID());
        travel(level, entity, portalPos);
    }

    /** The level a portal in this level leads to, or null when that level is missing. */
    static ServerLevel destination(ServerLevel level) {
        MinecraftServer server = level.getServer();
        // Every dimension other than the planet leads to the planet. The planet always leads to
        // the overworld.
        boolean goingToPlanet = level.dimension() != ModDimensions.SHAPESHIFTER_PLANET;
        ResourceKey<Level> targetKey = goingToPlanet ? ModDimensions.SHAPESHIFTER_PLANET : Level.OVERWORLD;
        return server.getLevel(targetKey);
    }

    private static void travel(ServerLevel level, Entity entity, BlockPos portalPos) {
        ServerLevel target = destination(level);
        // No cooldown has been set yet. The entity keeps dwelling and retries after another full
        // dwell.
        if (target == null) {
            GarletraMod.LOGGER.error("Shapeshifter dimension is missing; cannot teleport {}", entity);
            return;
        }

        // The axis is read from the touched block if it is still a portal. Otherwise it falls back
        // to X.
        Direction.Axis axis = level.getBlockState(portalPos).is(ModBlocks.SHAPESHIFTER_PORTAL.get())
                ? level.getBlockState(portalPos).getValue(ShapeshifterPortalBlock.AXIS) : Direction.Axis.X;

        // Move through our own teleporter. Cooldown is set before the transfer and
        // again on the destination entity instance after it.
        entity.setPortalCooldown(PORTAL_COOLDOWN);
        // changeDimension may return a different instance, or null. The cooldown is therefore set
        // on both the old and the new one.
        Entity moved = entity.changeDimension(new ShapeshifterTeleporter(axis).getTransition(entity, target));
        if (moved != null) {
            moved.setPortalCooldown(PORTAL_COOLDOWN);
            target.playSound(null, moved.blockPosition(), SoundEvents.BEACON_POWER_SELECT, SoundSource.PLAYERS, 0.8F, 0.7F);
        }
    }

    // ---------------------------------------------------------- dwell housekeeping

    @SubscribeEvent
    public static void onServerTick(ServerTickEvent.Post event) {
        if (DWELL.isEmpty()) {
            return;
        }
        // Drop counters for anyone who has stepped out of every portal. lastSeen is
        // refreshed each tick an entity contributes to dwell, so a stale stamp means
        // they left.
        long now = event.getServer().overworld().getGameTime();
        // Entries are removed through the iterator, so the map is not changed behind the loop.
        Iterator<Map.Entry<UUID, Dwell>> it = DWELL.entrySet().iterator();
        while (it.hasNext()) {
            Map.Entry<UUID, Dwell> entry = it.next();
            // A counter unseen for more than 4 ticks is dropped. Stepping out for 5 ticks resets
            // the dwell.
            if (now - entry.getValue().lastSeen > 4L) {
                it.remove();
            }
        }
    }

    /** Current dwell tick count of an entity, or 0 when it has none. */
    public static int dwellTicks(Entity entity) {
        // The result is also 0 right after travel or after the counter expired.
        Dwell dwell = DWELL.get(entity.getUUID());
        return dwell == null ? 0 : dwell.ticks;
    }
}
