// Stand-in for Minecraft's IntProvider, written from this mod's calls; not the real class.
package net.minecraft.util.valueproviders;

import net.minecraft.util.RandomSource;

/** A source of ints in a range. */
public abstract class IntProvider {
    /** sample */
    public abstract int m_214085_(RandomSource random);
}
