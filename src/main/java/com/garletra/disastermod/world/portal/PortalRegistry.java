package com.garletra.disastermod.world.portal;

import com.garletra.disastermod.registry.ModBlocks;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.core.HolderLookup;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.NbtUtils;
import net.minecraft.nbt.Tag;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.saveddata.SavedData;

/**
 * Per-level record of known shapeshifter portals, persisted in that level's saved
 * data. Entries are validated lazily and pruned when their block is gone.
 */
public class PortalRegistry extends SavedData {

    /**
     * This is the saved-data key. One record exists per level.
     */
    private static final String NAME = "groszkowomod_portals";

    private final List<BlockPos> portals = new ArrayList<>();

    public static PortalRegistry get(ServerLevel level) {
        // computeIfAbsent creates an empty registry the first time a level asks for one.
        return level.getDataStorage().computeIfAbsent(
                new SavedData.Factory<>(PortalRegistry::new, PortalRegistry::load), NAME);
    }

    public static PortalRegistry load(CompoundTag tag, HolderLookup.Provider levelRegistries) {
        PortalRegistry registry = new PortalRegistry();
        ListTag list = tag.getList("Portals", Tag.TAG_COMPOUND);
        for (int i = 0; i < list.size(); i++) {
            // An entry without a readable "Pos" becomes BlockPos.ZERO rather than being skipped.
            // findNearest prunes it if that spot is loaded and not a portal.
            registry.portals.add(NbtUtils.readBlockPos(list.getCompound(i), "Pos").orElse(BlockPos.ZERO));
        }
        return registry;
    }

    @Override
    public CompoundTag save(CompoundTag tag, HolderLookup.Provider levelRegistries) {
        ListTag list = new ListTag();
        for (BlockPos pos : portals) {
            CompoundTag entry = new CompoundTag();
            entry.put("Pos", NbtUtils.writeBlockPos(pos));
            list.add(entry);
        }
        tag.put("Portals", list);
        return tag;
    }

    public void add(BlockPos pos) {
        // The position is stored immutable so a caller's mutable position cannot change a stored
        // entry. contains also compares coordinates.
        BlockPos immutable = pos.immutable();
        // This is a linear scan, so duplicates are never stored.
        if (!portals.contains(immutable)) {
            portals.add(immutable);
            setDirty();
        }
    }

    public void remove(BlockPos pos) {
        if (portals.remove(pos.immutable())) {
            setDirty();
        }
    }

    /** Read-only snapshot of every known portal position. */
    public List<BlockPos> all() {
        // Callers get a copy, so changes to the registry afterwards do not show in it.
        return List.copyOf(portals);
    }

    /**
     * The closest known portal within {@code maxDistance} blocks of {@code origin},
     * or null. Drops entries whose block is loaded but no longer a portal block so
     * the registry stays honest.
     */
    public BlockPos findNearest(ServerLevel currentLevel, BlockPos origin, int maxDistance) {
        BlockPos closest = null;
        double bestDist = Double.MAX_VALUE;
        // Stale entries are collected and removed after the loop, since removing while iterating
        // would throw.
        List<BlockPos> stale = new ArrayList<>();
        for (BlockPos pos : portals) {
            // Unloaded entries cannot be checked without loading them, so they are never pruned
            // here.
            if (!currentLevel.isLoaded(pos)) {
                // Can't validate an unloaded position; trust it if it's nearby.
                double dist = origin.distSqr(pos);
                // Distances are compared squared; the double cast keeps maxDistance² from
                // overflowing int. Example: 16 gives 256.
                if (dist <= (double) maxDistance * maxDistance && dist < bestDist) {
                    bestDist = dist;
                    closest = pos;
                }
                continue;
            }
            // The stored anchor itself must still be a portal block, otherwise the entry is
            // dropped.
            if (!currentLevel.getBlockState(pos).is(ModBlocks.SHAPESHIFTER_PORTAL.get())) {
                stale.add(pos);
                continue;
            }
            double dist = origin.distSqr(pos);
            if (dist <= (double) maxDistance * maxDistance && dist < bestDist) {
                bestDist = dist;
                closest = pos;
            }
        }
        if (!stale.isEmpty()) {
            portals.removeAll(stale);
            setDirty();
        }
        return closest;
    }
}
