/*
 * Tells the client which DungeonType look and boss flag to apply to an entity id, sending the type
 * as its ordinal in one byte. The client handler checks the ordinal against DungeonType.values()
 * before storing it with DungeonLooks, so an unknown type is dropped instead of throwing.
 */
package com.renmeza.fortressgolem.network;

import com.renmeza.fortressgolem.client.dungeon.DungeonLooks;
import com.renmeza.fortressgolem.dungeon.DungeonType;

import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.fml.DistExecutor;
import net.minecraftforge.network.NetworkEvent;

/** Tells the client which dungeon type an entity belongs to and whether it is a boss. */
public record DungeonLookPacket(int entity, int type, boolean boss) {
    public static void encode(DungeonLookPacket packet, FriendlyByteBuf buf) {
        buf.m_130130_(packet.entity);
        // writeByte keeps only the low eight bits and readByte returns a signed value, so ordinals
        // above 127 cannot round-trip. For example, 130 reads back as -126, and the range check
        // discards it.
        buf.writeByte(packet.type);
        buf.writeBoolean(packet.boss);
    }

    public static DungeonLookPacket decode(FriendlyByteBuf buf) {
        return new DungeonLookPacket(buf.m_130242_(), buf.readByte(), buf.readBoolean());
    }

    public static void handle(DungeonLookPacket packet, Supplier<NetworkEvent.Context> contextSupplier) {
        NetworkEvent.Context context = contextSupplier.get();
        context.enqueueWork(() -> DistExecutor.unsafeRunWhenOn(Dist.CLIENT,
                () -> () -> {
                    DungeonType[] types = DungeonType.values();
                    if (packet.type >= 0 && packet.type < types.length) {
                        DungeonLooks.set(packet.entity, types[packet.type], packet.boss);
                    }
                }));
        context.setPacketHandled(true);
    }
}
