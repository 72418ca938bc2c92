/*
 * Sends a whole refuge shop view to the client: a free flag, an island size, and rows made of an
 * upgrade index, a status byte and a list of cost stacks. On the client the decoded packet goes
 * unchanged to RefugeTableScreen.show. The row data is nested, so encode and decode walk two
 * levels of counted lists in matching order.
 */
package com.renmeza.fortressgolem.network;

import com.renmeza.fortressgolem.client.RefugeTableScreen;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.fml.DistExecutor;
import net.minecraftforge.network.NetworkEvent;

/** Server -> client: opens the refuge menu with the player's current shop rows. */
public record RefugeTablePacket(List<RefugeTablePacket.Row> rows, boolean free, int islandSize) {

    /**
     * @param status the row's purchase state code.
     * @param cost   the items the next purchase costs.
     */
    public record Row(int upgrade, byte status, List<ItemStack> cost) {}

    /**
     * Writes free, islandSize and the row count first, then for each row its upgrade, status and
     * cost count followed by the stacks. decode mirrors this field by field, so a change on one
     * side needs the same change on the other.
     */
    public static void encode(RefugeTablePacket p, FriendlyByteBuf buf) {
        buf.writeBoolean(p.free);
        buf.m_130130_(p.islandSize);
        buf.m_130130_(p.rows.size());
        for (Row r : p.rows) {
            buf.m_130130_(r.upgrade);
            buf.writeByte(r.status);
            buf.m_130130_(r.cost.size());
            for (ItemStack s : r.cost) buf.m_130055_(s);
        }
    }

    public static RefugeTablePacket decode(FriendlyByteBuf buf) {
        boolean free = buf.readBoolean();
        int islandSize = buf.m_130242_();
        int n = buf.m_130242_();
        // The counts read from the buffer size the lists up front. A count of 0 gives an empty
        // list and skips its loop.
        List<Row> rows = new ArrayList<>(n);
        for (int i = 0; i < n; i++) {
            int upgrade = buf.m_130242_();
            byte status = buf.readByte();
            int m = buf.m_130242_();
            List<ItemStack> cost = new ArrayList<>(m);
            // Each row's stacks are read right after that row's own count and before the next row
            // starts, so rows may carry cost lists of different lengths.
            for (int j = 0; j < m; j++) cost.add(buf.m_130267_());
            rows.add(new Row(upgrade, status, cost));
        }
        return new RefugeTablePacket(rows, free, islandSize);
    }

    /**
     * Runs only on the client dist and from the main thread, so a server never loads
     * RefugeTableScreen.
     */
    public static void handle(RefugeTablePacket p, Supplier<NetworkEvent.Context> ctx) {
        ctx.get().enqueueWork(() -> DistExecutor.unsafeRunWhenOn(Dist.CLIENT, () -> () -> RefugeTableScreen.show(p)));
        ctx.get().setPacketHandled(true);
    }
}
