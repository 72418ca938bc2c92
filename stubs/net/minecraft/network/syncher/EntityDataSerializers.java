// Stand-in for Minecraft's EntityDataSerializers, written from this mod's calls; not the real class.
package net.minecraft.network.syncher;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.world.level.block.state.BlockState;

/** The serializers of synched entity values. */
public final class EntityDataSerializers {
    /** BYTE */
    public static final EntityDataSerializer<Byte> f_135027_ = new EntityDataSerializer<>() {
        @Override public void m_6856_(FriendlyByteBuf buf, Byte v) { buf.writeByte(v); }
        @Override public Byte m_6709_(FriendlyByteBuf buf) { return buf.readByte(); }
    };

    /** INT */
    public static final EntityDataSerializer<Integer> f_135028_ = new EntityDataSerializer<>() {
        @Override public void m_6856_(FriendlyByteBuf buf, Integer v) { buf.m_130130_(v); }
        @Override public Integer m_6709_(FriendlyByteBuf buf) { return buf.m_130242_(); }
    };

    /** FLOAT */
    public static final EntityDataSerializer<Float> f_135029_ = new EntityDataSerializer<>() {
        @Override public void m_6856_(FriendlyByteBuf buf, Float v) { buf.writeFloat(v); }
        @Override public Float m_6709_(FriendlyByteBuf buf) { return buf.readFloat(); }
    };

    /** BLOCK_STATE: kept in process only (the value itself is shared, never written). */
    public static final EntityDataSerializer<BlockState> f_135034_ = new EntityDataSerializer<>() {
        // Throws in this stub, unlike Minecraft, whose block-state serializer writes the state's
        // registry id as a VarInt.
        @Override public void m_6856_(FriendlyByteBuf buf, BlockState v) {
            throw new UnsupportedOperationException("block states are not written to buffers here");
        }

        // Throws in this stub, whereas Minecraft reads that registry id back into a block state.
        @Override public BlockState m_6709_(FriendlyByteBuf buf) {
            throw new UnsupportedOperationException("block states are not read from buffers here");
        }
    };

    /** BOOLEAN */
    public static final EntityDataSerializer<Boolean> f_135035_ = new EntityDataSerializer<>() {
        @Override public void m_6856_(FriendlyByteBuf buf, Boolean v) { buf.writeBoolean(v); }
        @Override public Boolean m_6709_(FriendlyByteBuf buf) { return buf.readBoolean(); }
    };
}
