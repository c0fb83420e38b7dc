// Stand-in for Minecraft's NbtUtils (host engine, not served here): only what this mod calls.
package net.minecraft.nbt;

import java.util.Optional;
import java.util.UUID;
import net.minecraft.core.BlockPos;

public final class NbtUtils {
    private NbtUtils() {}

    /** A position as an int array [x, y, z]. */
    public static Tag writeBlockPos(BlockPos pos) {
        return new IntArrayTag(new int[] {pos.getX(), pos.getY(), pos.getZ()});
    }

    public static Optional<BlockPos> readBlockPos(CompoundTag tag, String key) {
        int[] xyz = tag.getIntArray(key);
        return xyz.length == 3 ? Optional.of(new BlockPos(xyz[0], xyz[1], xyz[2])) : Optional.empty();
    }

    /** A UUID as four ints, most significant first. */
    public static IntArrayTag createUUID(UUID uuid) {
        long most = uuid.getMostSignificantBits();
        long least = uuid.getLeastSignificantBits();
        return new IntArrayTag(new int[] {(int) (most >> 32), (int) most, (int) (least >> 32), (int) least});
    }

    public static UUID loadUUID(Tag tag) {
        if (!(tag instanceof IntArrayTag t) || t.size() != 4) {
            throw new IllegalArgumentException("Expected UUID-Array to be of length 4, but found " + tag);
        }
        int[] v = t.getAsIntArray();
        return new UUID((long) v[0] << 32 | v[1] & 0xFFFFFFFFL, (long) v[2] << 32 | v[3] & 0xFFFFFFFFL);
    }
}
