/*
 * Server-side Forge event handlers that add area mining, tree felling, a sword combo, a full-armor
 * reaction and a shield reaction to the Golemite items. Block breaks go to breakArea or fellTree.
 * Hurt events feed a per-player hit counter and a chance-based armor burst. Shield blocks trigger
 * a knockback burst. The static busy flag is shared by all of them: it is set while this class
 * itself breaks blocks or deals damage, so the events those actions re-fire are ignored instead of
 * recursing. Cooldowns and the hit counter live in each entity's persistent data under fixed tag
 * names.
 */
package com.renmeza.fortressgolem.item.golemite;

import com.renmeza.fortressgolem.entity.FortressGolemEntity;
import com.renmeza.fortressgolem.entity.boss.TelegraphEntity;
import com.renmeza.fortressgolem.network.GolemiteHudPacket;
import com.renmeza.fortressgolem.network.ModNetwork;
import com.renmeza.fortressgolem.registry.ModItems;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.tags.BlockTags;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.TamableAnimal;
import net.minecraft.world.entity.monster.Enemy;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.event.entity.living.LivingHurtEvent;
import net.minecraftforge.event.entity.living.ShieldBlockEvent;
import net.minecraftforge.event.level.BlockEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

/**
 * All the cross-cutting behavior for the Golemite family:
 *
 * <ul>
 *   <li><b>Sword</b> — every 4th hit unleashes a rune wave around the
 *       struck foe.</li>
 *   <li><b>Pickaxe / Shovel</b> — sneak-mining breaks a 3×3 area.</li>
 *   <li><b>Axe</b> — sneak-mining a log fells the connected logs.</li>
 *   <li><b>Full set</b> — Resistance I, and a rune burst that can knock
 *       back attackers hitting from within 5 blocks.</li>
 *   <li><b>Shield</b> — when an attack hits a raised shield, the attacker,
 *       if within 5 blocks, is blasted back.</li>
 * </ul>
 */
@Mod.EventBusSubscriber(modid = "fortressgolem")
public final class GolemiteEvents {

    private GolemiteEvents() {}

    /**
     * The fourth counted hit fires the wave and resets the counter to 0.
     */
    private static final int SWORD_HITS = 4;
    /**
     * Caps the flood fill, but the cap is only checked before each whole 3×3×3 scan, so the list
     * can overshoot by up to 25 logs.
     */
    private static final int MAX_LOGS = 64;
    private static final long AEGIS_COOLDOWN = 100; // 5 seconds
    /**
     * Cooldown for the armor burst in game-time ticks, compared in cooldownReady.
     */
    private static final long ARMOR_BURST_COOLDOWN = 60;

    /**
     * Re-entrancy guard: area breaks call destroyBlock, which re-fires
     * BreakEvent; rune-wave hits re-fire LivingHurtEvent.
     */
    private static boolean busy;

    // ── tool break effects ──────────────────────────────────────

    @SubscribeEvent
    public static void onBreak(BlockEvent.BreakEvent event) {
        // Returns early for breaks caused by this class's own m_9280_ calls and for any breaker
        // that is not a ServerPlayer.
        if (busy || !(event.getPlayer() instanceof ServerPlayer player)) return;
        // The extra breaking only applies while m_6144_ is true for the player; otherwise only the
        // normal single block breaks.
        if (!player.m_6144_() || !(event.getLevel() instanceof Level level)) return;
        ItemStack held = player.m_21205_();
        // The axe path needs a block in tag f_13106_. An axe on any other block falls through, and
        // since it is neither pickaxe nor shovel, nothing extra happens.
        if (held.m_150930_(ModItems.GOLEMITE_AXE.get())
                && event.getState().m_204336_(BlockTags.f_13106_)) {
            fellTree(player, level, event.getPos());
        } else if (held.m_150930_(ModItems.GOLEMITE_PICKAXE.get())
                || held.m_150930_(ModItems.GOLEMITE_SHOVEL.get())) {
            breakArea(player, level, event.getPos(), held);
        }
    }

    /** 3×3 area oriented to what the player is looking at. */
    private static void breakArea(ServerPlayer player, Level level, BlockPos origin, ItemStack tool) {
        // looking mostly down/up → flat plane; otherwise wall facing the player
        boolean flat = Math.abs(player.m_146909_()) > 50.0F;
        // For a wall, the horizontal facing picks the plane: facing along X gives a wall spanning
        // Y and Z, otherwise one spanning X and Y.
        boolean alongX = player.m_6350_().m_122434_() == Direction.Axis.X;
        // Neighbours are judged against the origin's hardness, read while the origin is still in
        // place during the event.
        float originHardness = level.m_8055_(origin)
                .m_60800_(level, origin);

        // Set before the loop so that each m_9280_ call, which re-fires BreakEvent, returns at
        // once in onBreak.
        busy = true;
        try {
            for (int a = -1; a <= 1; a++) {
                for (int b = -1; b <= 1; b++) {
                    if (a == 0 && b == 0) continue; // origin already broke itself
                    // Stops once m_41619_ reports the tool used up, leaving the rest of the area
                    // standing.
                    if (tool.m_41619_()) return;
                    // Example with flat false, alongX true, a = -1 and b = 1: the offset is (0,
                    // -1, 1), one block down and one along Z from the origin.
                    BlockPos pos = flat ? origin.m_7918_(a, 0, b)
                            : alongX ? origin.m_7918_(0, a, b)
                            : origin.m_7918_(a, b, 0);
                    BlockState state = level.m_8055_(pos);
                    float hardness = state.m_60800_(level, pos);
                    // Skips blocks for which m_60795_ holds, blocks with negative hardness, and
                    // anything more than 5 harder than the origin. From an origin of hardness 1.5,
                    // neighbours up to 6.5 are allowed.
                    if (state.m_60795_() || hardness < 0
                            || hardness > originHardness + 5.0F) continue;
                    // Only blocks that m_41735_ accepts for this tool are broken, so mismatched
                    // blocks in the square are left alone.
                    if (!tool.m_41735_(state)) continue;
                    player.f_8941_.m_9280_(pos); // costs durability per block
                }
            }
        } finally {
            // Reset in finally so that an early return or an exception cannot leave every later
            // event ignored.
            busy = false;
        }
    }

    /** Flood-fill the connected logs, including diagonal neighbours. */
    private static void fellTree(ServerPlayer player, Level level, BlockPos origin) {
        // seen holds every position already examined, log or not, so each block is tested at most
        // once.
        Set<BlockPos> seen = new HashSet<>();
        List<BlockPos> logs = new ArrayList<>();
        ArrayDeque<BlockPos> queue = new ArrayDeque<>();
        queue.add(origin);
        // The origin goes into seen but not into logs, so it is not broken again; the player's own
        // break removes it.
        seen.add(origin);
        while (!queue.isEmpty() && logs.size() < MAX_LOGS) {
            BlockPos pos = queue.poll();
            // Scans the 3×3×3 cube around pos, diagonals included. Each position is passed through
            // m_7949_ before being stored in seen or logs.
            for (BlockPos near : BlockPos.m_121940_(pos.m_7918_(-1, -1, -1), pos.m_7918_(1, 1, 1))) {
                BlockPos cur = near.m_7949_();
                if (!seen.add(cur)) continue;
                if (level.m_8055_(cur).m_204336_(BlockTags.f_13106_)) {
                    logs.add(cur);
                    queue.add(cur);
                }
            }
        }
        // Sorting by squared distance means that when the tool runs out, the logs left standing
        // are the farthest from the cut.
        logs.sort(Comparator.comparingDouble(p -> p.m_123331_(origin))); // nearest first
        ItemStack tool = player.m_21205_();
        // Guards the m_9280_ loop the same way breakArea does.
        busy = true;
        try {
            for (BlockPos pos : logs) {
                if (tool.m_41619_()) return;
                player.f_8941_.m_9280_(pos);
            }
        } finally {
            busy = false;
        }
    }

    // ── hit effects: sword strikes + full-set burst ─────────────

    @SubscribeEvent
    public static void onHurt(LivingHurtEvent event) {
        // Returns while busy, so damage dealt by runeWave neither counts toward the combo nor
        // triggers the burst. Client levels are skipped as well.
        if (busy || !(event.getEntity().m_9236_() instanceof ServerLevel level)) return;
        LivingEntity victim = event.getEntity();

        // sword: count the strike, unleash the wave every 4th
        if (event.getSource().m_7640_() instanceof Player player) {
            ItemStack weapon = player.m_21205_();
            if (weapon.m_150930_(ModItems.GOLEMITE_SWORD.get())) {
                // The count is kept in the player's persistent data, so it survives between hits
                // on different targets.
                var data = player.getPersistentData();
                int hits = data.m_128451_("fortressgolem_golemite_hits") + 1;
                // Hits 1, 2 and 3 store 1, 2 and 3. The fourth reaches SWORD_HITS, stores 0 and
                // fires a wave at half the event's damage: an 8-damage hit gives a 4-damage wave.
                if (hits >= SWORD_HITS) {
                    hits = 0;
                    runeWave(level, player, victim, event.getAmount() * 0.5F);
                }
                data.m_128405_("fortressgolem_golemite_hits", hits);
                if (player instanceof ServerPlayer sp) {
                    // The HUD packet carries 1, the count just stored and the target of 4, so
                    // right after a wave it reports 0.
                    ModNetwork.sendTo(sp, new GolemiteHudPacket(
                            1, hits, SWORD_HITS));
                }
            }
        }

        // full set: a 25% chance burst knocks back attackers within 5 blocks
        if (victim instanceof Player player && fullSet(player)
                && event.getSource().m_7640_() instanceof LivingEntity attacker
                && attacker != player && attacker.m_20280_(player) < 25.0
                && player.m_217043_().m_188501_() < 0.25F
                && cooldownReady(player, "fortressgolem_golemite_burst", ARMOR_BURST_COOLDOWN)) {
            // Reached only when all these hold: the victim wears the full set, the attacker is
            // another living entity within 5 blocks (squared distance under 25), a 25% roll
            // passes, and the cooldown is ready. The cooldown test comes last, so its timestamp is
            // stored only when everything else has passed.
            push(attacker, player, 1.2);
            runeBurst(level, player, 1.2);
            level.m_5594_(null, player.m_20183_(),
                    SoundEvents.f_276532_, SoundSource.PLAYERS, 1.2F, 0.7F);
        }
    }

    /** Radial slam + an expanding rune-wave ring and a shockwave. */
    private static void runeWave(ServerLevel level, Player player, LivingEntity center, float damage) {
        busy = true; // the wave's own hits must not re-enter onHurt
        try {
            // Searches the center's bounding box grown by 3 on every side and keeps only living
            // entities: the center itself plus those isFoe accepts.
            List<LivingEntity> targets = level.m_6443_(LivingEntity.class,
                    center.m_20191_().m_82400_(3.0),
                    e -> e.m_6084_() && (e == center || isFoe(player, e)));
            for (LivingEntity e : targets) {
                // The center skips the wave damage because it already took the triggering hit.
                if (e != center) e.m_6469_(player.m_269291_().m_269075_(player), damage);
                push(e, player, 0.8); // the struck foe is pushed too
            }
        } finally {
            busy = false;
        }

        // The visual effects come after busy is cleared because they deal no damage and need no
        // guard.
        double cx = center.m_20185_();
        double cy = center.m_20186_();
        double cz = center.m_20189_();
        // The ring radius of 3.2 is drawn slightly wider than the 3-block search.
        TelegraphEntity.circle(level, new Vec3(cx, cy, cz), (float) 3.2, 0x5AE6F0, 2);
        level.m_8767_(ParticleTypes.f_123747_, cx, cy + center.m_20206_() * 0.5, cz,
                1, 0, 0, 0, 0);
        // expanding rune ring
        for (int i = 0; i < 36; i++) {
            // Places 36 points 10 degrees apart, passing each one's outward direction dx, dz as
            // the offset arguments.
            double angle = i * Math.PI * 2.0 / 36;
            double dx = Math.cos(angle);
            double dz = Math.sin(angle);
            level.m_8767_(ParticleTypes.f_123810_, cx + dx * 0.6, cy + 0.15, cz + dz * 0.6,
                    0, dx, 0.02, dz, 0.32);
            // Every third point, 12 in all, adds a second particle farther out and higher.
            if (i % 3 == 0) {
                level.m_8767_(ParticleTypes.f_175830_, cx + dx * 0.8, cy + 0.3, cz + dz * 0.8,
                        0, dx, 0.25, dz, 0.5);
            }
        }
        // big crackling shockwave
        level.m_8767_(ParticleTypes.f_123809_, cx, cy + 0.2, cz, 70, 0.5, 1.6, 0.5, 1.2);
        level.m_8767_(ParticleTypes.f_175827_, cx, cy + 1.0, cz, 14, 0.6, 0.6, 0.6, 0.05);
        level.m_5594_(null, center.m_20183_(), SoundEvents.f_12317_,
                SoundSource.PLAYERS, 1.3F, 0.55F);
        level.m_5594_(null, center.m_20183_(), SoundEvents.f_276532_,
                SoundSource.PLAYERS, 1.4F, 1.3F);
        level.m_5594_(null, center.m_20183_(), SoundEvents.f_11739_,
                SoundSource.PLAYERS, 0.8F, 1.8F);
        level.m_5594_(null, center.m_20183_(), SoundEvents.f_11887_,
                SoundSource.PLAYERS, 1.2F, 0.7F);
    }

    // ── shield aegis: the attacker, if within 5 blocks, is blasted back ──

    @SubscribeEvent
    public static void onShieldBlock(ShieldBlockEvent event) {
        LivingEntity blocker = event.getEntity();
        if (!(blocker.m_9236_() instanceof ServerLevel level)) return;
        // The item returned by m_21211_ must be the Golemite shield; anything else ends the
        // handler.
        if (!blocker.m_21211_().m_150930_(ModItems.GOLEMITE_SHIELD.get())) return;
        if (!(event.getDamageSource().m_7640_() instanceof LivingEntity attacker)) return;
        // Compares squared distance, so exactly 5 blocks (25) still triggers.
        if (attacker.m_20280_(blocker) > 25.0) return; // only the nearby
        // Checked last, so blocked hits from non-living sources or from too far away do not use up
        // the cooldown.
        if (!cooldownReady(blocker, "fortressgolem_golemite_aegis", AEGIS_COOLDOWN)) return;

        // Knockback strength 1.6, stronger than the armor burst's 1.2.
        push(attacker, blocker, 1.6);
        runeBurst(level, blocker, 1.5);
        if (blocker instanceof ServerPlayer sp) {
            // Sends type 0 with 100 of 100 every time the aegis fires.
            ModNetwork.sendTo(sp, new GolemiteHudPacket(
                    0, 100, 100));
        }
        level.m_5594_(null, blocker.m_20183_(), SoundEvents.f_12346_,
                SoundSource.PLAYERS, 1.2F, 0.6F);
        level.m_5594_(null, blocker.m_20183_(), SoundEvents.f_11887_,
                SoundSource.PLAYERS, 1.0F, 1.2F);
    }

    // ── full-set Resistance I ───────────────────────────────────

    @SubscribeEvent
    public static void onPlayerTick(TickEvent.PlayerTickEvent event) {
        // Acts only in the END phase, and only on ticks where f_19797_ is a multiple of 20, on the
        // server side.
        if (event.phase != TickEvent.Phase.END) return;
        if (event.player.f_19797_ % 20 != 0 || event.player.m_9236_().f_46443_) return;
        if (fullSet(event.player)) {
            // The effect lasts 50 ticks and is reapplied every 20, so each application overlaps
            // the next one while the set stays on. The amplifier is 0 and the flags are true,
            // false, true.
            event.player.m_7292_(new MobEffectInstance(
                    MobEffects.f_19606_, 50, 0, true, false, true));
        }
    }

    // ── helpers ─────────────────────────────────────────────────

    public static boolean fullSet(LivingEntity entity) {
        // Short-circuits at the first slot that does not hold its matching Golemite piece.
        return is(entity, EquipmentSlot.HEAD, ModItems.GOLEMITE_HELMET.get())
                && is(entity, EquipmentSlot.CHEST, ModItems.GOLEMITE_CHESTPLATE.get())
                && is(entity, EquipmentSlot.LEGS, ModItems.GOLEMITE_LEGGINGS.get())
                && is(entity, EquipmentSlot.FEET, ModItems.GOLEMITE_BOOTS.get());
    }

    private static boolean is(LivingEntity entity, EquipmentSlot slot, Item item) {
        return entity.m_6844_(slot).m_150930_(item);
    }

    /** Hostiles only — never players, or golems and pets owned by the player. */
    public static boolean isFoe(Player player, LivingEntity e) {
        // Every player, not just the wielder, is excluded.
        if (e == player || e instanceof Player) return false;
        if (e instanceof FortressGolemEntity golem
                && golem.m_21830_(player)) return false;
        if (e instanceof TamableAnimal pet
                && pet.m_21830_(player)) return false;
        // Anything implementing Enemy counts, and so does any Mob whose m_5448_ is this player.
        return e instanceof Enemy
                || (e instanceof Mob mob
                    && mob.m_5448_() == player);
    }

    /** Gates a custom combo behind its own timer (ticks). */
    private static boolean cooldownReady(LivingEntity entity, String tag, long ticks) {
        // Example with ticks 100: stored 1000 and now 1050 gives a difference of 50, so it fails;
        // at now 1100 it passes and stores 1100.
        long now = entity.m_9236_().m_46467_();
        if (now - entity.getPersistentData().m_128454_(tag) < ticks) return false;
        // Written only on success, so failed checks never push the wait further out.
        entity.getPersistentData().m_128356_(tag, now);
        return true;
    }

    private static void push(LivingEntity target, LivingEntity from, double power) {
        // Passes from minus target on X and Z, so the push direction depends on where the source
        // stands relative to the target.
        target.m_147240_(power, from.m_20185_() - target.m_20185_(), from.m_20189_() - target.m_20189_());
        target.f_19864_ = true;
    }

    /** Small rune ring around an entity — used by the shield aegis and the armor burst. */
    public static void runeBurst(ServerLevel level, LivingEntity at, double radius) {
        double x = at.m_20185_();
        // Centered at half the entity's height.
        double y = at.m_20186_() + at.m_20206_() * 0.5;
        double z = at.m_20189_();
        level.m_8767_(ParticleTypes.f_123809_, x, y, z, 40,
                radius * 0.5, 0.6, radius * 0.5, 1.0);
        // Places 16 points 22.5 degrees apart on a ring of the given radius, 0.3 below the centre
        // height.
        for (int i = 0; i < 16; i++) {
            double angle = i * Math.PI * 2.0 / 16;
            level.m_8767_(ParticleTypes.f_123810_,
                    x + Math.cos(angle) * radius, y - 0.3, z + Math.sin(angle) * radius,
                    1, 0, 0.05, 0, 0.01);
        }
        level.m_8767_(ParticleTypes.f_175830_, x, y, z, 12, 0.4, 0.4, 0.4, 0.2);
    }
}
