// Stand-in for Minecraft's EntityDataSerializer, written from this mod's calls; not the real class.
package net.minecraft.network.syncher;

import net.minecraft.network.FriendlyByteBuf;

/** How one type of synched entity value is written, read and copied. */
public interface EntityDataSerializer<T> {
    /** write */
    void m_6856_(FriendlyByteBuf buf, T value);

    /** read */
    T m_6709_(FriendlyByteBuf buf);

    /** createAccessor */
    default EntityDataAccessor<T> m_135021_(int id) { return new EntityDataAccessor<>(id, this); }
}
