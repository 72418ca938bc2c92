/*
 * Drives the wing stand screen in a loop: the server sends Open with the mounted wings' style and
 * one level per WingUpgrades.Stat, the client answers with Action, and apply changes the wings and
 * sends a fresh Open back. STYLE and UPGRADE are the two Action kinds, and any other kind does
 * nothing. Every change is written into the ItemStack held by the block entity before
 * stand.changed() is called, and the reply is built from that same stack, so the screen shows the
 * state that was just stored.
 */
package com.renmeza.fortressgolem.network;

import com.renmeza.fortressgolem.block.WingStandBlockEntity;
import com.renmeza.fortressgolem.client.WingStandScreen;
import com.renmeza.fortressgolem.item.WingUpgrades;

import java.util.List;
import java.util.function.Supplier;

import net.minecraft.ChatFormatting;
import net.minecraft.core.BlockPos;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.fml.DistExecutor;
import net.minecraftforge.network.NetworkEvent;

/** Screen sync + actions for the wing stand. */
public final class WingStandPackets {

    /**
     * Action.kind codes. Encode sends kind with writeByte, so a code must fit in a signed byte to
     * arrive unchanged.
     */
    public static final int STYLE = 0;
    public static final int UPGRADE = 1;

    private WingStandPackets() {}

    /** Server -> client: opens the screen with the mounted wings' current state. */
    public record Open(BlockPos pos, int style, int[] levels) {
        /**
         * Fills levels in Stat.values() order, so levels[i] belongs to the stat with ordinal i.
         * Action.arg uses the same index, so in an UPGRADE, arg 1 names the second stat.
         */
        public static Open of(BlockPos pos, ItemStack wings) {
            WingUpgrades.Stat[] stats = WingUpgrades.Stat.values();
            int[] levels = new int[stats.length];
            for (int i = 0; i < stats.length; i++) levels[i] = WingUpgrades.level(wings, stats[i]);
            return new Open(pos, WingUpgrades.style(wings), levels);
        }

        /**
         * Writes pos, style and the levels array in the order that decode reads them.
         */
        public static void encode(Open p, FriendlyByteBuf buf) {
            buf.m_130064_(p.pos);
            buf.m_130130_(p.style);
            buf.m_130089_(p.levels);
        }

        public static Open decode(FriendlyByteBuf buf) {
            return new Open(buf.m_130135_(), buf.m_130242_(), buf.m_130100_());
        }

        public static void handle(Open p, Supplier<NetworkEvent.Context> ctx) {
            ctx.get().enqueueWork(() -> DistExecutor.unsafeRunWhenOn(Dist.CLIENT, () -> () -> WingStandScreen.show(p)));
            ctx.get().setPacketHandled(true);
        }
    }

    /** Client -> server: change the style, or buy the next level of a stat (payment comes from the player). */
    public record Action(BlockPos pos, int kind, int arg) {
        public static void encode(Action p, FriendlyByteBuf buf) {
            buf.m_130064_(p.pos);
            buf.writeByte(p.kind);
            buf.m_130130_(p.arg);
        }

        public static Action decode(FriendlyByteBuf buf) {
            return new Action(buf.m_130135_(), buf.readByte(), buf.m_130242_());
        }

        public static void handle(Action p, Supplier<NetworkEvent.Context> ctx) {
            // The sender is read before queuing and captured by the task, and apply runs on the
            // main thread only when a sender exists.
            ServerPlayer player = ctx.get().getSender();
            ctx.get().enqueueWork(() -> { if (player != null) apply(player, p); });
            ctx.get().setPacketHandled(true);
        }
    }

    private static void apply(ServerPlayer player, Action p) {
        // A request is ignored when m_20275_ for the block centre exceeds 64.0, when the position
        // holds no WingStandBlockEntity, or when the stand has no wings. All of these checks come
        // before any change.
        if (player.m_20275_(p.pos.m_123341_() + 0.5, p.pos.m_123342_() + 0.5, p.pos.m_123343_() + 0.5) > 64.0) return;
        if (!(player.m_9236_().m_7702_(p.pos) instanceof WingStandBlockEntity stand) || !stand.hasWings()) return;
        ItemStack wings = stand.getWings();

        if (p.kind == STYLE) {
            // An out-of-range style index, or a request for the style already set, is dropped, so
            // no sound plays and no Open is sent.
            if (p.arg < 0 || p.arg >= WingUpgrades.STYLES.length || p.arg == WingUpgrades.style(wings)) return;
            WingUpgrades.setStyle(wings, p.arg);
            player.m_9236_().m_5594_(null, p.pos, SoundEvents.f_276532_, SoundSource.BLOCKS, 1f, 1.2f);
        } else if (p.kind == UPGRADE) {
            WingUpgrades.Stat[] stats = WingUpgrades.Stat.values();
            if (p.arg < 0 || p.arg >= stats.length) return;
            WingUpgrades.Stat stat = stats[p.arg];
            int next = WingUpgrades.level(wings, stat) + 1;
            // Level 3 is the cap: from level 3, next becomes 4 and the request ends here without
            // any charge.
            if (next > 3) return;
            List<ItemStack> cost = WingUpgrades.cost(stat, next);
            // When the f_35937_ flag of m_150110_() is set, the whole payment block is skipped and
            // the level is granted without cost.
            if (!player.m_150110_().f_35937_) {
                Inventory inv = player.m_150109_();
                // Every cost entry is checked against the inventory total before anything is
                // removed, so a player who is short of one item loses nothing and only sees the
                // red missing message.
                for (ItemStack c : cost) {
                    if (inv.m_18947_(c.m_41720_()) < c.m_41613_()) {
                        player.m_5661_(Component.m_237115_("message.fortressgolem.wing_stand.missing")
                                .m_130940_(ChatFormatting.RED), true);
                        return;
                    }
                }
                for (ItemStack c : cost) {
                    int left = c.m_41613_();
                    // Removal walks the slots from index 0 and takes from each matching stack
                    // until the required count is met. For a cost of 10 with matching stacks of 6
                    // and 8, it takes 6 from the first and 4 from the second.
                    for (int i = 0; i < inv.m_6643_() && left > 0; i++) {
                        ItemStack slot = inv.m_8020_(i);
                        if (slot.m_150930_(c.m_41720_())) {
                            int take = Math.min(left, slot.m_41613_());
                            slot.m_41774_(take);
                            left -= take;
                        }
                    }
                }
            }
            // The new level is stored only after payment has succeeded or been skipped.
            WingUpgrades.setLevel(wings, stat, next);
            player.m_9236_().m_5594_(null, p.pos, SoundEvents.f_11887_, SoundSource.BLOCKS, 1f, 1f);
            player.m_9236_().m_5594_(null, p.pos, SoundEvents.f_11739_, SoundSource.BLOCKS, 0.8f, 1.5f);
        } else return;

        // Reached only from a successful STYLE or UPGRADE branch. The final else returns, so an
        // unknown kind neither marks the stand changed nor resends Open.
        stand.changed();
        ModNetwork.sendTo(player, Open.of(p.pos, wings));
    }
}
