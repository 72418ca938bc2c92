/*
 * Runs the golem's melee and tactical combat as a small state machine that advances once per
 * server tick. When a Move is active, tick only advances that move. When idle, tick periodically
 * retargets onto boss minions, defends a badly hurt owner, tries a tactical ability and rolls for
 * a new move. begin resets the shared per-move state (tick counter, length, origin, locked target
 * and the set of UUIDs already hit), so each move damages any entity at most once. A move ends
 * when it reaches its length or when it calls cancel itself, and thrown and knockdown can chain
 * straight into a charge. Every cooldown is an absolute game time compared against the level
 * clock.
 */
package com.renmeza.fortressgolem.entity;

import com.renmeza.fortressgolem.entity.boss.AureateChampionEntity;
import com.renmeza.fortressgolem.entity.boss.BossTracker;
import com.renmeza.fortressgolem.entity.boss.FallenArchitectEntity;
import com.renmeza.fortressgolem.entity.boss.FirstCustodianEntity;
import com.renmeza.fortressgolem.entity.boss.RunicMinionEntity;
import com.renmeza.fortressgolem.entity.boss.ShadowGolemEntity;
import com.renmeza.fortressgolem.entity.boss.ShadowOfTheCoreEntity;
import com.renmeza.fortressgolem.entity.devourer.CorruptedEchoEntity;
import com.renmeza.fortressgolem.entity.devourer.GluttonousLarvaEntity;
import com.renmeza.fortressgolem.entity.devourer.VoidDevourerEntity;
import com.renmeza.fortressgolem.entity.devourer.VoidPartEntity;
import com.renmeza.fortressgolem.progress.GolemVoice;
import com.renmeza.fortressgolem.registry.ModSounds;

import java.util.Comparator;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.core.particles.BlockParticleOption;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.util.Mth;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.monster.Enemy;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.common.Tags;

import org.jetbrains.annotations.Nullable;

/**
 * Combate del golem ejecutado en el tick del servidor: carga, quake, uppercut, lanzado y
 * derribo, habilidades tácticas, foco en los minions de los bosses y defensa del dueño.
 */
public class GolemCombat {

    /** Duración total del derribo; en KNOCKDOWN_RISE se levanta y en KNOCKDOWN_ROAR ruge. */
    private static final int KNOCKDOWN_TIME = 56;
    /**
     * These are tick offsets inside KNOCKDOWN_TIME, checked against the move counter by
     * tickKnockdown. Keep both below KNOCKDOWN_TIME - 1, where the knockdown ends itself, or they
     * never fire.
     */
    private static final int KNOCKDOWN_RISE = 30;
    private static final int KNOCKDOWN_ROAR = 44;

    /** Carga: ticks de preparación y ticks de embestida. */
    private static final int CHARGE_WINDUP = 10;
    /**
     * Move length is windup plus this, so a charge runs 10 still ticks and then at most 18 rushing
     * ticks, 28 in all.
     */
    private static final int CHARGE_TIME = 18;
    /** Quake: tick del primer impacto y ticks que avanza la onda. */
    private static final int QUAKE_IMPACT = 14;
    /**
     * startQuake sets the length to QUAKE_LENGTH + 14, so wave steps 0 to 13 run on ticks 14 to
     * 27, and the last step lands 1.5 + 13 = 14.5 blocks from origin.
     */
    private static final int QUAKE_LENGTH = 14;
    /**
     * The uppercut keeps the golem busy for 14 ticks, but only tick UPPERCUT_HIT can deal damage.
     */
    private static final int UPPERCUT_TIME = 14;
    private static final int UPPERCUT_HIT = 6;

    /**
     * Every movement, sound, attribute and targeting call goes through this owning entity.
     */
    private final FortressGolemEntity golem;

    /**
     * HOLD has no handler in tickMove, so it only keeps the golem busy until its length runs out.
     */
    public enum Move { CHARGE, QUAKE, UPPERCUT, THROWN, HOLD, KNOCKDOWN }

    /**
     * Null means idle. While it is non-null, tick never runs retargeting, skills or new move
     * rolls.
     */
    @Nullable private Move move;
    /**
     * Counts ticks elapsed in the active move. tickMove hands handlers the value before
     * incrementing, so the first handler call sees 0.
     */
    private int ticks;
    private int length;
    /**
     * Set only by thrown. It is assigned after begin, because begin clears it.
     */
    private boolean counter;

    /** Objetivo fijado al iniciar el movimiento activo. */
    @Nullable private LivingEntity moveTarget;
    /**
     * Captured by begin. Only the quake reads it, so the shockwave path stays fixed even if the
     * golem moves.
     */
    private Vec3 origin = Vec3.f_82478_;
    /**
     * Horizontal unit vector set by startCharge and startQuake. The charge keeps refreshing it
     * during its windup.
     */
    private Vec3 dir = Vec3.f_82478_;
    /**
     * Cleared by begin. A false return from add skips an entity already damaged by this move.
     */
    private final Set<UUID> hit = new HashSet<>();

    /**
     * Earliest game time at which tryStartMove may roll again. It is pushed forward only when a
     * move actually starts.
     */
    private long readyAt;
    /** Tick a partir del cual puede volver a defender al dueño. */
    private long guardReadyAt;
    /** Tick a partir del cual puede volver a comentar sobre minions. */
    private long minionVoiceAt;
    /**
     * Indexed by GolemAbility ordinal, with the extra last slot used for the storm. The zero
     * initial values make every ability available from the first check.
     */
    private final long[] skillReadyAt = new long[GolemAbility.values().length + 1]; // +1: tormenta

    public GolemCombat(FortressGolemEntity golem) { this.golem = golem; }

    /**
     * True for every move, including HOLD and THROWN.
     */
    public boolean isBusy() { return move != null; }
    /**
     * Leaves ticks, hit and dir untouched. They cannot leak into the next move because begin
     * always resets them.
     */
    public void cancel() { move = null; moveTarget = null; }
    /**
     * No target is locked. tickMove skips its per-tick m_21573_ call for HOLD, so only the call
     * made in begin applies.
     */
    public void hold(int ticks) { begin(Move.HOLD, null, ticks); }
    /**
     * Capped at 40 ticks. With counter set, landing more than 4.5 from the target starts a charge.
     */
    public void thrown(boolean counter) { begin(Move.THROWN, golem.m_5448_(), 40); this.counter = counter; }

    /** Derribo: se arrodilla, se levanta y ruge; al terminar carga si el objetivo quedó lejos. */
    public void knockdown() {
        // Locks the current target even though tickMove never turns the golem toward it during a
        // knockdown.
        begin(Move.KNOCKDOWN, golem.m_5448_(), KNOCKDOWN_TIME);
        golem.triggerAnim("attack", "kneel");
        golem.m_5496_(ModSounds.GOLEM_KNEEL.get(), 1.6f, 0.45f);
    }
    public boolean isKnockedDown() { return move == Move.KNOCKDOWN; }

    /** Carga en línea recta hacia el objetivo tras una breve preparación. */
    public void startCharge(LivingEntity target) {
        begin(Move.CHARGE, target, CHARGE_TIME + CHARGE_WINDUP);
        // Aims at the target's current position. The direction is refined again on every windup
        // tick.
        this.dir = flatDir(golem.m_20182_(), target.m_20182_());
        golem.m_5496_(SoundEvents.f_12363_, 1.4f, 0.7f);
        golem.m_5496_(SoundEvents.f_12010_, 2.0f, 0.5f);
    }

    /**
     * The single entry point for every move. It resets all per-move state and calls
     * m_21573_().m_26573_() once, before the first tick of the move.
     */
    private void begin(Move move, @Nullable LivingEntity target, int length) {
        this.move = move;
        this.moveTarget = target;
        this.ticks = 0;
        this.length = length;
        this.counter = false;
        this.hit.clear();
        this.origin = golem.m_20182_();
        golem.m_21573_().m_26573_();
    }

    /** Llamado cada tick de servidor por la entidad. */
    public void tick(ServerLevel level) {
        // A non-THROWN move that can no longer fight is cancelled, and the idle logic below still
        // runs in that same tick.
        if (move != null) {
            // Si ya no puede pelear, el movimiento se cancela; el lanzado sigue igual.
            if (canFight() || move == Move.THROWN) {
                tickMove(level);
                return;
            }
            cancel();
        }
        // Uses the golem's own tick counter, so retargeting runs every 10 ticks. Minion focus runs
        // before owner defence, and guardOwner only overrides the target when it is missing, dead
        // or farther than 12 blocks.
        if (golem.f_19797_ % 10 == 0) {
            focusMinions(level);
            guardOwner(level);
        }
        // Skills are checked every 20 ticks. A move roll follows on every idle tick.
        if (golem.f_19797_ % 20 == 0) trySkill(level);
        tryStartMove(level);
    }

    /**
     * Shared gate for starting moves, skills and owner defence. A failure mid-move cancels
     * everything except THROWN.
     */
    private boolean canFight() {
        return golem.m_6084_() && !golem.m_21827_() && !golem.m_20160_() && !golem.isEmerging()
                && golem.getPortalPhase() == PortalPhase.NONE;
    }

    /**
     * Besides the cooldown, each idle tick has a 1 in 15 chance to proceed, so on average a move
     * starts about 15 ticks after becoming eligible.
     */
    private void tryStartMove(ServerLevel level) {
        LivingEntity target = golem.m_5448_();
        if (target == null || !target.m_6084_() || !canFight()) return;
        if (level.m_46467_() < readyAt) return;
        if (golem.m_217043_().m_188503_(15) != 0) return;

        // Distances from 3.8 to 5 and above 14 start nothing and leave readyAt unchanged. The
        // charge and the quake also need line of sight and a height gap under 3.
        double reach = golem.m_20270_(target);
        boolean sees = golem.m_142582_(target) && Math.abs(target.m_20186_() - golem.m_20186_()) < 3;
        // Cerca: uppercut; a media distancia y con visión: carga (3 de 5) o quake.
        if (reach <= 3.8) {
            startUppercut(target);
        } else if (reach >= 5 && reach <= 14 && sees) {
            // nextInt(5) returns 0 to 4, so values 0, 1 and 2 pick a charge, a 60% chance.
            if (golem.m_217043_().m_188503_(5) < 3) startCharge(target);
            else startQuake(target);
        } else {
            return;
        }
        // The cooldown is 120 plus 0 to 79, so between 120 and 199 ticks pass before the next
        // roll.
        readyAt = level.m_46467_() + 120 + golem.m_217043_().m_188503_(80);
    }

    private void startQuake(LivingEntity target) {
        // Length 28 covers the 14 windup ticks and the 14 wave steps.
        begin(Move.QUAKE, target, QUAKE_LENGTH + 14);
        this.dir = flatDir(golem.m_20182_(), target.m_20182_());
        golem.triggerAnim("attack", "stomp");
        golem.m_5496_(ModSounds.GOLEM_KNEEL.get(), 1.2f, 0.7f);
    }

    private void startUppercut(LivingEntity target) {
        begin(Move.UPPERCUT, target, UPPERCUT_TIME);
        golem.triggerAnim("attack", "attack");
        golem.m_5496_(SoundEvents.f_12057_, 1.5f, 0.6f);
    }

    /**
     * current is captured because a handler may cancel or begin another move. Comparing it
     * afterwards keeps a chained charge from being ended by the old move's length check.
     */
    private void tickMove(ServerLevel level) {
        int t = ticks++;
        Move current = move;
        // Repeats the m_21573_ call from begin on every tick, except during HOLD.
        if (current != Move.HOLD) golem.m_21573_().m_26573_();
        // La mirada sigue al objetivo del movimiento, salvo al ser lanzado, en espera o derribado.
        if (moveTarget != null && moveTarget.m_6084_()
                && current != Move.THROWN && current != Move.HOLD && current != Move.KNOCKDOWN) {
            golem.m_21563_().m_24960_(moveTarget, 30, 30);
        }
        switch (current) {
            case CHARGE -> tickCharge(level, t);
            case QUAKE -> tickQuake(level, t);
            case UPPERCUT -> tickUppercut(level, t);
            case THROWN -> tickThrown(level, t);
            case KNOCKDOWN -> tickKnockdown(level, t);
            default -> {}
        }
        // A chained move fails this test, and its ticks were reset to 0 anyway. Handlers that
        // cancelled themselves leave move null, so this is also skipped for them.
        if (move == current && ticks >= length) cancel();
    }

    private void tickCharge(ServerLevel level, int t) {
        // Windup ticks 0 to 9 keep the vertical velocity but zero the horizontal velocity, and
        // re-aim at the target.
        if (t < CHARGE_WINDUP) {
            golem.m_20334_(0, golem.m_20184_().f_82480_, 0); // preparación: quieto y apuntando
            if (moveTarget != null && moveTarget.m_6084_()) {
                dir = flatDir(golem.m_20182_(), moveTarget.m_20182_());
            }
            face(dir);
            if (t % 3 == 0) groundDust(level, golem.m_20182_(), 8, 0.8);
            return;
        }
        face(dir);
        // Moves 0.72 blocks per tick horizontally, so the 18 rush ticks cover about 13 blocks at
        // most.
        golem.m_20334_(dir.f_82479_ * 0.72, golem.m_20184_().f_82480_, dir.f_82481_ * 0.72);
        golem.f_19864_ = true;

        if (t % 2 == 0) {
            groundDust(level, golem.m_20182_(), 6, 0.6);
            level.m_8767_(ParticleTypes.f_123796_, golem.m_20185_(), golem.m_20186_() + 1, golem.m_20189_(), 2, 0.6, 0.4, 0.6, 0.02);
        }
        if (t % 4 == 0) golem.m_5496_(SoundEvents.f_12010_, 2.0f, 0.6f);

        boolean struck = false;
        // 1.5 times the attack attribute. With the attribute at 15, each victim takes 22.5.
        float damage = damage(1.5f);
        for (LivingEntity e : level.m_6443_(LivingEntity.class,
                golem.m_20191_().m_82400_(0.9), this::isFoe)) {
            if (!hit.add(e.m_20148_())) continue;
            e.m_6469_(golem.m_269291_().m_269333_(golem), damage);
            // Los bosses reciben el daño pero no el empuje.
            if (!isBoss(e)) {
                // Passes the negated charge direction, followed by a fixed upward boost of 0.45.
                e.m_147240_(1.8, -dir.f_82479_, -dir.f_82481_);
                e.m_20256_(e.m_20184_().m_82520_(0, 0.45, 0));
                e.f_19864_ = true;
            }
            // Other foes are hit and knocked away, but the charge keeps going until the locked
            // target itself is struck.
            struck |= e == moveTarget; // solo cuenta el objetivo del movimiento
        }
        // Al alcanzar al objetivo o chocar contra un muro, la carga termina.
        if (struck || (golem.f_19862_ && t > CHARGE_WINDUP + 2)) {
            golem.triggerAnim("attack", "attack");
            golem.m_5496_(SoundEvents.f_11668_, 1.4f, 0.5f);
            golem.m_5496_(SoundEvents.f_12058_, 1.5f, 0.6f);
            Vec3 front = golem.m_20182_().m_82549_(dir.m_82490_(1.6));
            level.m_8767_(ParticleTypes.f_123813_, front.f_82479_, front.f_82480_ + 1.5, front.f_82481_, 1, 0, 0, 0, 0);
            level.m_8767_(ParticleTypes.f_123797_, front.f_82479_, front.f_82480_ + 1.5, front.f_82481_, 30, 0.6, 0.6, 0.6, 0.4);
            golem.m_20334_(0, golem.m_20184_().f_82480_, 0);
            cancel();
        }
    }

    private void tickQuake(ServerLevel level, int t) {
        // Ticks 0 to 13 are the stomp windup, with no effect.
        if (t < QUAKE_IMPACT) return; // preparación
        int step = t - QUAKE_IMPACT;
        if (step == 0) {
            golem.m_5496_(ModSounds.GOLEM_STOMP.get(), 1.8f, 0.7f);
            groundDust(level, golem.m_20182_(), 30, 1.2);
        }
        // La onda avanza un bloque por tick desde el punto de origen.
        Vec3 p = origin.m_82549_(dir.m_82490_(1.5 + step));
        // The block under the wave point decides the particle texture. Air blocks produce none.
        BlockState ground = golem.m_9236_().m_8055_(BlockPos.m_274446_(p).m_7495_());
        if (!ground.m_60795_()) {
            level.m_8767_(new BlockParticleOption(ParticleTypes.f_123794_, ground), p.f_82479_, p.f_82480_ + 0.3, p.f_82481_, 14, 0.5, 0.3, 0.5, 0.2);
        }
        level.m_8767_(ParticleTypes.f_123797_, p.f_82479_, p.f_82480_ + 0.4, p.f_82481_, 4, 0.4, 0.3, 0.4, 0.1);
        // Plays a sound on steps 0, 3, 6, 9 and 12.
        if (step % 3 == 0) level.m_6263_(null, p.f_82479_, p.f_82480_, p.f_82481_, SoundEvents.f_144108_, golem.m_5720_(), 1.2f, 0.7f);

        float damage = damage(1f);
        for (LivingEntity e : level.m_6443_(LivingEntity.class,
                new AABB(p, p).m_82377_(1.5, 2, 1.5), this::isFoe)) {
            if (!hit.add(e.m_20148_())) continue;
            e.m_6469_(golem.m_269291_().m_269333_(golem), damage);
            // Los bosses se ralentizan; el resto sale despedido hacia arriba.
            if (isBoss(e)) e.m_7292_(new MobEffectInstance(MobEffects.f_19597_, 40, 1));
            else {
                // Adds 0.75 upward plus 0.2 along the wave direction to the victim's existing
                // velocity.
                e.m_20256_(e.m_20184_().m_82520_(dir.f_82479_ * 0.2, 0.75, dir.f_82481_ * 0.2));
                e.f_19864_ = true;
            }
        }
    }

    /** Golpe ascendente: impacta en el tick UPPERCUT_HIT si el objetivo sigue al alcance. */
    private void tickUppercut(ServerLevel level, int t) {
        // Only tick 6 checks. If the target died or moved away by then, the uppercut whiffs and
        // never retries.
        if (t != UPPERCUT_HIT || moveTarget == null || !moveTarget.m_6084_()) return;
        // Allows 1 block of slack over the 3.8 start range, because the target may step back
        // during the swing.
        if (golem.m_20270_(moveTarget) > 4.8f) return;
        LivingEntity e = moveTarget;
        e.m_6469_(golem.m_269291_().m_269333_(golem), damage(1.4f));
        // Los bosses reciben un efecto en vez de salir lanzados.
        if (isBoss(e)) {
            e.m_7292_(new MobEffectInstance(MobEffects.f_19613_, 60, 0));
        } else {
            Vec3 push = flatDir(golem.m_20182_(), e.m_20182_());
            // Replaces the victim's velocity rather than adding to it: 1.0 upward plus 0.3 away
            // from the golem.
            e.m_20334_(push.f_82479_ * 0.3, 1.0, push.f_82481_ * 0.3);
            e.f_19864_ = true;
        }
        golem.m_5496_(SoundEvents.f_12314_, 1.5f, 0.5f);
        golem.m_5496_(SoundEvents.f_11668_, 0.8f, 0.8f);
        level.m_8767_(ParticleTypes.f_123766_, e.m_20185_(), e.m_20186_() + e.m_20206_() * 0.5, e.m_20189_(), 1, 0, 0, 0, 0);
        level.m_8767_(ParticleTypes.f_123797_, e.m_20185_(), e.m_20186_() + e.m_20206_() * 0.5, e.m_20189_(), 20, 0.4, 0.6, 0.4, 0.3);
    }

    private void tickThrown(ServerLevel level, int t) {
        golem.f_19789_ = 0; // sin daño de caída durante el vuelo
        if (t % 2 == 0) level.m_8767_(ParticleTypes.f_123796_, golem.m_20185_(), golem.m_20186_() + 1.5, golem.m_20189_(), 2, 0.5, 0.5, 0.5, 0.01);
        // Ground contact is ignored for the first 5 ticks so the launch can leave the ground. If
        // the golem never lands, the 40-tick length ends the move silently.
        if (t < 5 || !golem.m_20096_()) return;

        groundDust(level, golem.m_20182_(), 40, 1.4);
        golem.m_5496_(ModSounds.GOLEM_STOMP.get(), 1.5f, 0.8f);
        // Read before cancel and begin run, so the counter-charge decision uses the target and
        // flag of the thrown move.
        LivingEntity target = golem.m_5448_();
        boolean counter = this.counter;
        cancel();
        // The charge follows only beyond 4.5 blocks. A closer target is left to the normal move
        // roll.
        if (counter && target != null && target.m_6084_() && golem.m_20270_(target) > 4.5f) {
            startCharge(target); // contraataque al aterrizar
        }
    }

    // ---- Derribo ----

    private void tickKnockdown(ServerLevel level, int t) {
        golem.m_20334_(0, golem.m_20184_().f_82480_, 0); // quieto durante el derribo
        if (t == KNOCKDOWN_RISE) {
            golem.triggerAnim("attack", "stand_up");
            golem.m_5496_(ModSounds.GOLEM_KNEEL.get(), 1.2f, 0.7f);
            groundDust(level, golem.m_20182_(), 30, 1.2);
        } else if (t == KNOCKDOWN_ROAR) {
            golem.triggerAnim("attack", "roar");
            golem.m_5496_(SoundEvents.f_12363_, 2.0f, 0.6f);
            level.m_8767_(ParticleTypes.f_123767_, golem.m_20185_(), golem.m_20186_() + 2.5, golem.m_20189_(), 40, 1.0, 1.4, 1.0, 0.3);
        } else if (t == KNOCKDOWN_TIME - 1) {
            LivingEntity target = golem.m_5448_();
            cancel();
            // Al terminar, carga si el objetivo quedó lejos.
            if (target != null && target.m_6084_() && golem.m_20270_(target) > 4.5f) {
                startCharge(target);
            }
        }
    }

    // ---- Minions de boss ----

    /** Con el Devorador, el Arquitecto o la Sombra cerca, elige a sus minions como
     *  objetivo y atrae hacia sí a los minions cercanos. */
    private void focusMinions(ServerLevel level) {
        // A commanded target always wins, so this returns before any boss scan.
        if (golem.m_20160_() || golem.m_21827_()) return;
        // Un objetivo ordenado tiene prioridad.
        if (golem.hasCommandedTarget()) return;
        // When a Devourer is within 60 blocks, its handling replaces the Architect and Shadow
        // logic entirely, even when nothing is retargeted.
        if (BossTracker.devourerLoaded() && focusDevourer(level)) return;
        if (!BossTracker.architectOrShadowLoaded()) return;
        // Con el Arquitecto cerca, sus minions rúnicos; si no, los golems de la Sombra.
        AABB around = golem.m_20191_().m_82400_(40.0);
        // Scans 40 blocks around the golem. If both bosses are present, the Architect's runic
        // minions take precedence.
        Class<? extends Mob> tier = !level.m_6443_(FallenArchitectEntity.class, around,
                    LivingEntity::m_6084_).isEmpty()
                ? RunicMinionEntity.class
                : !level.m_6443_(ShadowOfTheCoreEntity.class, around, LivingEntity::m_6084_).isEmpty()
                        ? ShadowGolemEntity.class
                        : null;
        if (tier == null) return;
        // Only minions within 32 blocks that pass m_6779_ are considered.
        List<? extends Mob> minions = level.m_6443_(tier, golem.m_20191_().m_82400_(32.0),
                e -> e.m_6084_() && golem.m_6779_(e));
        if (minions.isEmpty()) return;

        LivingEntity target = golem.m_5448_();
        // Si ya persigue a un minion vivo, no cambia de objetivo.
        if (tier.isInstance(target) && target.m_6084_()) {
            for (Mob minion : minions) {
                // A squared distance under 100 means within 10 blocks. Those minions are turned
                // onto the golem so they stop attacking others.
                if (minion.m_20280_(golem) < 100 && minion.m_5448_() != golem) minion.m_6710_(golem);
            }
            return;
        }
        // Picks the minimum squared distance. The list was checked to be non-empty, so the result
        // is never null.
        Mob nearest = minions.stream().min(Comparator.comparingDouble(golem::m_20280_)).orElse(null);
        golem.m_6710_(nearest);
        // The voice line plays for runic minions only, at most once every 1200 ticks.
        if (tier == RunicMinionEntity.class && level.m_46467_() >= minionVoiceAt) {
            minionVoiceAt = level.m_46467_() + 1200;
            GolemVoice.sayLine(golem, "voice.fortressgolem.architect_minions");
        }
        for (Mob minion : minions) {
            // Los minions cercanos pasan a atacar al golem.
            if (minion.m_20280_(golem) < 100 && minion.m_5448_() != golem) minion.m_6710_(golem);
        }
    }

    /** Contra el Devorador: en oleadas prioriza glotones, luego ecos y luego el resto;
     *  fuera de ellas ataca la parte atrapada o al propio jefe. Devuelve false si no hay
     *  Devorador cerca. */
    private boolean focusDevourer(ServerLevel level) {
        // Takes the first living Devourer within 60 blocks, in the order the level query returns
        // them.
        VoidDevourerEntity boss = level.m_6443_(VoidDevourerEntity.class,
                        golem.m_20191_().m_82400_(60.0), LivingEntity::m_6084_)
                        .stream().findFirst().orElse(null);
        if (boss == null) return false;
        LivingEntity current = golem.m_5448_();
        if (boss.isWave()) {
            List<LivingEntity> mobs = boss.waveMobs(level);
            // Returns true even for an empty wave, so the Architect and Shadow logic does not run
            // instead.
            if (mobs.isEmpty()) return true;
            // Glotón > eco > resto; a igual prioridad, el más cercano.
            LivingEntity best = mobs.stream().min(Comparator
                    .<LivingEntity>comparingInt(e -> e instanceof GluttonousLarvaEntity ? 0
                            : e instanceof CorruptedEchoEntity ? 1 : 2)
                    .thenComparingDouble(golem::m_20280_)).orElse(null);
            // Un glotón le quita el objetivo a cualquier otro mob de la oleada.
            boolean priorityChanged = best != null && current != null && current.m_6084_()
                    && best instanceof GluttonousLarvaEntity
                    && !(current instanceof GluttonousLarvaEntity);
            // The golem retargets when it has no target, the target is dead, the target is outside
            // this wave, or a larva now outranks the target.
            if (best != null && (current == null || !current.m_6084_() || !mobs.contains(current)
                    || priorityChanged)) {
                golem.m_6710_(best);
                if (best instanceof GluttonousLarvaEntity && level.m_46467_() >= minionVoiceAt) {
                    // Shares minionVoiceAt with the Architect line, so either line delays the
                    // other.
                    minionVoiceAt = level.m_46467_() + 600;
                    GolemVoice.sayLine(golem, "voice.fortressgolem.devourer_gluttons");
                }
            }
        } else {
            LivingEntity stuck = boss.stuckPart();
            // Outside waves, a stuck part is preferred over the boss body.
            LivingEntity want = stuck != null ? stuck : (LivingEntity) boss;
            if (current != want) golem.m_6710_(want);
        }
        return true;
    }

    // ---- Defensa del dueño ----

    private void guardOwner(ServerLevel level) {
        // Only a ServerPlayer owner is defended.
        if (!(golem.m_269323_() instanceof ServerPlayer owner)) return;
        if (!owner.m_6084_() || owner.m_5833_() || !canFight() || level.m_46467_() < guardReadyAt) return;
        // Solo si el dueño está al 40% de vida o menos y a 20 bloques como mucho.
        if (owner.m_21223_() > owner.m_21233_() * 0.4f || golem.m_20280_(owner) > 400) return;
        // Counts living, non-boss mobs within 10 blocks of the owner that are currently targeting
        // the owner.
        List<Mob> attackers = level.m_6443_(Mob.class, owner.m_20191_().m_82400_(10.0),
                m -> m.m_6084_() && m.m_5448_() == owner && !isBoss(m) && golem.m_6779_(m));
        if (attackers.isEmpty()) return;
        // The 500-tick cooldown starts only when attackers were found, so an unsuccessful scan
        // retries 10 ticks later.
        guardReadyAt = level.m_46467_() + 500;

        for (Mob mob : attackers) {
            // Los agresores pasan a atacar al golem.
            mob.m_6710_(golem);
            // The effect lasts 80 ticks at amplifier 0, with the ambient and visible flags off.
            mob.m_7292_(new MobEffectInstance(MobEffects.f_19619_, 80, 0, false, false));
        }
        // Cambia de objetivo solo si el actual no existe, murió o está lejos.
        LivingEntity target = golem.m_5448_();
        // 144 is 12 blocks squared. The replacement is the first attacker in query order, not the
        // nearest one.
        if (target == null || !target.m_6084_() || golem.m_20280_(target) > 144) {
            golem.m_6710_(attackers.get(0));
        }
        // The owner gets a 100-tick and an 80-tick effect, both at amplifier 1.
        owner.m_7292_(new MobEffectInstance(MobEffects.f_19606_, 100, 1));
        owner.m_7292_(new MobEffectInstance(MobEffects.f_19605_, 80, 1));

        golem.m_5496_(SoundEvents.f_12363_, 1.8f, 0.7f);
        golem.m_5496_(SoundEvents.f_11739_, 1.2f, 1.4f);
        // Twenty particles spaced 18 degrees apart form a ring of radius 1.2 around the owner's
        // feet.
        for (int i = 0; i < 20; i++) {
            double a = Math.PI * 2 * i / 20;
            level.m_8767_(ParticleTypes.f_123810_, owner.m_20185_() + Math.cos(a) * 1.2,
                    owner.m_20186_() + 0.2, owner.m_20189_() + Math.sin(a) * 1.2, 1, 0, 0.15, 0, 0.02);
        }
        level.m_8767_(ParticleTypes.f_123767_, owner.m_20185_(), owner.m_20186_() + 1.0, owner.m_20189_(),
                25, 0.4, 0.6, 0.4, 0.3);
        GolemVoice.sayLine(golem, "voice.fortressgolem.guard_owner");
    }

    // ---- Habilidad táctica según el campo de batalla ----

    private void trySkill(ServerLevel level) {
        LivingEntity target = golem.m_5448_();
        // Skills need a living target within 16 blocks and a golem able to fight.
        if (target == null || !target.m_6084_() || !canFight() || golem.m_20270_(target) > 16) return;
        // Se evalúa cada 20 ticks, pero solo actúa 1 de cada 3 veces.
        if (golem.m_217043_().m_188503_(3) != 0) return;
        long now = level.m_46467_();
        // Counts living Enemy mobs within 10 blocks horizontally and 4 vertically.
        List<LivingEntity> foes = level.m_6443_(LivingEntity.class,
                golem.m_20191_().m_82377_(10, 4, 10),
                e -> e instanceof Enemy && e.m_6084_() && golem.m_6779_(e));
        // && binds tighter than ||, so this reads as: the target is a boss, or any boss is loaded
        // and a living one is within 32 blocks.
        boolean bossFight = isBoss(target) || BossTracker.anyLoaded()
                && !level.m_6443_(LivingEntity.class, golem.m_20191_().m_82400_(32),
                        e -> e.m_6084_() && isBoss(e)).isEmpty();
        // True below half of maximum health.
        boolean hurt = golem.m_21223_() < golem.m_21233_() * 0.5f;

        // La tormenta usa la casilla extra al final del arreglo de cooldowns.
        int storm = GolemAbility.values().length;

        // Branches are tried in priority order: storm, awaken, pillar, roar, lunar. If a branch
        // qualifies but its ai call returns false, the next branch is still tried. Only a
        // successful use sets a cooldown: 1200, 2400, 900, 600 or 1800 ticks.
        if ((foes.size() >= 3 || bossFight) && now >= skillReadyAt[storm] && golem.aiStorm()) {
            skillReadyAt[storm] = now + 1200;
        } else if ((bossFight || hurt) && now >= skillReadyAt[GolemAbility.AWAKEN.ordinal()]
                && golem.aiUseAbility(GolemAbility.AWAKEN)) {
            skillReadyAt[GolemAbility.AWAKEN.ordinal()] = now + 2400;
        } else if ((foes.size() >= 2 || bossFight) && now >= skillReadyAt[GolemAbility.PILLAR.ordinal()]
                && golem.aiUseAbility(GolemAbility.PILLAR)) {
            skillReadyAt[GolemAbility.PILLAR.ordinal()] = now + 900;
        } else if (foes.size() >= 3 && now >= skillReadyAt[GolemAbility.ROAR.ordinal()]
                && golem.aiUseAbility(GolemAbility.ROAR)) {
            skillReadyAt[GolemAbility.ROAR.ordinal()] = now + 600;
        } else if ((foes.size() >= 2 || bossFight) && now >= skillReadyAt[GolemAbility.LUNAR.ordinal()]
                && golem.aiUseAbility(GolemAbility.LUNAR)) {
            skillReadyAt[GolemAbility.LUNAR.ordinal()] = now + 1800;
        }
    }

    // ---- Helpers ----

    private float damage(float factor) {
        // Scales the attack attribute. At 15, the charge deals 22.5, the quake 15 and the uppercut
        // 21.
        return (float) (golem.m_21133_(Attributes.f_22281_) * factor);
    }

    private boolean isFoe(LivingEntity e) {
        // Beyond the m_20363_ and m_6779_ checks, a victim must be an Enemy or the golem's current
        // or locked target, so passive bystanders are never struck.
        return e != golem && e.m_6084_() && !golem.m_20363_(e) && golem.m_6779_(e)
                && (e instanceof Enemy || e == golem.m_5448_() || e == moveTarget);
    }

    /** Bosses del mod, partes y ecos del Devorador, y cualquier entidad con la tag de bosses. */
    public static boolean isBoss(LivingEntity e) {
        // Bosses get effects instead of knockback or launch, are excluded from owner-defence
        // attackers, and make trySkill treat the fight as a boss fight.
        return e instanceof FallenArchitectEntity
                || e instanceof ShadowOfTheCoreEntity
                || e instanceof FirstCustodianEntity
                || e instanceof ShadowGolemEntity
                || e instanceof AureateChampionEntity
                || e.m_6095_().m_204039_(Tags.EntityTypes.BOSSES)
                || e instanceof VoidDevourerEntity
                || e instanceof VoidPartEntity
                || e instanceof CorruptedEchoEntity;
    }

    private void face(Vec3 dir) {
        // Converts the direction to a yaw in degrees. (0,0,1) gives 90 - 90 = 0, and (1,0,0) gives
        // -90. The yaw is written to the entity, body and head fields together.
        float yaw = (float) (Math.atan2(dir.f_82481_, dir.f_82479_) * (180f / Math.PI)) - 90f;
        golem.m_146922_(yaw);
        golem.f_20883_ = yaw;
        golem.f_20885_ = yaw;
    }

    private void groundDust(ServerLevel level, Vec3 at, int count, double spread) {
        // The particle texture comes from the block below the golem itself, while the particles
        // spawn at the at position.
        BlockState ground = golem.m_9236_().m_8055_(golem.m_20183_().m_7495_());
        if (!ground.m_60795_()) {
            level.m_8767_(new BlockParticleOption(ParticleTypes.f_123794_, ground),
                    at.f_82479_, at.f_82480_ + 0.1, at.f_82481_, count, spread, 0.1, spread, 0.15);
        }
    }

    /** Dirección horizontal normalizada; si los puntos coinciden, usa hacia dónde mira el golem. */
    private Vec3 flatDir(Vec3 from, Vec3 to) {
        // Drops the vertical component. A squared length under 0.0001 (under 0.01 blocks) counts
        // as coincident points.
        Vec3 d = to.m_82546_(from).m_82542_(1, 0, 1);
        if (d.m_82556_() < 0.0001) {
            // Converts yaw to radians. (-sin, cos) gives (0,0,1) at yaw 0, which is the inverse of
            // face.
            float yaw = golem.m_146908_() * 0.017453292F;
            return new Vec3(-Mth.m_14031_(yaw), 0, Mth.m_14089_(yaw));
        }
        return d.m_82541_();
    }
}
