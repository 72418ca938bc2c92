/*
 * Block entity that holds one offered memento, the game time it was placed and who placed it.
 * offer, called from the block, checks and fills these fields. The static server tick waits until
 * the offering is old enough, then restores the boss or returns the item, and clears the fields.
 * Each change goes through changed, which marks the entity dirty and sends a block update so
 * clients see the offering; save, load and the update tag share the same fields.
 */
package com.renmeza.fortressgolem.block;

import com.renmeza.fortressgolem.entity.FortressGolemEntity;
import com.renmeza.fortressgolem.progress.CustodianBoss;
import com.renmeza.fortressgolem.progress.CustodianProgress;
import com.renmeza.fortressgolem.progress.GolemVoice;
import com.renmeza.fortressgolem.registry.ModBlockEntities;

import java.util.Comparator;
import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.protocol.Packet;
import net.minecraft.network.protocol.game.ClientGamePacketListener;
import net.minecraft.network.protocol.game.ClientboundBlockEntityDataPacket;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.Containers;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.AABB;

import org.jetbrains.annotations.Nullable;

/**
 * Holds the memento offered on a Memory Altar. The offering rises for {@link #OFFER_TICKS}; then
 * the boss it belongs to is restored for the player who offered it and their golem speaks.
 */
public class MemoryAltarBlockEntity extends BlockEntity {
    /** Length of the offering, the same four seconds the renderer animates over. */
    public static final int OFFER_TICKS = 80;

    /**
     * An empty stack means no offering is running; offer refuses a second one while this is
     * non-empty.
     */
    private ItemStack offering = ItemStack.f_41583_;
    /**
     * Game time when the offering began; kept after it ends and overwritten by the next offer.
     */
    private long startTime;
    /**
     * Null between offerings, or when the saved data had no offerer.
     */
    @Nullable private UUID offeredBy;

    public MemoryAltarBlockEntity(BlockPos pos, BlockState state) {
        super(ModBlockEntities.MEMORY_ALTAR.get(), pos, state);
    }

    public ItemStack getOffering() {
        return offering;
    }

    public long getStartTime() {
        return startTime;
    }

    /**
     * Takes one memento from the held stack and starts the offering; false if one is running or the
     * player has already restored the memento's boss.
     */
    public boolean offer(Player player, ItemStack held) {
        // A null boss means the item is no memento, which makes offer refuse it.
        CustodianBoss boss = CustodianBoss.byMemento(held.m_41720_());
        if (!offering.m_41619_() || boss == null
                || CustodianProgress.get(f_58857_.m_7654_()).isRestored(player.m_20148_(), boss)) return false;
        // Takes a one-item copy before shrinking the held stack, so the altar keeps its own stack.
        offering = held.m_255036_(1);
        if (!player.m_150110_().f_35937_) held.m_41774_(1);
        // Example: offered at game time 1000, the tick finishes it once the time reaches 1080,
        // four seconds later.
        startTime = f_58857_.m_46467_();
        offeredBy = player.m_20148_();
        f_58857_.m_5594_(null, f_58858_, SoundEvents.f_11887_, SoundSource.BLOCKS, 1.0F, 0.8F);
        changed();
        return true;
    }

    public static void serverTick(Level level, BlockPos pos, BlockState state, MemoryAltarBlockEntity altar) {
        if (!(level instanceof ServerLevel server) || altar.offering.m_41619_()
                || server.m_46467_() - altar.startTime < OFFER_TICKS) return;
        CustodianBoss boss = CustodianBoss.byMemento(altar.offering.m_41720_());
        // The offerer is looked up by UUID among this level's players; one who is offline or in
        // another level comes back null.
        Player offerer = altar.offeredBy == null ? null : server.m_46003_(altar.offeredBy);
        // The boss is restored only if the offerer is a server player and the progress store
        // accepts the restore.
        if (boss != null && offerer instanceof ServerPlayer player
                && CustodianProgress.get(server.m_7654_()).restore(player, boss)) {
            // Only golems owned by the offerer within 32 blocks count; the one closest to the
            // altar's position speaks, and if there is none, nobody speaks.
            server.m_6443_(FortressGolemEntity.class, new AABB(pos).m_82400_(32.0), g -> g.m_21830_(player))
                    .stream().min(Comparator.comparingDouble(g -> g.m_20275_(pos.m_123341_(), pos.m_123342_(), pos.m_123343_())))
                    .ifPresent(golem -> GolemVoice.sayRestore(golem, boss));
        } else if (offerer != null) {
            // Nothing was restored: the memento goes back to whoever offered it.
            if (!offerer.m_150109_().m_36054_(altar.offering)) offerer.m_36176_(altar.offering, false);
        } else {
            // With no offerer found, the memento drops one block above the altar.
            Containers.m_18992_(server, pos.m_123341_() + 0.5, pos.m_123342_() + 1.0, pos.m_123343_() + 0.5, altar.offering);
        }
        server.m_8767_(ParticleTypes.f_123810_, pos.m_123341_() + 0.5, pos.m_123342_() + 2.5,
                pos.m_123343_() + 0.5, 60, 0.4, 0.6, 0.4, 0.2);
        server.m_5594_(null, pos, SoundEvents.f_11739_, SoundSource.BLOCKS, 1.5F, 1.0F);
        // Clearing the stack after any branch ends the offering, so the tick stops and a new offer
        // is accepted.
        altar.offering = ItemStack.f_41583_;
        altar.offeredBy = null;
        altar.changed();
    }

    private void changed() {
        m_6596_();
        // Block updates go out only from the server; flag 2 sends the change to clients without
        // updating neighbours.
        if (f_58857_ != null && !f_58857_.f_46443_) {
            f_58857_.m_7260_(f_58858_, m_58900_(), m_58900_(), 2);
        }
    }

    @Override
    protected void m_183515_(CompoundTag tag) {
        super.m_183515_(tag);
        // An empty offering writes no key, and load reads a missing key back as empty.
        if (!offering.m_41619_()) tag.m_128365_("Offering", offering.m_41739_(new CompoundTag()));
        tag.m_128356_("StartTime", startTime);
        if (offeredBy != null) tag.m_128362_("OfferedBy", offeredBy);
    }

    @Override
    public void m_142466_(CompoundTag tag) {
        super.m_142466_(tag);
        offering = tag.m_128441_("Offering") ? ItemStack.m_41712_(tag.m_128469_("Offering")) : ItemStack.f_41583_;
        startTime = tag.m_128454_("StartTime");
        // A missing UUID loads as null, which the tick treats as no offerer and drops the item.
        offeredBy = tag.m_128403_("OfferedBy") ? tag.m_128342_("OfferedBy") : null;
    }

    @Override
    public CompoundTag m_5995_() {
        // The update tag is the full saved data without id or position, so clients get the
        // offering and start time to draw it.
        return m_187482_();
    }

    @Override
    public Packet<ClientGamePacketListener> m_58483_() {
        // The packet is built from the update tag and carries that data whenever changed sends a
        // block update.
        return ClientboundBlockEntityDataPacket.m_195640_(this);
    }
}
