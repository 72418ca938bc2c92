// Stand-in for Minecraft's SynchedEntityData, written from this mod's calls; not the real class.
package net.minecraft.network.syncher;

import java.util.HashMap;
import java.util.Map;
import java.util.Objects;

import net.minecraft.world.entity.Entity;

/**
 * An entity's synched values: a map from typed accessor ids to values. Ids are handed out per entity class,
 * continuing after the ids of its superclasses, as the game does. Values must be defined before use.
 */
public class SynchedEntityData {
    private static final Map<Class<?>, Integer> ID_POOL = new HashMap<>();
    private static final int MAX_ID_VALUE = 254;

    private final Entity entity;
    private final Map<Integer, DataItem<?>> itemsById = new HashMap<>();
    private boolean dirty;

    public SynchedEntityData(Entity entity) {
        this.entity = entity;
    }

    /** defineId(entityClass, serializer) */
    public static <T> EntityDataAccessor<T> m_135353_(Class<? extends Entity> clazz, EntityDataSerializer<T> serializer) {
        synchronized (ID_POOL) {
            int id;
            if (ID_POOL.containsKey(clazz)) {
                id = ID_POOL.get(clazz) + 1;
            } else {
                int base = 0;
                Class<?> c = clazz;
                while (c != Entity.class && c != null) {
                    c = c.getSuperclass();
                    if (ID_POOL.containsKey(c)) {
                        base = ID_POOL.get(c) + 1;
                        break;
                    }
                }
                id = base;
            }
            if (id > MAX_ID_VALUE) throw new IllegalArgumentException("Data value id is too big with " + id + "! (Max is " + MAX_ID_VALUE + ")");
            ID_POOL.put(clazz, id);
            return serializer.m_135021_(id);
        }
    }

    /** define(accessor, initial value) */
    public <T> void m_135372_(EntityDataAccessor<T> key, T value) {
        int id = key.m_135015_();
        if (id > MAX_ID_VALUE) throw new IllegalArgumentException("Data value id is too big with " + id + "! (Max is " + MAX_ID_VALUE + ")");
        if (itemsById.containsKey(id)) throw new IllegalArgumentException("Duplicate id value for " + id + "!");
        itemsById.put(id, new DataItem<>(key, value));
    }

    @SuppressWarnings("unchecked")
    private <T> DataItem<T> item(EntityDataAccessor<T> key) {
        DataItem<?> item = itemsById.get(key.m_135015_());
        if (item == null) {
            throw new IllegalArgumentException("Could not find data item " + key + " for " + entity);
        }
        return (DataItem<T>) item;
    }

    /** get */
    public <T> T m_135370_(EntityDataAccessor<T> key) { return item(key).value; }

    /** set: stores and marks dirty when the value changes */
    public <T> void m_135381_(EntityDataAccessor<T> key, T value) { m_276349_(key, value, false); }

    /** set(key, value, force) */
    public <T> void m_276349_(EntityDataAccessor<T> key, T value, boolean force) {
        DataItem<T> item = item(key);
        if (force || !Objects.equals(value, item.value)) {
            item.value = value;
            item.dirty = true;
            dirty = true;
        }
    }

    /** Takes the other entity's values for the ids defined here, as a client applies the server's data packets. */
    public void assignValues(SynchedEntityData from) {
        for (DataItem<?> item : from.itemsById.values()) {
            if (itemsById.containsKey(item.accessor.m_135015_())) assign(item);
        }
    }

    private <T> void assign(DataItem<T> item) { m_135381_(item.accessor, item.value); }

    /** One defined value. */
    public static class DataItem<T> {
        final EntityDataAccessor<T> accessor;
        T value;
        boolean dirty;

        DataItem(EntityDataAccessor<T> accessor, T value) {
            this.accessor = accessor;
            this.value = value;
        }
    }
}
