// Stand-in for Minecraft's FriendlyByteBuf (host engine, not served here): only what this mod calls.
package net.minecraft.network;

import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.UUID;
import net.minecraft.core.BlockPos;
import net.minecraft.resources.ResourceLocation;

/**
 * A packet buffer over a growable byte array (no netty): writes append at the writer index, reads take
 * from the reader index, so one buffer can be encoded and then decoded. Big-endian, like the game.
 */
public class FriendlyByteBuf {
    private byte[] data;
    private int readerIndex;
    private int writerIndex;

    public FriendlyByteBuf() {
        this.data = new byte[64];
    }

    /** A buffer to read the given bytes from. */
    public FriendlyByteBuf(byte[] bytes) {
        this.data = bytes.clone();
        this.writerIndex = bytes.length;
    }

    public int readableBytes() { return writerIndex - readerIndex; }
    public boolean isReadable() { return readableBytes() > 0; }
    public int readerIndex() { return readerIndex; }
    public int writerIndex() { return writerIndex; }

    /** The written bytes not read yet. */
    public byte[] toByteArray() {
        return Arrays.copyOfRange(data, readerIndex, writerIndex);
    }

    public FriendlyByteBuf writeByte(int v) {
        if (writerIndex == data.length) data = Arrays.copyOf(data, Math.max(64, data.length * 2));
        data[writerIndex++] = (byte) v;
        return this;
    }

    public byte readByte() {
        if (readerIndex >= writerIndex) throw new IndexOutOfBoundsException("No readable bytes left");
        return data[readerIndex++];
    }

    public FriendlyByteBuf writeBoolean(boolean v) { return writeByte(v ? 1 : 0); }
    public boolean readBoolean() { return readByte() != 0; }

    public FriendlyByteBuf writeShort(int v) { return writeByte(v >> 8).writeByte(v); }
    public short readShort() { return (short) ((readByte() & 0xFF) << 8 | readByte() & 0xFF); }

    public FriendlyByteBuf writeInt(int v) { return writeShort(v >> 16).writeShort(v); }
    public int readInt() { return (readShort() & 0xFFFF) << 16 | readShort() & 0xFFFF; }

    public FriendlyByteBuf writeLong(long v) { return writeInt((int) (v >> 32)).writeInt((int) v); }
    public long readLong() { return (long) readInt() << 32 | readInt() & 0xFFFFFFFFL; }

    public FriendlyByteBuf writeFloat(float v) { return writeInt(Float.floatToIntBits(v)); }
    public float readFloat() { return Float.intBitsToFloat(readInt()); }

    public FriendlyByteBuf writeDouble(double v) { return writeLong(Double.doubleToLongBits(v)); }
    public double readDouble() { return Double.longBitsToDouble(readLong()); }

    /** Seven bits a byte, low bits first, the high bit set while more follow. */
    public FriendlyByteBuf writeVarInt(int v) {
        while ((v & ~0x7F) != 0) {
            writeByte(v & 0x7F | 0x80);
            v >>>= 7;
        }
        return writeByte(v);
    }

    public int readVarInt() {
        int value = 0;
        for (int shift = 0; ; shift += 7) {
            if (shift >= 35) throw new RuntimeException("VarInt too big");
            byte b = readByte();
            value |= (b & 0x7F) << shift;
            if ((b & 0x80) == 0) return value;
        }
    }

    public FriendlyByteBuf writeEnum(Enum<?> value) { return writeVarInt(value.ordinal()); }

    public <T extends Enum<T>> T readEnum(Class<T> type) {
        return type.getEnumConstants()[readVarInt()];
    }

    public FriendlyByteBuf writeByteArray(byte[] bytes) {
        writeVarInt(bytes.length);
        for (byte b : bytes) writeByte(b);
        return this;
    }

    public byte[] readByteArray() {
        // The length prefix is not checked against the bytes left; Minecraft's readByteArray
        // throws when the length is larger than the readable bytes.
        byte[] bytes = new byte[readVarInt()];
        for (int i = 0; i < bytes.length; i++) bytes[i] = readByte();
        return bytes;
    }

    public FriendlyByteBuf writeUtf(String s) { return writeByteArray(s.getBytes(StandardCharsets.UTF_8)); }
    /**
     * No length limit is checked; Minecraft's readUtf rejects strings longer than 32767
     * characters.
     */
    public String readUtf() { return new String(readByteArray(), StandardCharsets.UTF_8); }

    public FriendlyByteBuf writeUUID(UUID id) {
        return writeLong(id.getMostSignificantBits()).writeLong(id.getLeastSignificantBits());
    }

    public UUID readUUID() { return new UUID(readLong(), readLong()); }

    public FriendlyByteBuf writeResourceLocation(ResourceLocation id) { return writeUtf(id.toString()); }
    public ResourceLocation readResourceLocation() { return ResourceLocation.parse(readUtf()); }

    public FriendlyByteBuf writeBlockPos(BlockPos pos) {
        // Three ints, twelve bytes; Minecraft packs the position into one long, so the two byte
        // layouts differ.
        return writeInt(pos.getX()).writeInt(pos.getY()).writeInt(pos.getZ());
    }

    public BlockPos readBlockPos() { return new BlockPos(readInt(), readInt(), readInt()); }
}
