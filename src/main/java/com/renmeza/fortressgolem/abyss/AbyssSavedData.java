/*
 * Keeps four values of the Abyss world state in the level's saved data: whether the structures
 * were built, whether the arena is damaged, whether a restore is running and how far it has got.
 * Each mutator calls setDirty so the change is written on the next save.
 */
package com.renmeza.fortressgolem.abyss;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.level.saveddata.SavedData;

/**
 * Estado persistente del Abismo: si ya se construyó, si la arena está dañada y el
 * progreso de su restauración.
 */
public class AbyssSavedData extends SavedData {

    public static final String NAME = "fortressgolem_abyss";

    private boolean built;
    private boolean restoring;
    private int restoreIndex;
    private boolean damaged;

    /**
     * Keys missing from the tag read as false or 0, so an empty tag gives an unbuilt, undamaged
     * state.
     */
    public static AbyssSavedData load(CompoundTag tag) {
        AbyssSavedData data = new AbyssSavedData();
        data.built = tag.getBoolean("Built");
        data.restoring = tag.getBoolean("Restoring");
        data.restoreIndex = tag.getInt("RestoreIndex");
        data.damaged = tag.getBoolean("Damaged");
        return data;
    }

    @Override
    public CompoundTag save(CompoundTag tag) {
        tag.putBoolean("Built", built);
        tag.putBoolean("Restoring", restoring);
        tag.putInt("RestoreIndex", restoreIndex);
        tag.putBoolean("Damaged", damaged);
        return tag;
    }

    public boolean isBuilt() {
        return built;
    }

    public void setBuilt() {
        built = true;
        setDirty();
    }

    public boolean isRestoring() {
        return restoring;
    }

    public int restoreIndex() {
        return restoreIndex;
    }

    public boolean isDamaged() {
        return damaged;
    }

    /** Marca la arena como dañada. */
    public void markDamaged() {
        // Only a real change marks the data dirty, so repeated damage reports cost nothing.
        if (!damaged) {
            damaged = true;
            setDirty();
        }
    }

    /** Empieza la restauración desde el principio. */
    public void startRestore() {
        damaged = false;
        restoring = true;
        restoreIndex = 0;
        setDirty();
    }

    /** Avanza la restauración; termina cuando {@code done} es cierto. */
    public void advanceRestore(int index, boolean done) {
        restoreIndex = index;
        // Passing done as true ends the restore and keeps the final index.
        restoring = !done;
        setDirty();
    }
}
