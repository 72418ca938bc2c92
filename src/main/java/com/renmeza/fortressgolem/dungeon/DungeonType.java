/*
 * The dungeon kinds, each with a fixed string id, one bit in the progress mask and a translation
 * key for its name.
 */
package com.renmeza.fortressgolem.dungeon;

import net.minecraft.network.chat.Component;

import org.jetbrains.annotations.Nullable;

/**
 * The kinds of dungeon, each known by its id in saves and loot tables.
 */
public enum DungeonType {
    TOWER("tower"),
    CATACOMBS("catacombs"),
    CASTLE("castle"),
    SANCTUARY("sanctuary"),
    BASTION("bastion"),
    LUNAR_CIRCLE("lunar_circle");

    /** The bits of the first five dungeons; all set earns "Runic Explorer". */
    public static final int ALL_DUNGEONS = 0b11111;

    public final String id;

    DungeonType(String id) {
        this.id = id;
    }

    /** This dungeon's bit in the {@link com.renmeza.fortressgolem.progress.CustodianProgress} mask. */
    public int bit() {
        // The bit comes from the ordinal: TOWER 1, CATACOMBS 2, CASTLE 4, SANCTUARY 8, BASTION 16,
        // LUNAR_CIRCLE 32. Reordering the constants would change what stored masks mean.
        return 1 << ordinal();
    }

    public Component displayName() {
        return Component.m_237115_("dungeon.fortressgolem." + id);
    }

    @Nullable
    public static DungeonType byId(String id) {
        for (DungeonType t : values()) {
            if (t.id.equals(id)) return t;
        }
        return null;
    }
}
