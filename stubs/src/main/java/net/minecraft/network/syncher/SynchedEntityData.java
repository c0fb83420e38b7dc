// Stand-in for Minecraft's SynchedEntityData (host engine, not served here): only what this mod calls.
package net.minecraft.network.syncher;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Objects;

/**
 * An entity's synced values by accessor id. Ids are numbered per class, after those of its superclasses,
 * as the game does. A holder that is a SyncedDataHolder is told of every changed value.
 */
public class SynchedEntityData {
    private static final Map<Class<?>, Integer> LAST_ID = new HashMap<>();
    private final Object entity;
    private final Map<Integer, Object> values;
    private boolean dirty;

    private SynchedEntityData(Object entity, Map<Integer, Object> values) {
        this.entity = entity;
        this.values = values;
    }

    public static synchronized <T> EntityDataAccessor<T> defineId(Class<?> owner, EntityDataSerializer<T> serializer) {
        int id = 0;
        if (LAST_ID.containsKey(owner)) {
            id = LAST_ID.get(owner) + 1;
        } else {
            for (Class<?> c = owner.getSuperclass(); c != null; c = c.getSuperclass()) {
                if (LAST_ID.containsKey(c)) {
                    id = LAST_ID.get(c) + 1;
                    break;
                }
            }
        }
        // No upper bound is checked; Minecraft throws once an id goes above 254.
        LAST_ID.put(owner, id);
        return new EntityDataAccessor<>(id, serializer);
    }

    public boolean hasItem(EntityDataAccessor<?> accessor) {
        return values.containsKey(accessor.id());
    }

    @SuppressWarnings("unchecked")
    public <T> T get(EntityDataAccessor<T> accessor) {
        if (!values.containsKey(accessor.id())) {
            throw new IllegalArgumentException("Unknown data id " + accessor.id() + " for " + entity.getClass().getName());
        }
        return (T) values.get(accessor.id());
    }

    public <T> void set(EntityDataAccessor<T> accessor, T value) {
        set(accessor, value, false);
    }

    public <T> void set(EntityDataAccessor<T> accessor, T value, boolean force) {
        if (force || !Objects.equals(get(accessor), value)) {
            values.put(accessor.id(), value);
            dirty = true;
            if (entity instanceof SyncedDataHolder holder) holder.onSyncedDataUpdated(accessor);
        }
    }

    public boolean isDirty() {
        return dirty;
    }

    public static class Builder {
        private final Object entity;
        private final Map<Integer, Object> values = new LinkedHashMap<>();

        public Builder(Object entity) {
            this.entity = entity;
        }

        public <T> Builder define(EntityDataAccessor<T> accessor, T value) {
            if (values.containsKey(accessor.id())) {
                throw new IllegalArgumentException("Duplicate id value for " + accessor.id() + "!");
            }
            values.put(accessor.id(), value);
            return this;
        }

        public SynchedEntityData build() {
            // Gaps in the ids are not checked; Minecraft's builder throws when an id below the
            // highest one was never defined.
            return new SynchedEntityData(entity, values);
        }
    }
}
