/*
 * Runs a pedestal that waits for a star and a night sky, then plays a timed 100-tick activation
 * that lights nearby moonstone frame blocks and switches on abyss portal blocks. serverTick is the
 * entry point on every tick. It does nothing until a star is present, then polls once a second for
 * night and the sky check. When both pass it calls begin, which records the portal's average
 * position and the start tick. From then on it feeds the elapsed ticks to tickActivation until
 * that method marks the pedestal open, after which only the portal blocks' BRIGHT state is kept in
 * step with night and day. hasStar, open, activateStart and portalCenter are saved to NBT and
 * pushed to clients through sync, so the client side sees the same phase.
 */
package com.renmeza.fortressgolem.abyss;

import com.renmeza.fortressgolem.event.ModAdvancements;
import com.renmeza.fortressgolem.network.CinematicPackets;
import com.renmeza.fortressgolem.network.ModNetwork;
import com.renmeza.fortressgolem.registry.ModBlockEntities;
import com.renmeza.fortressgolem.registry.ModBlocks;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import net.minecraft.ChatFormatting;
import net.minecraft.core.BlockPos;
import net.minecraft.core.particles.DustParticleOptions;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.network.protocol.Packet;
import net.minecraft.network.protocol.game.ClientGamePacketListener;
import net.minecraft.network.protocol.game.ClientboundBlockEntityDataPacket;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

import org.jetbrains.annotations.Nullable;
import org.joml.Vector3f;

public class LunarPedestalBlockEntity extends BlockEntity {
    /** Phases of the charge, in ticks (20 per second). */
    public static final int RISE = 20;       // star lifts, moonlight descends onto it
    public static final int MOONBEAM = 50;   // beam streaks to the portal
    public static final int REFRACT = 70;    // frame lights
    public static final int RUNES = 85;      // portal blocks ignite from the center outward
    /**
     * Tick at which activation finishes and the pedestal opens; the span from RUNES to here gives
     * the portal 15 ticks to fill.
     */
    public static final int LENGTH = 100;

    private static final int SEARCH = 10;

    private boolean hasStar;
    private boolean open;
    /**
     * Game tick at which activation began, or -1 while idle; it goes back to -1 once the portal
     * opens.
     */
    private long activateStart = -1;
    /**
     * Average position of the portal blocks, fixed when activation begins; while it is null the
     * beam, frame and rune phases do nothing.
     */
    @Nullable
    private BlockPos portalCenter;

    public LunarPedestalBlockEntity(BlockPos pos, BlockState state) {
        super(ModBlockEntities.LUNAR_PEDESTAL.get(), pos, state);
    }

    public boolean hasStar() {
        return hasStar;
    }

    public boolean isOpen() {
        return open;
    }

    public long getActivateStart() {
        return activateStart;
    }

    @Nullable
    public BlockPos getPortalCenter() {
        return portalCenter;
    }

    /**
     * Only sets the flag; the next serverTick on a multiple of 20 ticks decides whether activation
     * starts. sync marks the entity dirty and sends the change to clients.
     */
    public void placeStar() {
        hasStar = true;
        sync();
    }

    public static boolean isNight(Level level) {
        // Reduces the time to its place in a 24000-tick day and counts 13000 through 23000
        // inclusive as night; e.g. 37000 becomes 13000, which is night.
        long t = level.m_46468_() % 24000L;
        return t >= 13000 && t <= 23000;
    }

    public static void serverTick(Level level, BlockPos pos, BlockState state, LunarPedestalBlockEntity pedestal) {
        // Clients and pedestals without a star return at once, so all state changes happen on the
        // server.
        if (!(level instanceof ServerLevel server) || !pedestal.hasStar) {
            return;
        }
        long now = level.m_46467_();

        if (pedestal.open) {
            // Every 100 ticks after opening, each portal block's BRIGHT is set to match isNight;
            // only blocks whose value differs are written, so a steady day or night causes no
            // block updates.
            if (now % 100 == 0) {
                boolean bright = isNight(level);
                for (BlockPos p : pedestal.portalBlocks(server)) {
                    BlockState s = server.m_8055_(p);
                    if (s.m_61143_(AbyssPortalBlock.BRIGHT) != bright) {
                        server.m_7731_(p, s.m_61124_(AbyssPortalBlock.BRIGHT, bright), 2);
                    }
                }
            }
            return;
        }

        if (pedestal.activateStart < 0) {
            // Awaiting activation.
            if (now % 20 != 0) {
                return;
            }
            // Activation needs night and a passing sky check two blocks above the pedestal.
            // Otherwise, on every fifth poll (100 ticks), players within 12 blocks get an overlay
            // hint: the sky message at night and the wait message by day.
            if (isNight(level) && level.m_45527_(pos.m_6630_(2))) {
                pedestal.begin(server);
            } else if (now % 100 == 0) {
                for (ServerPlayer p : server.m_45976_(ServerPlayer.class,
                        new AABB(pos).m_82400_(12))) {
                    p.m_5661_(Component.m_237115_(isNight(level)
                            ? "message.fortressgolem.pedestal.sky"
                            : "message.fortressgolem.pedestal.wait").m_130940_(ChatFormatting.AQUA), true);
                }
            }
            return;
        }

        // begin runs on a tick divisible by 20 and then returns, so the first call here sees t = 1
        // rather than 0.
        pedestal.tickActivation(server, (int) (now - pedestal.activateStart));
    }

    private void begin(ServerLevel server) {
        // If no portal block is in the search box, nothing is recorded and the next poll a second
        // later tries again.
        List<BlockPos> portal = portalBlocks(server);
        if (portal.isEmpty()) {
            return;
        }
        double x = 0;
        double y = 0;
        double z = 0;
        for (BlockPos p : portal) {
            x += p.m_123341_();
            y += p.m_123342_();
            z += p.m_123343_();
        }
        // The center is the block at the mean of all portal coordinates; e.g. portal blocks at x
        // 4, 5 and 6 give x 5.
        portalCenter = BlockPos.m_274561_(x / portal.size(), y / portal.size(), z / portal.size());
        // Recording the start tick is what moves serverTick from polling into tickActivation.
        activateStart = server.m_46467_();
        server.m_5594_(null, f_58858_, SoundEvents.f_11739_, SoundSource.BLOCKS, 2f, 0.6f);
        sync();
    }

    private void tickActivation(ServerLevel server, int t) {
        // The star rises from 1 to 2.2 blocks above the pedestal over the first RISE ticks and
        // then stays there; e.g. t = 10 gives 1 + 1.2 * 0.5 = 1.6.
        Vec3 star = Vec3.m_82512_(f_58858_).m_82520_(0, 1 + 1.2 * Math.min(1, t / (double) RISE), 0);
        DustParticleOptions moon = new DustParticleOptions(new Vector3f(0.85f, 0.92f, 1.0f), 1.6f);

        // A column of moonlight that reaches down to the star.
        if (t >= RISE && t < LENGTH && t % 2 == 0) {
            // The column's lower edge drops from 40 blocks above the star down to the star between
            // RISE and MOONBEAM. For example, t = 35 gives top = star + 40 * (1 - 15/30) = star +
            // 20, so only the upper half is drawn. Particles sit every 2.5 blocks, and points
            // below top are skipped.
            double top = star.f_82480_ + 40.0 * Math.max(0, 1.0 - (t - RISE) / (double) (MOONBEAM - RISE));
            for (double yy = star.f_82480_; yy < star.f_82480_ + 40.0; yy += 2.5) {
                if (yy < top - 0.01) {
                    continue;
                }
                server.m_8767_(moon, star.f_82479_, yy, star.f_82481_, 1, 0.15, 0.2, 0.15, 0);
            }
        }
        if (t == RISE) {
            server.m_5594_(null, f_58858_, SoundEvents.f_11736_, SoundSource.BLOCKS, 2f, 1.6f);
        }

        // Moonbeam: a streak of particles from the star to the portal.
        if (t >= MOONBEAM && portalCenter != null && t % 2 == 0) {
            Vec3 to = Vec3.m_82512_(portalCenter);
            // Nine particles at tenths of the way from the star to the portal center, leaving out
            // both ends.
            for (int i = 1; i < 10; i++) {
                Vec3 at = star.m_165921_(to, i / 10.0);
                server.m_8767_(ParticleTypes.f_123810_, at.f_82479_, at.f_82480_, at.f_82481_, 1, 0.02, 0.02, 0.02, 0);
            }
        }
        if (t == MOONBEAM) {
            server.m_5594_(null, f_58858_, SoundEvents.f_276532_, SoundSource.BLOCKS, 2f, 0.7f);
        }

        // Refract: frame blocks light up in order, bottom ring first.
        if (t >= REFRACT && t < RUNES && portalCenter != null) {
            // Frame blocks are rescanned on each tick of this phase.
            List<BlockPos> frame = frameBlocks(server);
            // The lit count grows linearly to the whole frame over the 15 ticks from REFRACT to
            // RUNES; e.g. 30 frame blocks at t = 70 give (1/15) * 30 = 2.
            int lit = (int) ((t - REFRACT + 1) / (double) (RUNES - REFRACT) * frame.size());
            for (int i = 0; i < Math.min(lit, frame.size()); i++) {
                BlockPos p = frame.get(i);
                BlockState s = server.m_8055_(p);
                // Only unlit blocks are written, so each block chimes once, with pitch rising by
                // its index in the order.
                if (!s.m_61143_(ChiseledMoonstoneBlock.LIT)) {
                    server.m_7731_(p, s.m_61124_(ChiseledMoonstoneBlock.LIT, true), 2);
                    server.m_5594_(null, p, SoundEvents.f_144243_, SoundSource.BLOCKS, 1f, 0.8f + i * 0.05f);
                }
            }
        }

        // Runes: the portal blocks ignite ring by ring, closest to the center first.
        if (t >= RUNES && portalCenter != null) {
            List<BlockPos> portal = portalBlocks(server);
            // Sorting by squared distance to portalCenter activates inner blocks first.
            portal.sort(Comparator.comparingDouble(p -> p.m_123331_(portalCenter)));
            // The count rises from 1/15 of the list at t = RUNES to all of it at t = 99, where (99
            // - 85 + 1) / 15 = 1. Later ticks overshoot, and the min below caps the count.
            int on = (int) ((t - RUNES + 1) / (double) (LENGTH - RUNES) * portal.size());
            for (int i = 0; i < Math.min(on, portal.size()); i++) {
                BlockPos p = portal.get(i);
                BlockState s = server.m_8055_(p);
                // Blocks already ACTIVE are skipped so each is written once; activation forces
                // BRIGHT true whatever the time of day.
                if (!s.m_61143_(AbyssPortalBlock.ACTIVE)) {
                    server.m_7731_(p, s.m_61124_(AbyssPortalBlock.ACTIVE, true)
                            .m_61124_(AbyssPortalBlock.BRIGHT, true), 2);
                }
            }
        }

        // Setting open and clearing activateStart sends later ticks down the open branch. Players
        // within 32 blocks get the advancement and a title packet, and sync saves and broadcasts
        // the final state.
        if (t >= LENGTH) {
            open = true;
            activateStart = -1;
            if (portalCenter != null) {
                Vec3 c = Vec3.m_82512_(portalCenter);
                server.m_8767_(ParticleTypes.f_123747_, c.f_82479_, c.f_82480_, c.f_82481_, 2, 0, 0, 0, 0);
                server.m_8767_(ParticleTypes.f_123789_, c.f_82479_, c.f_82480_, c.f_82481_, 120, 1, 1.5, 1, 0.1);
            }
            server.m_5594_(null, f_58858_, SoundEvents.f_11860_, SoundSource.BLOCKS, 1f, 1.2f);
            for (ServerPlayer p : server.m_45976_(ServerPlayer.class,
                    new AABB(f_58858_).m_82400_(32))) {
                ModAdvancements.grant(p, "moonlight");
                ModNetwork.sendTo(p, new CinematicPackets.Title(
                        "message.fortressgolem.portal.title",
                        "message.fortressgolem.portal.subtitle", 0xC8D8FF, 100));
            }
            sync();
        }
    }

    private List<BlockPos> portalBlocks(ServerLevel level) {
        List<BlockPos> list = new ArrayList<>();
        // Scans a 21 x 11 x 21 box, from 2 below to 8 above the pedestal and 10 out sideways,
        // which is 4851 block reads per call. It runs every tick of the rune phase and every 100
        // ticks once open.
        for (BlockPos p : BlockPos.m_121940_(f_58858_.m_7918_(-10, -2, -10), f_58858_.m_7918_(10, 8, 10))) {
            if (level.m_8055_(p).m_60713_(ModBlocks.ABYSS_PORTAL.get())) {
                list.add(p.m_7949_());
            }
        }
        return list;
    }

    private List<BlockPos> frameBlocks(ServerLevel level) {
        // The frame lights bottom-up, so sort bottom rows first.
        List<BlockPos> list = new ArrayList<>();
        BlockPos c = portalCenter == null ? f_58858_ : portalCenter;
        // Scans a 9-block cube around portalCenter, or around the pedestal when there is no center
        // yet.
        for (BlockPos p : BlockPos.m_121940_(c.m_7918_(-4, -4, -4), c.m_7918_(4, 4, 4))) {
            if (level.m_8055_(p).m_60713_(ModBlocks.CHISELED_MOONSTONE.get())) {
                list.add(p.m_7949_());
            }
        }
        // The key is -10 * dy + |dx| + |dz|, and the reverse below puts the largest key first.
        // Because the row weight of 10 exceeds the largest horizontal term of 8, rows never mix,
        // and within a row the outer blocks come first. For example, dy -4 with dx 2 has key 42
        // and comes before dy -4 with dx 0 at 40, while dy 4 at -40 comes last.
        list.sort(Comparator.comparingDouble(p -> -(p.m_123342_() - c.m_123342_()) * 10
                + Math.abs(p.m_123341_() - c.m_123341_()) + Math.abs(p.m_123343_() - c.m_123343_())));
        Collections.reverse(list);
        return list;
    }

    private void sync() {
        // Marks the data for saving, then sends a block update with flag 2 that gives the same
        // state as old and new; clients then receive the packet built in m_58483_ carrying the tag
        // from m_5995_.
        m_6596_();
        if (f_58857_ != null) {
            f_58857_.m_7260_(f_58858_, m_58900_(), m_58900_(), 2);
        }
    }

    @Override
    protected void m_183515_(CompoundTag tag) {
        super.m_183515_(tag);
        tag.m_128379_("Star", hasStar);
        tag.m_128379_("Open", open);
        tag.m_128356_("Start", activateStart);
        if (portalCenter != null) {
            // The center is stored as a packed long and left out while null; loading turns a
            // missing key back into null.
            tag.m_128356_("PortalCenter", portalCenter.m_121878_());
        }
    }

    @Override
    public void m_142466_(CompoundTag tag) {
        super.m_142466_(tag);
        hasStar = tag.m_128471_("Star");
        open = tag.m_128471_("Open");
        // A tag without Start reads as -1, so it counts as idle rather than mid-activation.
        activateStart = tag.m_128441_("Start") ? tag.m_128454_("Start") : -1;
        portalCenter = tag.m_128441_("PortalCenter") ? BlockPos.m_122022_(tag.m_128454_("PortalCenter")) : null;
    }

    @Override
    public CompoundTag m_5995_() {
        CompoundTag tag = new CompoundTag();
        // The client tag reuses the full save, so clients learn hasStar, open, the start tick and
        // the center.
        m_183515_(tag);
        return tag;
    }

    @Override
    public Packet<ClientGamePacketListener> m_58483_() {
        return ClientboundBlockEntityDataPacket.m_195640_(this);
    }

    /** Large render bounds so the activation effects stay visible. */
    @Override
    public AABB getRenderBoundingBox() {
        // Reaches 10 blocks sideways and 48 up and down, which covers the 40-block moonlight
        // column above the star.
        return new AABB(f_58858_).m_82377_(10, 48, 10);
    }
}
