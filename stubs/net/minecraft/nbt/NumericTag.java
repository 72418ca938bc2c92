// Stand-in for Minecraft's NumericTag, written from this mod's calls; not the real class.
package net.minecraft.nbt;

/** A numeric tag, readable as any number type. */
public abstract class NumericTag implements Tag {
    /** getAsLong */
    public abstract long m_7046_();
    /** getAsInt */
    public abstract int m_7047_();
    /** getAsByte */
    public abstract byte m_7063_();
    /** getAsDouble */
    public abstract double m_7061_();
    /** getAsFloat */
    public abstract float m_7057_();
    /** getAsNumber */
    public abstract Number m_8103_();

    @Override
    public boolean equals(Object o) {
        return o != null && o.getClass() == getClass() && ((NumericTag) o).m_8103_().equals(m_8103_());
    }

    @Override
    public int hashCode() { return m_8103_().hashCode(); }
}
