// Stand-in for Minecraft's DimensionDataStorage (host engine, not served here): only what this mod calls.
package net.minecraft.world.level.storage;

import java.util.HashMap;
import java.util.Map;

import javax.annotation.Nullable;

import net.minecraft.core.HolderLookup;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.level.saveddata.SavedData;

/**
 * A level's saved data by name. {@link #save()} writes every dirty entry to its CompoundTag (kept in memory,
 * standing in for the data files); {@link #clearCache()} drops the live instances so the next lookup loads
 * them again from those tags, as a restart would.
 */
public class DimensionDataStorage {
    private final Map<String, SavedData> cache = new HashMap<>();
    private final Map<String, CompoundTag> files = new HashMap<>();
    @Nullable
    private final HolderLookup.Provider registries;

    public DimensionDataStorage(@Nullable HolderLookup.Provider registries) {
        this.registries = registries;
    }

    public <T extends SavedData> T computeIfAbsent(SavedData.Factory<T> factory, String name) {
        T data = get(factory, name);
        if (data == null) {
            data = factory.constructor().get();
            set(name, data);
        }
        return data;
    }

    @Nullable
    @SuppressWarnings("unchecked")
    public <T extends SavedData> T get(SavedData.Factory<T> factory, String name) {
        SavedData data = cache.get(name);
        if (data == null) {
            CompoundTag tag = files.get(name);
            if (tag == null) {
                return null;
            }
            data = factory.deserializer().apply(tag.copy(), registries);
            cache.put(name, data);
        }
        return (T) data;
    }

    public void set(String name, SavedData data) {
        cache.put(name, data);
    }

    public void save() {
        for (Map.Entry<String, SavedData> entry : cache.entrySet()) {
            if (entry.getValue().isDirty()) {
                files.put(entry.getKey(), entry.getValue().save(new CompoundTag(), registries));
                entry.getValue().setDirty(false);
            }
        }
    }

    /** Stand-in internal: the saved tag of an entry, or null when it was never saved. */
    @Nullable
    public CompoundTag savedTag(String name) {
        return files.get(name);
    }

    /** Stand-in internal: forget the live instances; saved tags stay. */
    public void clearCache() {
        cache.clear();
    }
}
