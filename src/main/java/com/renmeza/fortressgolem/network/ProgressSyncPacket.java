/*
 * Carries a boss count, a restored count and a list of lore strings from the server to the client,
 * where handle passes them to ClientProgress.set on the client's main thread.
 */
package com.renmeza.fortressgolem.network;

import com.renmeza.fortressgolem.client.ClientProgress;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.fml.DistExecutor;
import net.minecraftforge.network.NetworkEvent;

/** Syncs boss-kill / restored-part progress and lore entries to the client. */
public record ProgressSyncPacket(int bosses, int restored, List<String> lore) {

    /**
     * Writes bosses, then restored, then the lore count ahead of the strings, which is the order
     * decode reads them back. An empty lore list writes only the count 0.
     */
    public static void encode(ProgressSyncPacket p, FriendlyByteBuf buf) {
        buf.m_130130_(p.bosses);
        buf.m_130130_(p.restored);
        buf.m_130130_(p.lore.size());
        p.lore.forEach(buf::m_130070_);
    }

    public static ProgressSyncPacket decode(FriendlyByteBuf buf) {
        int bosses = buf.m_130242_();
        int restored = buf.m_130242_();
        int n = buf.m_130242_();
        List<String> lore = new ArrayList<>(n);
        for (int i = 0; i < n; i++) lore.add(buf.m_130277_());
        return new ProgressSyncPacket(bosses, restored, lore);
    }

    /**
     * The work is queued to the main thread and runs only on the client dist, so a server never
     * loads ClientProgress. The packet is marked handled at once, before the queued task has run.
     */
    public static void handle(ProgressSyncPacket p, Supplier<NetworkEvent.Context> ctx) {
        ctx.get().enqueueWork(() -> DistExecutor.unsafeRunWhenOn(Dist.CLIENT,
                () -> () -> ClientProgress.set(p.bosses, p.restored, p.lore)));
        ctx.get().setPacketHandled(true);
    }
}
