/*
 * Runs the rune forge altar: it holds one plan item, checks the ring of rune pillars and the
 * player's inventory against the plan's recipe, then drives a timed ritual from the server tick.
 * tryStart takes the materials, records the pillars and the start time and hands the recipe result
 * to pending. serverTick re-checks the pillars, plays each phase's effects, and calls finish at
 * mergeEnd; abort instead returns the materials. The forged item then waits in result until
 * collect or the delayed drop. Plan, result, timings and pillar positions go both to disk and to
 * clients; the player, stored materials and pending result go only to disk.
 */
package com.renmeza.fortressgolem.runeforge;

import com.renmeza.fortressgolem.config.GolemConfig;
import com.renmeza.fortressgolem.entity.boss.TelegraphEntity;
import com.renmeza.fortressgolem.event.ModAdvancements;
import com.renmeza.fortressgolem.registry.ModBlockEntities;
import com.renmeza.fortressgolem.registry.ModSounds;
import com.renmeza.fortressgolem.rune.PlanType;
import com.renmeza.fortressgolem.rune.RunePlanItem;
import com.renmeza.fortressgolem.rune.RuneType;

import java.util.ArrayList;
import java.util.EnumMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import net.minecraft.ChatFormatting;
import net.minecraft.core.BlockPos;
import net.minecraft.core.particles.DustParticleOptions;
import net.minecraft.core.particles.ItemParticleOption;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.NbtUtils;
import net.minecraft.nbt.Tag;
import net.minecraft.network.chat.Component;
import net.minecraft.network.protocol.Packet;
import net.minecraft.network.protocol.game.ClientGamePacketListener;
import net.minecraft.network.protocol.game.ClientboundBlockEntityDataPacket;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.Containers;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

import org.jetbrains.annotations.Nullable;
import org.joml.Vector3f;

import software.bernie.geckolib.animatable.GeoBlockEntity;
import software.bernie.geckolib.core.animatable.instance.AnimatableInstanceCache;
import software.bernie.geckolib.core.animation.AnimatableManager;
import software.bernie.geckolib.core.animation.AnimationController;
import software.bernie.geckolib.core.animation.RawAnimation;
import software.bernie.geckolib.util.GeckoLibUtil;

/**
 * Central block of the rune forge. It holds a plan, checks the surrounding
 * pillars' runes and the player's materials against the plan's recipe, then
 * runs a timed ritual (gather, beams, orbit, merge). The forged item rests on
 * the altar until collected or dropped after a short delay; it is kept in the
 * block entity (and on disk) in the meantime.
 */
public class RuneForgeAltarBlockEntity extends BlockEntity implements GeoBlockEntity {

    /**
     * Looping animations; registerControllers picks RITUAL while inRitual() is true and IDLE
     * otherwise.
     */
    private static final RawAnimation IDLE = RawAnimation.begin().thenLoop("idle");
    private static final RawAnimation RITUAL = RawAnimation.begin().thenLoop("ritual");

    /** Ticks the forged item rests on the altar before it drops. */
    private static final int RESULT_DROP = 60;

    /**
     * Per-instance animation cache that GeckoLib reads through getAnimatableInstanceCache.
     */
    private final AnimatableInstanceCache geoCache =
            GeckoLibUtil.createInstanceCache(this);

    /**
     * Always at most one item, because placePlan copies a single item. It is empty when no plan is
     * placed, and takePlan refuses to remove it during a ritual.
     */
    private ItemStack plan = ItemStack.f_41583_;
    /** Game time the ritual started at; -1 when idle. */
    private long ritualStart = -1L;
    /** Total ritual duration in ticks, taken from the config when a ritual starts. */
    private int length = 140;
    /**
     * Player who started the ritual. It is used to aim the gather particles and to send the done
     * or interrupted message, and it is cleared by finish and abort.
     */
    private @Nullable UUID player;
    /** Materials taken from the player; dropped back if the ritual is aborted. */
    private final List<ItemStack> stored = new ArrayList<>();
    /** Positions of the rune-bearing pillars feeding this ritual. */
    private final List<BlockPos> used = new ArrayList<>();
    /**
     * Recipe result reserved while a ritual runs; finish moves it into result, and abort discards
     * it.
     */
    private ItemStack pending = ItemStack.f_41583_;

    /**
     * Forged item waiting on the altar; resultAt is the game time finish ran, and serverTick drops
     * the item once sixty ticks have passed since then.
     */
    private ItemStack result = ItemStack.f_41583_;
    private long resultAt = -1L;

    /**
     * The block entity type comes from the mod's registry, so that entry must be registered before
     * any altar is created.
     */
    public RuneForgeAltarBlockEntity(BlockPos pos, BlockState state) {
        super(ModBlockEntities.RUNE_FORGE_ALTAR.get(), pos, state);
    }

    // ---- timeline (fractions of a 140-tick ritual, configurable length) --

    public int length() { return length; }
    /**
     * Phase boundaries scale a 140-tick template with integer division. At the default 140 they
     * are 20, 60, 110 and 125. At the minimum 40 they are 40*20/140=5, 17, 31 and 35. finish runs
     * at mergeEnd, so the last 15/140 of length is never reached.
     */
    public int gatherEnd() { return length * 20 / 140; }
    public int beamsEnd() { return length * 60 / 140; }
    public int orbitEnd() { return length * 110 / 140; }
    public int mergeEnd() { return length * 125 / 140; }

    public ItemStack getPlan() { return plan; }

    public ItemStack getResult() { return result; }

    public long getResultAt() { return resultAt; }

    public long getRitualStart() { return ritualStart; }

    /**
     * ritualStart doubles as the state flag: -1 means idle, and any game time means a ritual is
     * running.
     */
    public boolean inRitual() { return ritualStart >= 0; }

    /** Pillar positions feeding the current/last ritual (for the beam FX). */
    public List<BlockPos> usedPillars() { return used; }

    /** Positions on the square ring at distance 3 around the altar, from one block below to one above. */
    public static List<BlockPos> ring(BlockPos altar) {
        // Keeps only cells whose Chebyshev distance from the altar is exactly 3. That is 49-25=24
        // columns times 3 heights, or 72 positions. The loop order (dx, then dz, then dy) fixes
        // the order of pillars() and therefore the order in which pillars light.
        List<BlockPos> list = new ArrayList<>();
        for (int dx = -3; dx <= 3; dx++) {
            for (int dz = -3; dz <= 3; dz++) {
                if (Math.max(Math.abs(dx), Math.abs(dz)) != 3) continue;
                for (int dy = -1; dy <= 1; dy++) list.add(altar.m_7918_(dx, dy, dz));
            }
        }
        return list;
    }

    /**
     * Keeps the ring positions that hold a pillar block entity, whether or not the pillar carries
     * a rune, so tryStart's size check counts empty pillars too.
     */
    public static List<RunePillarBlockEntity> pillars(Level level, BlockPos altar) {
        List<RunePillarBlockEntity> list = new ArrayList<>();
        for (BlockPos p : ring(altar)) {
            if (level.m_7702_(p) instanceof RunePillarBlockEntity pillar) list.add(pillar);
        }
        return list;
    }

    /** The plan type of the placed plan, or null. */
    public @Nullable PlanType planType() {
        // An empty plan short-circuits to null, so RunePlanItem.plan never sees an empty stack.
        return plan.m_41619_() ? null : RunePlanItem.plan(plan);
    }

    /** A matching recipe for the current plan, or null. */
    public @Nullable RuneForgingRecipe recipe() {
        PlanType type = planType();
        // Also null before the block entity is attached to a level, because recipe lookup needs
        // the level.
        return type == null || f_58857_ == null
                ? null
                : RuneForgingRecipe.forPlan(f_58857_, type);
    }

    // ---- interaction ----------------------------------------------------

    /** Empty-handed use: pick up an existing plan. */
    public void takePlan(Player by) {
        // Refused during a ritual, so the plan that produced pending cannot be taken out
        // mid-forge.
        if (plan.m_41619_() || inRitual()) return;
        // If handing the plan to the inventory reports failure, it is dropped from the player
        // instead, so the item is not lost.
        if (!by.m_150109_().m_36054_(plan)) by.m_36176_(plan, false);
        plan = ItemStack.f_41583_;
        f_58857_.m_5594_(null, f_58858_, SoundEvents.f_11713_,
                SoundSource.BLOCKS, 1.0F, 1.0F);
        sync();
    }

    /** Hand the finished item to the player. */
    public boolean collect(Player by) {
        // Returns false when nothing is waiting, letting the caller treat the use as something
        // else.
        if (result.m_41619_()) return false;
        if (!by.m_150109_().m_36054_(result)) by.m_36176_(result, false);
        result = ItemStack.f_41583_;
        // Resetting resultAt together with result keeps serverTick from dropping a second copy.
        resultAt = -1L;
        f_58857_.m_5594_(null, f_58858_, SoundEvents.f_12019_,
                SoundSource.BLOCKS, 1.0F, 0.8F);
        sync();
        return true;
    }

    /** Put one item of the held plan onto the altar. */
    public void placePlan(Player by, ItemStack held) {
        // Copies a single item. The held stack shrinks only for non-creative players, so creative
        // use keeps the stack.
        plan = held.m_255036_(1);
        if (!by.m_150110_().f_35937_) held.m_41774_(1);
        f_58857_.m_5594_(null, f_58858_, SoundEvents.f_11714_,
                SoundSource.BLOCKS, 1.0F, 0.8F);
        f_58857_.m_5594_(null, f_58858_, SoundEvents.f_144243_,
                SoundSource.BLOCKS, 1.0F, 0.6F);
        sync();
    }

    /**
     * Begin the ritual: check the recipe, the pillar count, the pillars' runes
     * and the player's materials, telling the player what is missing; then take
     * the materials and start the pillars.
     */
    public void tryStart(ServerPlayer by) {
        // A ritual cannot start while one is running or while an uncollected result occupies the
        // altar.
        if (inRitual() || !result.m_41619_()) return;
        RuneForgingRecipe recipe = recipe();
        // The message tells apart no plan at all and a plan that has no matching recipe.
        if (recipe == null) {
            by.m_5661_(Component.m_237115_(plan.m_41619_()
                    ? "message.fortressgolem.forge.no_plan"
                    : "message.fortressgolem.forge.no_recipe")
                    .m_130940_(ChatFormatting.RED), true);
            return;
        }
        List<RunePillarBlockEntity> pillars = pillars(f_58857_, f_58858_);
        // Only a minimum: extra pillars are allowed, and pillars without runes still count here.
        if (pillars.size() < recipe.pillars()) {
            by.m_5661_(Component.m_237110_(
                    "message.fortressgolem.forge.pillars", new Object[]{pillars.size(),
                    recipe.pillars()}).m_130940_(ChatFormatting.RED), true);
            return;
        }
        // Tallies runes per type over pillars that carry one; only those pillars are remembered as
        // occupied and later lit.
        Map<RuneType, Integer> have = new EnumMap<>(RuneType.class);
        List<RunePillarBlockEntity> occupied = new ArrayList<>();
        for (RunePillarBlockEntity pillar : pillars) {
            RuneType type = pillar.runeType();
            if (type != null) {
                have.merge(type, 1, Integer::sum);
                occupied.add(pillar);
            }
        }
        // Requires an exact match, so surplus runes also fail. For example, a recipe needing two
        // of one type rejects a ring holding those two plus one rune of another type.
        if (!have.equals(recipe.runeCounts())) {
            by.m_5661_(Component.m_237115_(
                    "message.fortressgolem.forge.runes")
                    .m_130940_(ChatFormatting.RED), true);
            return;
        }
        // Creative players skip both the material check and the material taking.
        boolean creative = by.m_150110_().f_35937_;
        if (!creative) {
            for (RuneForgingRecipe.Material m : recipe.materials()) {
                // Each material is counted across the whole inventory before anything is taken, so
                // a failed check never leaves items half-consumed.
                if (count(by.m_150109_(), m) < m.count()) {
                    by.m_5661_(Component.m_237115_(
                            "message.fortressgolem.forge.materials")
                            .m_130940_(ChatFormatting.RED), true);
                    return;
                }
            }
        }

        // Everything checks out — consume and ignite.
        stored.clear();
        if (!creative) {
            for (RuneForgingRecipe.Material m : recipe.materials()) {
                stored.addAll(take(by.m_150109_(), m));
            }
        }
        // The configured length is clamped to at least 40 ticks, which keeps every phase boundary
        // positive (5, 17, 31, 35 at 40).
        this.length = Math.max(40, GolemConfig.FORGE_RITUAL_TICKS.get());
        // Every phase is timed as the current game time minus this start.
        this.ritualStart = f_58857_.m_46467_();
        this.player = by.m_20148_();
        this.pending = recipe.result();
        this.used.clear();
        // used keeps the occupied pillars in ring order. That order sets the lighting sequence,
        // and pillarsIntact checks the same list. Each pillar gets the altar position and the same
        // start time.
        for (RunePillarBlockEntity pillar : occupied) {
            this.used.add(pillar.m_58899_());
            pillar.startRitual(f_58858_, ritualStart);
        }
        f_58857_.m_5594_(null, f_58858_, ModSounds.FORGE_START.get(),
                SoundSource.BLOCKS, 1.5F, 1.0F);
        sync();
    }

    /**
     * Sums matching stacks over every slot, so materials split across slots still count.
     */
    private static int count(Inventory inventory, RuneForgingRecipe.Material m) {
        int n = 0;
        for (int i = 0; i < inventory.m_6643_(); i++) {
            ItemStack s = inventory.m_8020_(i);
            if (m.ingredient().test(s)) n += s.m_41613_();
        }
        return n;
    }

    /**
     * Walks the slots in order, splitting off only what is still needed. For example, needing 5
     * from stacks of 3 and 4 takes 3, then 2, and leaves 2 behind. count has already confirmed the
     * total, so left reaches zero.
     */
    private static List<ItemStack> take(Inventory inventory, RuneForgingRecipe.Material m) {
        List<ItemStack> taken = new ArrayList<>();
        int left = m.count();
        for (int i = 0; i < inventory.m_6643_() && left > 0; i++) {
            ItemStack s = inventory.m_8020_(i);
            if (!m.ingredient().test(s)) continue;
            int n = Math.min(left, s.m_41613_());
            taken.add(s.m_41620_(n));
            left -= n;
        }
        // Marks the inventory changed once after all the splits.
        inventory.m_6596_();
        return taken;
    }

    // ---- server tick: drop the result, run the ritual -------------------

    public static void serverTick(Level level, BlockPos pos, BlockState state,
                                  RuneForgeAltarBlockEntity altar) {
        // Ticks from a client level are ignored; all ritual state changes happen on the server.
        if (!(level instanceof ServerLevel server)) return;
        long now = level.m_46467_();

        // Result drop after a beat — wherever the player got to.
        if (!altar.result.m_41619_() && now - altar.resultAt >= RESULT_DROP) {
            ItemEntity drop = new ItemEntity(level, pos.m_123341_() + 0.5,
                    pos.m_123342_() + 1.6, pos.m_123343_() + 0.5, altar.result);
            drop.m_20334_(0, 0.15, 0);
            level.m_7967_(drop);
            altar.result = ItemStack.f_41583_;
            altar.resultAt = -1L;
            altar.sync();
        }

        if (!altar.inRitual()) return;
        // Ticks elapsed since the ritual started; 0 on the start tick.
        int t = (int) (now - altar.ritualStart);

        // Re-validate the structure while it matters.
        if (t < altar.orbitEnd() && !altar.pillarsIntact(level)) {
            altar.abort(server, true);
            return;
        }

        altar.effects(server, t);

        // Release the pillars once the orbit phase ends.
        if (t == altar.orbitEnd()) {
            for (BlockPos p : altar.used) {
                if (level.m_7702_(p) instanceof RunePillarBlockEntity pillar) {
                    pillar.endRitual(true);
                }
            }
        }

        // The ritual completes at mergeEnd rather than at length.
        if (t >= altar.mergeEnd()) altar.finish(server);
    }

    /**
     * A position counts as broken if its block entity is no longer a pillar or if its rune stack
     * is empty.
     */
    private boolean pillarsIntact(Level level) {
        for (BlockPos p : used) {
            if (!(level.m_7702_(p) instanceof RunePillarBlockEntity pillar)
                    || pillar.getRune().m_41619_()) return false;
        }
        return true;
    }

    /**
     * Each phase returns early, so only one phase's effects play per tick. The exception is the
     * orbitEnd tick, which plays its burst and then also the hum below.
     */
    private void effects(ServerLevel server, int t) {
        Vec3 top = Vec3.m_82512_(f_58858_).m_82520_(0, 1.1, 0);
        if (t < gatherEnd()) {
            // Materials streaming from the player into the recipe.
            Player by = player == null ? null : server.m_46003_(player);
            // Compares squared distance against 24*24=576, so the stream is shown only while the
            // player is within 24 blocks.
            if (by != null && by.m_20238_(top) < 24 * 24) {
                // Progress from the player to the altar top. For example, t=10 with gatherEnd 20
                // gives 0.5, the midpoint. Math.max guards a zero-length phase.
                float f = (float) t / Math.max(1, gatherEnd());
                Vec3 from = by.m_20182_().m_82520_(0, 1.1, 0);
                Vec3 at = from.m_165921_(top, f);
                // Cycles through the taken stacks one per tick by t modulo the list size.
                ItemStack shown = stored.isEmpty() ? pending
                        : stored.get(t % stored.size());
                server.m_8767_(new ItemParticleOption(
                        ParticleTypes.f_123752_, shown), at.f_82479_, at.f_82480_, at.f_82481_,
                        3, 0.1, 0.1, 0.1, 0.02);
                server.m_8767_(ParticleTypes.f_123809_, at.f_82479_, at.f_82480_, at.f_82481_,
                        4, 0.2, 0.2, 0.2, 0.3);
            }
            if (t == 0) {
                server.m_5594_(null, f_58858_,
                        SoundEvents.f_11887_,
                        SoundSource.BLOCKS, 1.5F, 0.6F);
            }
            return;
        }
        if (t < beamsEnd()) {
            // Pillars light one by one; every lit pillar sends its beam.
            int span = Math.max(1, (beamsEnd() - gatherEnd()) / Math.max(1, used.size()));
            int lit = (t - gatherEnd()) / span;
            if ((t - gatherEnd()) % span == 0 && lit < used.size()) {
                BlockPos p = used.get(lit);
                server.m_5594_(null, p, ModSounds.FORGE_PLACE_RUNE.get(),
                        SoundSource.BLOCKS, 1.2F, 0.7F + lit * 0.08F);
                server.m_8767_(ParticleTypes.f_123747_, p.m_123341_() + 0.5,
                        p.m_123342_() + 1.6, p.m_123343_() + 0.5, 1, 0, 0, 0, 0);
            }
            // Beams come from every pillar lit so far. The min caps the index, and with no pillars
            // the bound is -1, so the loop does not run.
            for (int i = 0; i <= Math.min(lit, used.size() - 1); i++) {
                beamParticles(server, used.get(i), top, t);
            }
            return;
        }
        if (t == beamsEnd()) {
            // A ground circle of radius 4 is spawned once, lasting exactly the orbit phase.
            TelegraphEntity.circle(server, Vec3.m_82539_(f_58858_)
                    .m_82520_(0, 0.05, 0), 4.0F, 0x5AE6F0, orbitEnd() - beamsEnd());
        }
        if (t < orbitEnd()) {
            if (t % 10 == 0) {
                // Every tenth tick, volume and pitch grow with orbit progress f, from 0 up to just
                // under 1.
                float f = (float) (t - beamsEnd()) / Math.max(1, orbitEnd() - beamsEnd());
                server.m_5594_(null, f_58858_, ModSounds.FORGE_CHARGE.get(),
                        SoundSource.BLOCKS, 1.0F + f, 0.6F + f * 0.9F);
            }
            for (BlockPos p : used) beamParticles(server, p, top, t);
            server.m_8767_(ParticleTypes.f_123810_, top.f_82479_, top.f_82480_ + 0.6, top.f_82481_,
                    2, 0.4, 0.4, 0.4, 0.02);
            return;
        }
        // A single burst marks the pillars' release; there is no return, so the hum below also
        // plays on this tick.
        if (t == orbitEnd()) {
            server.m_8767_(ParticleTypes.f_123747_, top.f_82479_, top.f_82480_ + 0.8, top.f_82481_,
                    2, 0, 0, 0, 0);
            server.m_8767_(ParticleTypes.f_123810_, top.f_82479_, top.f_82480_ + 0.8, top.f_82481_,
                    80, 0.2, 0.2, 0.2, 0.35);
            server.m_8767_(new DustParticleOptions(
                    new Vector3f(0.5F, 1.0F, 1.0F), 2.0F), top.f_82479_, top.f_82480_ + 0.8, top.f_82481_,
                    60, 1.0, 1.0, 1.0, 0);
            server.m_5594_(null, f_58858_, SoundEvents.f_11736_,
                    SoundSource.BLOCKS, 2.0F, 1.4F);
            server.m_5594_(null, f_58858_, SoundEvents.f_144242_,
                    SoundSource.BLOCKS, 2.0F, 0.6F);
        }
        // Converged hum around the crystal while the forge finishes.
        if (t % 3 == 0) {
            server.m_8767_(ParticleTypes.f_123809_, top.f_82479_, top.f_82480_ + 0.8, top.f_82481_,
                    10, 0.3, 0.3, 0.3, 0.8);
        }
    }

    private void beamParticles(ServerLevel server, BlockPos pillar, Vec3 top, int t) {
        // Beams refresh only every fourth tick. A pillar whose block entity has gone is skipped
        // silently.
        if (t % 4 != 0 || !(server.m_7702_(pillar) instanceof RunePillarBlockEntity p)) return;
        RuneType type = p.runeType();
        // The colour comes from the pillar's rune type; a pillar with no rune gets a fixed cyan.
        Vector3f color = type == null ? new Vector3f(0.4F, 0.9F, 1.0F)
                : new Vector3f(type.red(), type.green(), type.blue());
        Vec3 from = Vec3.m_82512_(pillar).m_82520_(0, 1.2, 0);
        // Five dots at 1/6 to 5/6 of the way from above the pillar to the altar top; both
        // endpoints are left out.
        for (int i = 1; i < 6; i++) {
            Vec3 at = from.m_165921_(top, i / 6.0);
            server.m_8767_(new DustParticleOptions(color, 1.1F), at.f_82479_, at.f_82480_, at.f_82481_,
                    1, 0.02, 0.02, 0.02, 0);
        }
    }

    /**
     * Moves pending into result and stamps resultAt, which starts the sixty-tick drop timer, then
     * clears all ritual state. The plan stays on the altar.
     */
    private void finish(ServerLevel server) {
        Vec3 top = Vec3.m_82512_(f_58858_).m_82520_(0, 1.6, 0);
        this.result = pending;
        this.resultAt = server.m_46467_();
        this.pending = ItemStack.f_41583_;
        this.stored.clear();
        this.used.clear();
        this.ritualStart = -1L;
        server.m_5594_(null, f_58858_, ModSounds.FORGE_COMPLETE.get(),
                SoundSource.BLOCKS, 2.0F, 1.0F);
        server.m_8767_(ParticleTypes.f_123767_, top.f_82479_, top.f_82480_, top.f_82481_,
                40, 0.3, 0.3, 0.3, 0.3);
        // The advancement and the message only happen when the starting player is still present in
        // this level; player is cleared either way.
        if (player != null
                && server.m_46003_(player) instanceof ServerPlayer by) {
            ModAdvancements.grant(by, "rune_forge");
            by.m_5661_(Component.m_237110_(
                    "message.fortressgolem.forge.done", new Object[]{result.m_41786_()})
                    .m_130940_(ChatFormatting.AQUA), true);
        }
        player = null;
        sync();
    }

    /** Void the ritual: return the gathered materials, free the pillars. */
    public void abort(ServerLevel server, boolean message) {
        if (!inRitual()) return;
        // Returns the taken materials as item drops at the altar; the plan and any waiting result
        // stay in place.
        for (ItemStack s : stored) {
            Containers.m_18992_(server, f_58858_.m_123341_() + 0.5,
                    f_58858_.m_123342_() + 1.2, f_58858_.m_123343_() + 0.5, s);
        }
        for (BlockPos p : used) {
            if (server.m_7702_(p) instanceof RunePillarBlockEntity pillar) {
                // false tells each still-present pillar that the ritual failed, in contrast to the
                // true sent at orbitEnd.
                pillar.endRitual(false);
            }
        }
        if (message && player != null
                && server.m_46003_(player) instanceof ServerPlayer by) {
            by.m_5661_(Component.m_237115_(
                    "message.fortressgolem.forge.interrupted")
                    .m_130940_(ChatFormatting.RED), true);
        }
        server.m_5594_(null, f_58858_, SoundEvents.f_11738_,
                SoundSource.BLOCKS, 1.5F, 0.6F);
        stored.clear();
        used.clear();
        pending = ItemStack.f_41583_;
        ritualStart = -1L;
        player = null;
        sync();
    }

    /**
     * Intended for when the altar is removed. abort runs first so ritual materials are returned,
     * and then the plan and any waiting result drop too.
     */
    public void dropContents(ServerLevel server) {
        abort(server, true); // returns stored materials
        BlockPos p = f_58858_;
        if (!plan.m_41619_()) {
            Containers.m_18992_(server, p.m_123341_() + 0.5, p.m_123342_() + 1.0,
                    p.m_123343_() + 0.5, plan);
        }
        if (!result.m_41619_()) {
            Containers.m_18992_(server, p.m_123341_() + 0.5, p.m_123342_() + 1.0,
                    p.m_123343_() + 0.5, result);
        }
        // Clearing after dropping keeps a later call from dropping the same items again.
        plan = ItemStack.f_41583_;
        result = ItemStack.f_41583_;
    }

    /** Set the plan directly, without taking it from a player. */
    public void setPlanDirect(ItemStack plan) {
        this.plan = plan;
        sync();
    }

    /**
     * Marks the block entity for saving. Flag 2 on the block update sends the update tag from
     * getUpdateTag to watching clients.
     */
    private void sync() {
        m_6596_();
        if (f_58857_ != null) f_58857_.m_7260_(f_58858_, m_58900_(), m_58900_(), 2);
    }

    // ---- persistence + sync ---------------------------------------------

    @Override
    protected void m_183515_(CompoundTag tag) {
        super.m_183515_(tag);
        writeShared(tag);
        if (player != null) tag.m_128362_("Player", player);
        ListTag stored = new ListTag();
        this.stored.forEach(s -> stored.add(s.m_41739_(new CompoundTag())));
        tag.m_128365_("Stored", stored);
        if (!pending.m_41619_()) tag.m_128365_("Pending", pending.m_41739_(new CompoundTag()));
    }

    /**
     * Written both to disk and into client updates, so renderers see the plan, result, timings and
     * pillar positions. ResultAt is written only while a result exists.
     */
    private void writeShared(CompoundTag tag) {
        if (!plan.m_41619_()) tag.m_128365_("Plan", plan.m_41739_(new CompoundTag()));
        if (!result.m_41619_()) {
            tag.m_128365_("Result", result.m_41739_(new CompoundTag()));
            tag.m_128356_("ResultAt", resultAt);
        }
        tag.m_128356_("RitualStart", ritualStart);
        tag.m_128405_("Length", length);
        ListTag used = new ListTag();
        this.used.forEach(p -> used.add(NbtUtils.m_129224_(p)));
        tag.m_128365_("Used", used);
    }

    @Override
    public void m_142466_(CompoundTag tag) {
        super.m_142466_(tag);
        this.plan = tag.m_128441_("Plan")
                ? ItemStack.m_41712_(tag.m_128469_("Plan")) : ItemStack.f_41583_;
        this.result = tag.m_128441_("Result")
                ? ItemStack.m_41712_(tag.m_128469_("Result")) : ItemStack.f_41583_;
        this.resultAt = tag.m_128441_("ResultAt") ? tag.m_128454_("ResultAt") : -1L;
        this.ritualStart = tag.m_128441_("RitualStart") ? tag.m_128454_("RitualStart") : -1L;
        this.length = tag.m_128441_("Length") ? tag.m_128451_("Length") : 140;
        this.used.clear();
        // Type 10 selects compound entries, which is how writeShared stores each position.
        for (Tag t : tag.m_128437_("Used", 10)) {
            this.used.add(NbtUtils.m_129239_((CompoundTag) t));
        }
        // Player, Stored and Pending are replaced only when present. Client update tags never
        // carry them, so a client keeps whatever it had.
        if (tag.m_128403_("Player")) this.player = tag.m_128342_("Player");
        if (tag.m_128441_("Stored")) {
            this.stored.clear();
            for (Tag t : tag.m_128437_("Stored", 10)) {
                this.stored.add(ItemStack.m_41712_((CompoundTag) t));
            }
        }
        if (tag.m_128441_("Pending")) {
            this.pending = ItemStack.m_41712_(tag.m_128469_("Pending"));
        }
    }

    @Override
    public CompoundTag m_5995_() {
        CompoundTag tag = new CompoundTag();
        writeShared(tag);
        return tag;
    }

    @Override
    public Packet<ClientGamePacketListener> m_58483_() {
        return ClientboundBlockEntityDataPacket.m_195640_(this);
    }

    @Override
    public AABB getRenderBoundingBox() {
        return new AABB(f_58858_).m_82377_(4.0, 4.0, 4.0);
    }

    @Override
    public void registerControllers(AnimatableManager.ControllerRegistrar controllers) {
        // The value 10 is the transition length between IDLE and RITUAL as the ritual starts and
        // ends.
        controllers.add(new AnimationController<>(this, "main", 10, state ->
                state.setAndContinue(inRitual() ? RITUAL : IDLE)));
    }

    @Override
    public AnimatableInstanceCache getAnimatableInstanceCache() {
        return geoCache;
    }
}
