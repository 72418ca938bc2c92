package com.renmeza.fortressgolem.block;

import com.renmeza.fortressgolem.entity.boss.ShadowOfTheCoreEntity;
import com.renmeza.fortressgolem.progress.CustodianBoss;
import com.renmeza.fortressgolem.progress.CustodianProgress;
import com.renmeza.fortressgolem.registry.ModBlockEntities;

import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.AABB;

/**
 * Block entity of the seal. Once a second, when the cooldown has passed and
 * no Shadow is awake within 48 blocks, it wakes the Shadow for a nearby
 * player who has defeated the Architect but not yet the Shadow.
 */
public class ShadowSealBlockEntity extends BlockEntity {
    private static final double AWAKEN_RANGE = 10.0;
    private static final long AUTO_COOLDOWN = 2400L;

    /** Game time of the last awakening; starts ready for the first shadow. */
    private long lastAwaken = -AUTO_COOLDOWN;

    public ShadowSealBlockEntity(BlockPos pos, BlockState state) {
        super(ModBlockEntities.SHADOW_SEAL.get(), pos, state);
    }

    public void markAwakened(long gameTime) {
        lastAwaken = gameTime;
        m_6596_();
    }

    public static void serverTick(Level level, BlockPos pos, BlockState state, ShadowSealBlockEntity seal) {
        if (!(level instanceof ServerLevel server) || server.m_46467_() % 20 != 0
                || server.m_46467_() - seal.lastAwaken < AUTO_COOLDOWN) {
            return;
        }
        // A Shadow is already awake nearby.
        if (!server.m_6443_(ShadowOfTheCoreEntity.class, new AABB(pos).m_82400_(SEARCH),
                s -> !s.isClone()).isEmpty()) {
            return;
        }
        CustodianProgress progress = CustodianProgress.get(server.m_7654_());
        for (ServerPlayer player : server.m_6443_(ServerPlayer.class, new AABB(pos).m_82400_(AWAKEN_RANGE),
                p -> p.m_6084_() && !p.m_7500_() && !p.m_5833_())) {
            if (progress.hasDefeated(player.m_20148_(), CustodianBoss.ARCHITECT)
                    && !progress.hasDefeated(player.m_20148_(), CustodianBoss.SHADOW)) {
                ShadowSealBlock.awaken(server, pos, player);
                seal.markAwakened(server.m_46467_());
                return;
            }
        }
    }

    @Override
    protected void m_183515_(CompoundTag tag) {
        super.m_183515_(tag);
        tag.m_128356_("LastAwaken", lastAwaken);
    }

    @Override
    public void m_142466_(CompoundTag tag) {
        super.m_142466_(tag);
        this.lastAwaken = tag.m_128454_("LastAwaken");
    }

    private static final double SEARCH = 48.0;
}
