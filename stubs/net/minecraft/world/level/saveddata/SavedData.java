// Stand-in for Minecraft's SavedData, written from this mod's calls; not the real class.
package net.minecraft.world.level.saveddata;

import net.minecraft.nbt.CompoundTag;

/**
 * World data kept by a DimensionDataStorage. Subclasses write themselves in m_7176_ or save (either
 * override works: each calls the other).
 */
public abstract class SavedData {
    private boolean dirty;
    private boolean inSave;

    public CompoundTag m_7176_(CompoundTag tag) {
        if (inSave) return tag;
        inSave = true;
        try { return save(tag); } finally { inSave = false; }
    }

    public CompoundTag save(CompoundTag tag) {
        if (inSave) return tag;
        inSave = true;
        try { return m_7176_(tag); } finally { inSave = false; }
    }

    public void m_77762_() { m_77760_(true); }
    public void setDirty() { m_77762_(); }

    public void m_77760_(boolean dirty) { this.dirty = dirty; }

    public boolean m_77764_() { return dirty; } // isDirty
}
