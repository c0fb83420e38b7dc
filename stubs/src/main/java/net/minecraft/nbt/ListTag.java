// Stand-in for Minecraft's ListTag (host engine, not served here): only what this mod calls.
package net.minecraft.nbt;

import java.util.AbstractList;
import java.util.ArrayList;
import java.util.List;

/** A list of tags of one type; typed getters return 0, "" or an empty tag on a mismatch. */
public class ListTag extends AbstractList<Tag> implements Tag {
    private final List<Tag> list = new ArrayList<>();
    private byte type = TAG_END;

    @Override
    public byte getId() {
        return TAG_LIST;
    }

    public int getElementType() {
        return type;
    }

    @Override
    public Tag get(int index) {
        return list.get(index);
    }

    @Override
    public Tag set(int index, Tag tag) {
        return list.set(index, tag);
    }

    @Override
    public void add(int index, Tag tag) {
        if (type == TAG_END) type = tag.getId();
        list.add(index, tag);
    }

    @Override
    public Tag remove(int index) {
        Tag removed = list.remove(index);
        if (list.isEmpty()) type = TAG_END;
        return removed;
    }

    @Override
    public int size() {
        return list.size();
    }

    private NumericTag numeric(int i) {
        // Any numeric element is converted here, so getInt reads a float element as its truncated
        // value; Minecraft's typed getters return 0 unless the element has exactly the requested
        // tag type.
        return i >= 0 && i < size() && list.get(i) instanceof NumericTag n ? n : IntTag.valueOf(0);
    }

    public int getInt(int i) { return numeric(i).getAsInt(); }
    public float getFloat(int i) { return numeric(i).getAsFloat(); }
    public double getDouble(int i) { return numeric(i).getAsDouble(); }

    public short getShort(int i) {
        return numeric(i).getAsShort();
    }

    public String getString(int i) {
        return i >= 0 && i < size() ? list.get(i).getAsString() : "";
    }

    public CompoundTag getCompound(int i) {
        return i >= 0 && i < size() && list.get(i) instanceof CompoundTag c ? c : new CompoundTag();
    }

    public ListTag getList(int i) {
        return i >= 0 && i < size() && list.get(i) instanceof ListTag l ? l : new ListTag();
    }

    public int[] getIntArray(int i) {
        return i >= 0 && i < size() && list.get(i) instanceof IntArrayTag t ? t.getAsIntArray() : new int[0];
    }

    @Override
    public ListTag copy() {
        ListTag copy = new ListTag();
        for (Tag tag : list) copy.add(tag.copy());
        return copy;
    }

    @Override
    public String toString() {
        return list.toString();
    }
}
