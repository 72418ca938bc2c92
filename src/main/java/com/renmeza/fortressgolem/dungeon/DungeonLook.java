/*
 * Writes a dungeon marker into an entity's persistent data and reads it back, treating the
 * mini-boss key written by MiniBosses as a marker too.
 */
package com.renmeza.fortressgolem.dungeon;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.entity.Entity;

import org.jetbrains.annotations.Nullable;

/** Marks mobs with their dungeon and reads the mark back. */
public final class DungeonLook {

    public static final String TAG = "fortressgolem_dungeon";

    private DungeonLook() {}

    /** The dungeon a mob belongs to — a marked dungeon mob or a mini-boss alike. */
    @Nullable
    public static DungeonType of(Entity entity) {
        CompoundTag data = entity.getPersistentData();
        // When both keys are present the mini-boss key wins, and an id that byId cannot match
        // gives null either way.
        if (data.m_128441_(MiniBosses.TAG)) {
            return DungeonType.byId(data.m_128461_(MiniBosses.TAG));
        }
        return data.m_128441_(TAG) ? DungeonType.byId(data.m_128461_(TAG)) : null;
    }

    /** True only for a dungeon's mini-boss. */
    public static boolean isBoss(Entity entity) {
        return entity.getPersistentData().m_128441_(MiniBosses.TAG);
    }

    /**
     * Only TAG is written here, so a mob marked this way is never reported by isBoss.
     */
    public static void mark(Entity entity, DungeonType type) {
        entity.getPersistentData().m_128359_(TAG, type.id);
    }
}
