/*
 * Plays gauntlet player animations on the client through the playerAnim library: a looping guard
 * stance while the item is held, and one-shot action clips for punches and strikes. Pose values
 * are combined by copy-on-write setters and turned into KeyframeAnimation clips by build. Most
 * clips are built at class load, while Colossus Smash clips are built on first use and cached per
 * packed timeline. Each client tick, onClientTick updates every player's guard clip, detects new
 * swings and plays a jab or cross on the action layer. playStrike and stopAction drive that same
 * layer, and everything relies on the two layers registered by init.
 */
package com.renmeza.fortressgolem.client.gauntlet;

import com.renmeza.fortressgolem.item.gauntlet.ColossusSmash;
import com.renmeza.fortressgolem.item.gauntlet.RunicGauntletsItem;

import dev.kosmx.playerAnim.api.layered.IAnimation;
import dev.kosmx.playerAnim.api.layered.KeyframeAnimationPlayer;
import dev.kosmx.playerAnim.api.layered.ModifierLayer;
import dev.kosmx.playerAnim.api.layered.modifier.AbstractFadeModifier;
import dev.kosmx.playerAnim.api.layered.modifier.MirrorModifier;
import dev.kosmx.playerAnim.core.data.AnimationFormat;
import dev.kosmx.playerAnim.core.data.KeyframeAnimation;
import dev.kosmx.playerAnim.core.util.Ease;
import dev.kosmx.playerAnim.minecraftApi.PlayerAnimationAccess;
import dev.kosmx.playerAnim.minecraftApi.PlayerAnimationFactory;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;

import net.minecraft.client.Minecraft;
import net.minecraft.client.player.AbstractClientPlayer;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.Mth;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.HumanoidArm;
import net.minecraft.world.entity.player.Player;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

import org.jetbrains.annotations.Nullable;

@Mod.EventBusSubscriber(modid = "fortressgolem", value = Dist.CLIENT)
public final class GauntletAnimations {

    /**
     * init registers the per-player layers under these ids, and layer() reads them back by the
     * same ids, so both sides must keep using these constants.
     */
    private static final ResourceLocation GUARD_LAYER = new ResourceLocation("fortressgolem", "gauntlet_guard");
    private static final ResourceLocation ACTION_LAYER = new ResourceLocation("fortressgolem", "gauntlet_action");

    /**
     * Every elbow value is multiplied by -1 when written as a bend keyframe, so the positive elbow
     * numbers in the poses come out as negative bend (2.0 becomes -2.0); KNEE and WAIST multiply
     * by 1 and leave knee and torso values unchanged.
     */
    private static final float ELBOW = -1.0f;
    private static final float KNEE = 1.0f;
    private static final float WAIST = 1.0f;

    /**
     * Only static members exist, so the class is never instantiated.
     */
    private GauntletAnimations() {}

    // ---- pose model ----------------------------------------------------------------

    private static final class Pose {
        float rp, ry, rr, re;   // right arm: pitch, yaw, roll, elbow bend
        float lp, ly, lr, le;   // left arm: pitch, yaw, roll, elbow bend
        float rl, rk, ll, lk;   // leg pitch, knee bend
        float spread;           // mirrored leg roll, + = legs apart
        float yaw;              // whole-body turn
        float roll;             // body roll
        float lean;             // torso bend forward
        float hop;              // extra vertical lift added to dy()
        float hp, hy;           // head pitch/yaw

        /**
         * Copies all nineteen fields; a new field added to Pose must also be copied here, or every
         * derived pose would silently reset it to zero.
         */
        Pose copy() {
            Pose p = new Pose();
            p.rp = rp; p.ry = ry; p.rr = rr; p.re = re;
            p.lp = lp; p.ly = ly; p.lr = lr; p.le = le;
            p.rl = rl; p.rk = rk; p.ll = ll; p.lk = lk;
            p.spread = spread;
            p.yaw = yaw; p.roll = roll; p.lean = lean; p.hop = hop; p.hp = hp; p.hy = hy;
            return p;
        }

        /**
         * Like every setter below, this works on a copy and leaves the receiver untouched, so a
         * constant such as GUARD can be the base for many others without being changed by them.
         */
        Pose right(float pitch, float yaw, float roll, float elbow) {
            Pose p = copy();
            p.rp = pitch; p.ry = yaw; p.rr = roll; p.re = elbow;
            return p;
        }

        Pose left(float pitch, float yaw, float roll, float elbow) {
            Pose p = copy();
            p.lp = pitch; p.ly = yaw; p.lr = roll; p.le = elbow;
            return p;
        }

        /**
         * The single spread value is written as roll on the right leg and negated on the left in
         * build, so one positive number opens both legs symmetrically.
         */
        Pose legs(float rightPitch, float rightKnee, float leftPitch, float leftKnee, float spread) {
            Pose p = copy();
            p.rl = rightPitch; p.rk = rightKnee; p.ll = leftPitch; p.lk = leftKnee;
            p.spread = spread;
            return p;
        }

        /**
         * Yaw and roll only reach the animation when build runs with legs enabled, while lean is
         * written as torso bend in every clip.
         */
        Pose body(float yaw, float lean, float roll) {
            Pose p = copy();
            p.yaw = yaw; p.lean = lean; p.roll = roll;
            return p;
        }

        /**
         * Head values only reach the animation in clips built with full set; hop only counts
         * through dy(), so it is likewise dropped when legs are off.
         */
        Pose hop(float hop) { Pose p = copy(); p.hop = hop; return p; }
        Pose head(float pitch, float yaw) { Pose p = copy(); p.hp = pitch; p.hy = yaw; return p; }

        /** Body height offset in blocks: the model drops by how much shorter the legs
         *  reach than when standing straight, plus the hop lift. */
        float dy() {
            // Each leg is treated as two 6-unit segments, the upper at the hip pitch and the lower
            // at hip pitch plus knee bend, each run through Mth.m_14089_ and summed.
            float r = 6f * Mth.m_14089_(rl) + 6f * Mth.m_14089_(rl + rk);
            float l = 6f * Mth.m_14089_(ll) + 6f * Mth.m_14089_(ll + lk);
            // The longer of the two leg reaches decides the height, and the spread angle then
            // shortens it further through Mth.m_14089_.
            float reach = Math.max(r, l) * Mth.m_14089_(spread);
            // A reach of 12 gives no offset; for example, a reach of 10 gives (10 - 12) / 16 =
            // -0.125 blocks, plus any hop, so bent legs lower the body instead of floating the
            // feet.
            return (reach - 12f) / 16f + hop;
        }
    }

    // ---- poses ---------------------------------------------------------------------

    private static final Pose GUARD = new Pose()
            .right(-0.62f, -0.48f, 0.05f, 2.0f)
            .left(-0.95f, 0.28f, -0.05f, 1.5f)
            .legs(0.30f, 0.35f, -0.45f, 0.90f, 0.08f)
            .body(0.35f, 0.18f, 0f);

    // Deeper idle guard: knees settled lower.
    private static final Pose GUARD_LOW = GUARD
            .right(-0.66f, -0.48f, 0.05f, 2.05f)
            .left(-0.98f, 0.30f, -0.05f, 1.55f)
            .legs(0.32f, 0.50f, -0.50f, 1.05f, 0.08f)
            .body(0.37f, 0.22f, 0f);

    /**
     * Starts from GUARD, so the left arm keeps GUARD's values, while the right arm, body turn and
     * legs are drawn back before the cross.
     */
    private static final Pose CROSS_LOAD = GUARD
            .right(-0.66f, -0.40f, 0.05f, 2.1f)
            .body(0.48f, 0.20f, 0f)
            .legs(0.32f, 0.45f, -0.48f, 1.00f, 0.08f);

    /**
     * The right arm nearly straight out with almost no elbow bend, and the body yaw turned the
     * opposite way from GUARD, is the extended cross.
     */
    private static final Pose CROSS_OUT = GUARD
            .right(-1.62f, -0.05f, 0.0f, 0.05f)
            .left(-0.72f, 0.38f, -0.05f, 2.1f)
            .legs(0.48f, 0.20f, -0.42f, 0.80f, 0.08f)
            .body(-0.42f, 0.30f, 0.03f);

    /**
     * Mirror of the cross on the left arm: the left arm extends while the right stays tucked and
     * the body stays turned as in GUARD.
     */
    private static final Pose JAB_OUT = GUARD
            .left(-1.58f, 0.12f, 0.0f, 0.05f)
            .right(-0.66f, -0.50f, 0.05f, 2.1f)
            .legs(0.34f, 0.40f, -0.55f, 0.85f, 0.08f)
            .body(0.50f, 0.24f, -0.02f);

    /**
     * A larger body yaw and deeper knees than GUARD wind the heavy punch back before HEAVY_HIT.
     */
    private static final Pose HEAVY_COIL = GUARD
            .right(-0.40f, 0.85f, 0.30f, 1.70f)
            .left(-1.20f, 0.10f, 0.0f, 0.90f)
            .legs(0.45f, 0.75f, -0.65f, 1.30f, 0.12f)
            .body(0.90f, 0.12f, -0.04f);

    /**
     * Right arm fully straight with zero elbow bend and the body turned past centre is the contact
     * frame shared by HEAVY and WHIFF.
     */
    private static final Pose HEAVY_HIT = GUARD
            .right(-1.66f, -0.10f, 0.0f, 0.0f)
            .left(-0.40f, 0.42f, 0.05f, 2.2f)
            .legs(0.62f, 0.15f, -0.68f, 1.10f, 0.10f)
            .body(-0.70f, 0.40f, 0.05f);

    /**
     * Only the right arm and body move back slightly from HEAVY_HIT; legs and left arm stay at the
     * hit values.
     */
    private static final Pose HEAVY_HOLD = HEAVY_HIT
            .right(-1.62f, -0.08f, 0.0f, 0.08f)
            .body(-0.64f, 0.36f, 0.04f);

    // ---- sprint strike -------------------------------------------------------------

    private static final Pose S_GUARD = GUARD
            .head(0.10f, -0.35f);

    /**
     * Built from a blank Pose, so every group not set here starts at zero rather than inheriting
     * GUARD.
     */
    private static final Pose S_CROUCH = new Pose()
            .right(0.55f, 0.10f, 0.15f, 0.70f)
            .left(0.45f, -0.10f, -0.15f, 0.70f)
            .legs(0.45f, 1.05f, -0.60f, 1.45f, 0.10f)
            .body(0.20f, 0.55f, 0f)
            .head(-0.55f, -0.10f);

    // Sprint-step pair with opposite arms and legs forward.
    private static final Pose S_RUN_A = new Pose()
            .right(0.85f, 0.05f, 0.15f, 1.30f)
            .left(-1.05f, 0.10f, -0.05f, 1.50f)
            .legs(-1.10f, 0.55f, 0.75f, 1.40f, 0.0f)
            .body(0.06f, 0.60f, 0.02f)
            .hop(0.10f)
            .head(-0.60f, 0f);

    /**
     * Swaps the arm and leg values of S_RUN_A side for side and keeps its head, so the two
     * alternate as opposite steps.
     */
    private static final Pose S_RUN_B = S_RUN_A
            .right(-1.05f, -0.10f, 0.05f, 1.50f)
            .left(0.85f, -0.05f, -0.15f, 1.30f)
            .legs(0.75f, 1.40f, -1.10f, 0.55f, 0.0f)
            .body(-0.06f, 0.62f, -0.02f)
            .hop(0.12f);

    /**
     * A wide leg spread and rolled-out arms give the low slide; S_SLIDE_SETTLE eases the same
     * shape upward.
     */
    private static final Pose S_SLIDE = new Pose()
            .right(-0.40f, 0.30f, 0.95f, 0.60f)
            .left(-0.70f, -0.25f, -0.85f, 0.50f)
            .legs(0.95f, 0.20f, -0.95f, 1.65f, 0.20f)
            .body(0.35f, 0.05f, -0.07f)
            .head(-0.10f, -0.25f);

    /**
     * Derived from S_SLIDE, then every group is overwritten except hop, which stays at S_SLIDE's
     * zero.
     */
    private static final Pose S_SLIDE_SETTLE = S_SLIDE
            .right(-0.45f, 0.25f, 0.70f, 0.90f)
            .left(-0.80f, 0.0f, -0.55f, 1.00f)
            .legs(0.80f, 0.40f, -0.85f, 1.50f, 0.18f)
            .body(0.30f, 0.10f, -0.03f)
            .head(-0.05f, -0.25f);

    // Right fist raised overhead.
    private static final Pose S_RAISE = new Pose()
            .right(-3.05f, -0.15f, 0.18f, 0.15f)
            .left(-0.95f, 0.35f, -0.05f, 1.70f)
            .legs(0.38f, 0.45f, -0.55f, 0.95f, 0.12f)
            .body(0.24f, -0.16f, 0.06f)
            .head(-0.58f, -0.30f);

    /**
     * Right arm slightly lowered and more bent than S_RAISE, used as the steady held-overhead
     * frame.
     */
    private static final Pose S_RAISED = S_RAISE
            .right(-2.80f, -0.25f, 0.12f, 0.40f)
            .body(0.18f, -0.08f, 0.03f)
            .head(-0.45f, -0.26f);

    /**
     * Knees sink a little deeper than in S_RAISED just before the power-up pulses begin.
     */
    private static final Pose S_RAISED_IN = S_RAISED
            .right(-2.74f, -0.25f, 0.10f, 0.50f)
            .legs(0.38f, 0.52f, -0.55f, 1.02f, 0.12f)
            .body(0.17f, -0.03f, 0.02f)
            .head(-0.40f, -0.24f);

    // ---- energy / power -----------------------------------------------------------
    //
    // Small alternating variations of the raised pose, cycled to make the held fist shake.
    private static final Pose S_POWER_A = S_RAISED
            .right(-2.86f, -0.21f, 0.21f, 0.30f)
            .legs(0.40f, 0.62f, -0.58f, 1.16f, 0.13f)
            .body(0.21f, -0.09f, 0.055f)
            .head(-0.47f, -0.28f);

    /**
     * S_POWER_A and S_POWER_B differ only in right arm, body and head, so alternating them moves
     * the upper body while the legs stay put.
     */
    private static final Pose S_POWER_B = S_POWER_A
            .right(-2.80f, -0.29f, 0.07f, 0.36f)
            .body(0.15f, -0.07f, -0.01f)
            .head(-0.43f, -0.22f);

    /**
     * S_POWER_C and S_POWER_D lower the knees further than A and B, and the strike clip alternates
     * them every tick for a faster shake.
     */
    private static final Pose S_POWER_C = S_POWER_A
            .right(-2.90f, -0.18f, 0.24f, 0.28f)
            .legs(0.42f, 0.72f, -0.60f, 1.28f, 0.14f)
            .body(0.23f, -0.10f, 0.07f);

    /**
     * Keeps S_POWER_C's legs and head and changes only the arm and body, so C and D alternate
     * without leg motion.
     */
    private static final Pose S_POWER_D = S_POWER_C
            .right(-2.82f, -0.31f, 0.04f, 0.34f)
            .body(0.13f, -0.08f, -0.03f);

    // ---- strike --------------------------------------------------------------------

    private static final Pose S_DIP = new Pose()
            .right(-1.70f, 0.35f, 0.20f, 2.25f)
            .left(-1.20f, 0.15f, 0.0f, 0.90f)
            .legs(0.48f, 0.85f, -0.65f, 1.40f, 0.15f)
            .body(0.55f, 0.10f, -0.02f)
            .head(0.05f, -0.50f);

    // Torso wound toward the right arm before the swing.
    private static final Pose S_COIL = new Pose()
            .right(-0.25f, 1.15f, 0.32f, 1.95f)
            .left(-1.58f, -0.12f, 0.0f, 0.10f)
            .legs(0.58f, 0.78f, -0.78f, 1.50f, 0.18f)
            .body(1.00f, 0.15f, -0.06f)
            .head(0.0f, -0.80f);

    /**
     * A slightly tighter wind than S_COIL; S_COIL_T in between keeps the held coil moving.
     */
    private static final Pose S_COIL_HOLD = S_COIL
            .right(-0.22f, 1.22f, 0.33f, 2.05f)
            .legs(0.60f, 0.85f, -0.80f, 1.58f, 0.19f)
            .body(1.06f, 0.17f, -0.07f)
            .head(0.02f, -0.86f);

    /**
     * Keeps S_COIL's legs and head and alters only the right arm and body.
     */
    private static final Pose S_COIL_T = S_COIL
            .right(-0.20f, 1.20f, 0.36f, 2.0f)
            .body(1.04f, 0.16f, -0.07f);

    /**
     * The halfway frame of the unwind, between the coil and the swing.
     */
    private static final Pose S_SMEAR = S_COIL
            .right(-0.95f, 0.70f, 0.18f, 1.35f)
            .left(-1.20f, 0.20f, 0.0f, 0.90f)
            .legs(0.60f, 0.55f, -0.75f, 1.35f, 0.16f)
            .body(0.45f, 0.25f, -0.03f)
            .head(0.0f, -0.40f);

    /**
     * The arm almost extended and the body turned back past centre, reached linearly just before
     * the hit.
     */
    private static final Pose S_SWING = S_COIL
            .right(-1.45f, 0.15f, 0.05f, 0.45f)
            .left(-0.70f, 0.35f, 0.0f, 1.80f)
            .legs(0.62f, 0.30f, -0.72f, 1.20f, 0.14f)
            .body(-0.10f, 0.36f, 0.01f)
            .head(0.02f, 0.10f);

    /**
     * Built from a blank Pose, so hop and any unset values are zero; the right arm is straight and
     * level for contact.
     */
    private static final Pose S_HIT = new Pose()
            .right(-1.65f, -0.10f, 0.0f, 0.0f)
            .left(-0.35f, 0.40f, 0.05f, 2.20f)
            .legs(0.66f, 0.12f, -0.72f, 1.12f, 0.12f)
            .body(-0.55f, 0.42f, 0.04f)
            .head(0.05f, 0.45f);

    /**
     * Overshoots the hit slightly in arm yaw, body turn and head before settling.
     */
    private static final Pose S_HIT_OVER = S_HIT
            .right(-1.68f, -0.16f, 0.0f, 0.0f)
            .body(-0.64f, 0.50f, 0.06f)
            .head(0.08f, 0.52f);

    /**
     * S_HIT with the arm and body drawn back a little and the legs and head unchanged.
     */
    private static final Pose S_RECOIL = S_HIT
            .right(-1.60f, -0.08f, 0.0f, 0.18f)
            .body(-0.48f, 0.36f, 0.03f);

    /**
     * S_HIT with deeper legs and more lean, the base for the pushing pulses.
     */
    private static final Pose S_PUSH_A = S_HIT
            .legs(0.70f, 0.10f, -0.74f, 1.18f, 0.12f)
            .body(-0.57f, 0.46f, 0.05f);

    /**
     * Nudges the arm and body from S_PUSH_A while keeping its legs.
     */
    private static final Pose S_PUSH_B = S_PUSH_A
            .right(-1.63f, -0.06f, 0.03f, 0.06f)
            .body(-0.53f, 0.43f, 0.02f);

    /**
     * S_PUSH_C and S_PUSH_D are alternated on consecutive ticks after the hit to shake the pushing
     * arm.
     */
    private static final Pose S_PUSH_C = S_PUSH_A
            .right(-1.67f, -0.13f, -0.03f, 0.0f)
            .legs(0.74f, 0.08f, -0.77f, 1.26f, 0.13f)
            .body(-0.61f, 0.52f, 0.06f);

    /**
     * Only the arm and body change from S_PUSH_C, so legs hold still during the alternation.
     */
    private static final Pose S_PUSH_D = S_PUSH_C
            .right(-1.64f, -0.09f, 0.02f, 0.05f)
            .body(-0.58f, 0.49f, 0.03f);

    /**
     * Arm raised above level and the body turned far back, with a small hop lifting the body by
     * 0.03 blocks beyond what the legs give.
     */
    private static final Pose S_LAUNCH = new Pose()
            .right(-1.95f, -0.40f, 0.0f, 0.0f)
            .left(0.60f, 0.40f, 0.15f, 1.40f)
            .legs(1.05f, 0.55f, -0.78f, 1.15f, 0.12f)
            .body(-0.95f, 0.60f, 0.10f)
            .hop(0.03f)
            .head(-0.05f, 0.65f);

    /**
     * Sets hop back to 0 so the small lift from S_LAUNCH falls away over the hold.
     */
    private static final Pose S_LAUNCH_HOLD = S_LAUNCH
            .right(-1.85f, -0.32f, 0.0f, 0.10f)
            .legs(0.85f, 0.40f, -0.76f, 1.10f, 0.12f)
            .body(-0.82f, 0.50f, 0.07f)
            .hop(0.0f)
            .head(-0.10f, 0.55f);

    /**
     * A relaxed, mostly straight stance used twice in the strike to hold still for four ticks
     * before recovering.
     */
    private static final Pose S_FINISH = new Pose()
            .right(-1.45f, -0.20f, 0.0f, 0.25f)
            .left(-0.30f, 0.20f, 0.10f, 0.60f)
            .legs(0.35f, 0.25f, -0.40f, 0.55f, 0.10f)
            .body(-0.35f, 0.12f, 0.02f)
            .head(-0.25f, 0.30f);

    /**
     * GUARD's legs with arms part-way back to guard and a small head turn; the clip then ends on
     * S_GUARD.
     */
    private static final Pose S_RECOVER = GUARD
            .right(-0.80f, -0.35f, 0.05f, 1.50f)
            .left(-0.85f, 0.30f, 0.0f, 1.30f)
            .body(0.15f, 0.16f, 0.0f)
            .head(0.05f, -0.10f);

    // ---- colossus ------------------------------------------------------------------

    private static final Pose C_SUMMON = new Pose()
            .right(-2.45f, 0f, 0.85f, 0.30f)
            .left(-2.45f, 0f, -0.85f, 0.30f)
            .legs(0.30f, 0.40f, -0.35f, 0.55f, 0.26f)
            .body(0f, -0.22f, 0f)
            .head(-0.50f, 0f);

    /**
     * Both arms rise further and closer to the head than in C_SUMMON, with the same legs.
     */
    private static final Pose C_SUMMON_B = C_SUMMON
            .right(-2.70f, 0f, 0.70f, 0.20f)
            .left(-2.70f, 0f, -0.70f, 0.20f)
            .body(0f, -0.28f, 0f)
            .head(-0.60f, 0f);

    /**
     * Right arm pitched down and out while the left arm comes up, with deep knees; the A–D
     * variants below only shift arm, legs and body.
     */
    private static final Pose C_RECEIVE = new Pose()
            .right(0.55f, 0.30f, 0.55f, 0.15f)
            .left(-1.45f, 0.25f, -0.10f, 1.00f)
            .legs(0.50f, 0.80f, -0.70f, 1.40f, 0.18f)
            .body(0.55f, 0.15f, -0.03f)
            .head(0.05f, -0.45f);

    /**
     * C_RECEIVE with the right arm rolled further out and the knees a little deeper.
     */
    private static final Pose C_RECEIVE_A = C_RECEIVE
            .right(0.60f, 0.34f, 0.62f, 0.10f)
            .legs(0.52f, 0.90f, -0.72f, 1.50f, 0.19f)
            .body(0.58f, 0.17f, -0.05f);

    /**
     * Slightly narrower arm and zero body roll compared with C_RECEIVE.
     */
    private static final Pose C_RECEIVE_B = C_RECEIVE
            .right(0.52f, 0.26f, 0.48f, 0.18f)
            .legs(0.52f, 0.92f, -0.72f, 1.52f, 0.19f)
            .body(0.52f, 0.15f, 0f);

    /**
     * Builds on C_RECEIVE_A, pushing arm roll and knee depth further.
     */
    private static final Pose C_RECEIVE_C = C_RECEIVE_A
            .right(0.66f, 0.38f, 0.68f, 0.08f)
            .legs(0.55f, 1.02f, -0.75f, 1.62f, 0.20f)
            .body(0.62f, 0.18f, -0.07f);

    /**
     * C_RECEIVE_C with a softer arm and the body roll flipped slightly positive.
     */
    private static final Pose C_RECEIVE_D = C_RECEIVE_C
            .right(0.56f, 0.24f, 0.50f, 0.15f)
            .body(0.54f, 0.16f, 0.02f);

    /**
     * Right arm drawn far back with a large body yaw; the absorb and tense poses below are small
     * variations of it.
     */
    private static final Pose C_WINDUP = new Pose()
            .right(-0.30f, 1.20f, 0.35f, 2.00f)
            .left(-1.55f, -0.10f, 0.0f, 0.10f)
            .legs(0.58f, 0.95f, -0.80f, 1.60f, 0.20f)
            .body(1.05f, 0.12f, -0.06f)
            .head(0.02f, -0.85f);

    /**
     * Winds the arm and body a touch further than C_WINDUP.
     */
    private static final Pose C_WINDUP_HOLD = C_WINDUP
            .right(-0.26f, 1.26f, 0.38f, 2.10f)
            .body(1.10f, 0.14f, -0.08f);

    /**
     * Built from a blank Pose; straight right arm, left arm swung back and body turned past
     * centre, the base of the step and hold frames.
     */
    private static final Pose C_RELEASE = new Pose()
            .right(-1.62f, -0.05f, 0.0f, 0.0f)
            .left(0.50f, 0.40f, 0.15f, 1.60f)
            .legs(0.85f, 0.10f, -0.80f, 1.20f, 0.16f)
            .body(-0.75f, 0.50f, 0.06f)
            .head(0.0f, 0.45f);

    /**
     * Overshoot of C_RELEASE keyed two ticks after the explosion tick.
     */
    private static final Pose C_RELEASE_OVER = C_RELEASE
            .right(-1.66f, -0.12f, 0.0f, 0.0f)
            .body(-0.85f, 0.56f, 0.08f);

    /**
     * C_RELEASE eased back slightly, held until three ticks before the clip ends.
     */
    private static final Pose C_HOLD = C_RELEASE
            .right(-1.58f, -0.05f, 0.0f, 0.10f)
            .body(-0.70f, 0.44f, 0.04f);

    // Alternated while charging (absorb) and once fully charged (tense).
    private static final Pose C_ABSORB_A = C_WINDUP
            .right(-0.28f, 1.24f, 0.38f, 2.05f)
            .legs(0.59f, 0.98f, -0.81f, 1.64f, 0.20f)
            .body(1.07f, 0.13f, -0.07f);
    /**
     * Used alternately with C_ABSORB_A by colossus; both keep the windup's head and left arm.
     */
    private static final Pose C_ABSORB_B = C_WINDUP
            .right(-0.32f, 1.16f, 0.32f, 1.95f)
            .legs(0.59f, 1.00f, -0.81f, 1.66f, 0.20f)
            .body(1.02f, 0.12f, -0.04f);
    /**
     * Based on C_WINDUP_HOLD with deeper knees and a head turned a little further.
     */
    private static final Pose C_TENSE_A = C_WINDUP_HOLD
            .right(-0.22f, 1.30f, 0.42f, 2.15f)
            .legs(0.62f, 1.10f, -0.84f, 1.76f, 0.21f)
            .body(1.14f, 0.15f, -0.09f)
            .head(0.0f, -0.90f);
    /**
     * Alternates with C_TENSE_A every tick while fully charged.
     */
    private static final Pose C_TENSE_B = C_TENSE_A
            .right(-0.27f, 1.22f, 0.34f, 2.05f)
            .body(1.08f, 0.14f, -0.05f);
    /**
     * C_RELEASE with the legs striding wider and the body leaning more.
     */
    private static final Pose C_STEP = C_RELEASE
            .legs(0.92f, 0.08f, -0.98f, 1.05f, 0.16f)
            .body(-0.80f, 0.52f, 0.07f);
    /**
     * Overshoot of C_STEP, held from three ticks after release until the explosion tick.
     */
    private static final Pose C_STEP_OVER = C_STEP
            .right(-1.67f, -0.12f, 0.0f, 0.0f)
            .body(-0.90f, 0.58f, 0.09f);

    /**
     * One keyframe: the tick it lands on, the full pose at that tick and the easing passed to
     * every channel keyed there.
     */
    private record Key(int tick, Pose pose, Ease ease) {}

    /** Builds an animation from sparse keys, including legs and body. */
    private static KeyframeAnimation build(int length, boolean loop, boolean full, Key... keys) {
        // Leg and body keys are on by default, so only the walking clips pass false.
        return build(length, loop, full, true, keys);
    }

    // full adds head keys; legs adds leg and body keys.
    private static KeyframeAnimation build(int length, boolean loop, boolean full, boolean legs, Key... keys) {
        KeyframeAnimation.AnimationBuilder b = new KeyframeAnimation.AnimationBuilder(AnimationFormat.JSON_EMOTECRAFT);
        // Begin at 0 and end and stop at length; with loop set, playback returns to tick 0, so a
        // looping clip should end on the same pose it starts with, as the guard loops do with
        // GUARD.
        b.beginTick = 0;
        b.endTick = length;
        b.stopTick = length;
        b.isLooped = loop;
        b.returnTick = 0;
        // Each keyframe carries its own Ease, and this flag is set on every clip built here.
        b.isEasingBefore = true;
        for (Key k : keys) {
            // Every key writes all arm channels and torso bend, so each pose is complete for those
            // channels at its tick even where a sparse clip skips other poses.
            Pose p = k.pose;
            int t = k.tick;
            Ease e = k.ease;
            b.rightArm.pitch.addKeyFrame(t, p.rp, e);
            b.rightArm.yaw.addKeyFrame(t, p.ry, e);
            b.rightArm.roll.addKeyFrame(t, p.rr, e);
            // Elbow bend uses ELBOW so pose values stay positive for a bent elbow; see the
            // constant.
            b.rightArm.bend.addKeyFrame(t, p.re * ELBOW, e);
            b.leftArm.pitch.addKeyFrame(t, p.lp, e);
            b.leftArm.yaw.addKeyFrame(t, p.ly, e);
            b.leftArm.roll.addKeyFrame(t, p.lr, e);
            b.leftArm.bend.addKeyFrame(t, p.le * ELBOW, e);
            // Torso bend is keyed even when legs is false, which is how the walking clips still
            // lean while the rest of the body follows the walk.
            b.torso.bend.addKeyFrame(t, p.lean * WAIST, e);
            if (legs) {
                b.rightLeg.pitch.addKeyFrame(t, p.rl, e);
                b.rightLeg.roll.addKeyFrame(t, p.spread, e);
                b.rightLeg.bend.addKeyFrame(t, p.rk * KNEE, e);
                b.leftLeg.pitch.addKeyFrame(t, p.ll, e);
                // The left leg gets the negated spread, mirroring the right leg's roll.
                b.leftLeg.roll.addKeyFrame(t, -p.spread, e);
                b.leftLeg.bend.addKeyFrame(t, p.lk * KNEE, e);
                b.body.yaw.addKeyFrame(t, p.yaw, e);
                b.body.roll.addKeyFrame(t, p.roll, e);
                // dy() is derived from the leg angles of this same pose, so height changes only
                // come from leg and hop values, never from separate body-height keys.
                b.body.y.addKeyFrame(t, p.dy(), e);
            }
            if (full) {
                // Head keys exist only in full clips; in the others the head is never keyed by
                // these clips.
                b.head.pitch.addKeyFrame(t, p.hp, e);
                b.head.yaw.addKeyFrame(t, p.hy, e);
            }
        }
        // The builder is thrown away after this, so each call yields an independent
        // KeyframeAnimation.
        return b.build();
    }

    // Idle sway offsets of the deeper guard.
    private static final Pose GUARD_SWAY_A = GUARD_LOW
            .body(0.40f, 0.22f, 0.035f)
            .right(-0.70f, -0.46f, 0.05f, 2.05f)
            .left(-0.94f, 0.30f, -0.05f, 1.45f);

    /**
     * Mirror image of GUARD_SWAY_A around GUARD_LOW: opposite body yaw and roll, and the arms
     * shifted the other way.
     */
    private static final Pose GUARD_SWAY_B = GUARD_LOW
            .body(0.31f, 0.21f, -0.035f)
            .right(-0.60f, -0.50f, 0.05f, 1.95f)
            .left(-1.02f, 0.26f, -0.05f, 1.60f);

    /**
     * The cross at full reach, held for a single tick between the two CROSS_OUT keys.
     */
    private static final Pose CROSS_FULL = CROSS_OUT
            .right(-1.60f, -0.08f, 0f, 0f)
            .body(-0.50f, 0.34f, 0.04f);

    /**
     * The jab at full reach, between the two JAB_OUT keys.
     */
    private static final Pose JAB_FULL = JAB_OUT
            .left(-1.56f, 0.10f, 0f, 0f)
            .body(0.54f, 0.27f, -0.03f);

    // ---- clips ---------------------------------------------------------------------

    // Idle: slow sway around the guard.
    private static final KeyframeAnimation GUARD_LOOP = build(28, true, false,
            new Key(0, GUARD, Ease.INOUTSINE),
            new Key(7, GUARD_SWAY_A, Ease.INOUTSINE),
            new Key(14, GUARD, Ease.INOUTSINE),
            new Key(21, GUARD_SWAY_B, Ease.INOUTSINE),
            new Key(28, GUARD, Ease.INOUTSINE));

    // Walking: faster sway, legs left to the walk animation.
    private static final KeyframeAnimation GUARD_WALK = build(20, true, false, false,
            new Key(0, GUARD, Ease.INOUTSINE),
            new Key(5, GUARD_SWAY_A, Ease.INOUTSINE),
            new Key(10, GUARD, Ease.INOUTSINE),
            new Key(15, GUARD_SWAY_B, Ease.INOUTSINE),
            new Key(20, GUARD, Ease.INOUTSINE));

    // Punch keys, shared by the standing and the walking (no legs) variants.
    private static final Key[] CROSS_KEYS = {
            new Key(0, GUARD, Ease.LINEAR),
            new Key(1, CROSS_LOAD, Ease.OUTQUAD),
            new Key(3, CROSS_OUT, Ease.OUTEXPO),
            new Key(4, CROSS_FULL, Ease.OUTSINE),
            new Key(6, CROSS_OUT, Ease.INOUTSINE),
            new Key(11, GUARD, Ease.INOUTCUBIC)};
    /**
     * Peaks at tick 3, one tick before the cross's full reach at tick 4, and returns to GUARD at
     * tick 9, two ticks sooner than the cross.
     */
    private static final Key[] JAB_KEYS = {
            new Key(0, GUARD, Ease.LINEAR),
            new Key(2, JAB_OUT, Ease.OUTEXPO),
            new Key(3, JAB_FULL, Ease.OUTSINE),
            new Key(4, JAB_OUT, Ease.INOUTSINE),
            new Key(9, GUARD, Ease.INOUTCUBIC)};

    /**
     * The clip lengths equal the last key's tick, so each punch ends exactly on GUARD.
     */
    private static final KeyframeAnimation CROSS = build(11, false, false, CROSS_KEYS);
    private static final KeyframeAnimation JAB = build(9, false, false, JAB_KEYS);
    /**
     * Same keys with legs off, so the walking punches never touch legs, body yaw, roll or height.
     */
    private static final KeyframeAnimation CROSS_WALK = build(11, false, false, false, CROSS_KEYS);
    /**
     * onClientTick compares the running clip against these four instances by reference to decide
     * whether it may interrupt, so they must stay single shared constants.
     */
    private static final KeyframeAnimation JAB_WALK = build(9, false, false, false, JAB_KEYS);

    /**
     * Wind-up at tick 4, contact at 6, follow-through held to 10, then back to GUARD by 18.
     */
    private static final KeyframeAnimation HEAVY = build(18, false, false,
            new Key(0, GUARD, Ease.LINEAR),
            new Key(4, HEAVY_COIL, Ease.OUTCUBIC),
            new Key(6, HEAVY_HIT, Ease.OUTEXPO),
            new Key(10, HEAVY_HOLD, Ease.OUTSINE),
            new Key(18, GUARD, Ease.INOUTQUAD));

    // Same as HEAVY with the follow-through held one tick longer.
    private static final KeyframeAnimation WHIFF = build(18, false, false,
            new Key(0, GUARD, Ease.LINEAR),
            new Key(4, HEAVY_COIL, Ease.OUTCUBIC),
            new Key(6, HEAVY_HIT, Ease.OUTEXPO),
            new Key(11, HEAVY_HOLD, Ease.OUTSINE),
            new Key(18, GUARD, Ease.INOUTQUAD));

    // Sprint strike: crouch, run, slide, raise the fist, power up, coil, swing, launch, recover.
    private static final KeyframeAnimation STRIKE_FULL = build(106, false, true,
            new Key(0, S_GUARD, Ease.LINEAR),
            new Key(1, S_CROUCH, Ease.OUTQUAD),
            new Key(3, S_RUN_A, Ease.OUTCUBIC),
            new Key(6, S_SLIDE, Ease.OUTCUBIC),
            new Key(9, S_SLIDE_SETTLE, Ease.OUTSINE),
            new Key(13, S_RAISE, Ease.OUTBACK),
            new Key(17, S_RAISED, Ease.INOUTSINE),
            new Key(22, S_RAISED_IN, Ease.INOUTSINE),
            new Key(24, S_POWER_A, Ease.INOUTSINE),
            new Key(26, S_POWER_B, Ease.INOUTSINE),
            new Key(28, S_POWER_A, Ease.INOUTSINE),
            new Key(30, S_POWER_B, Ease.INOUTSINE),
            new Key(31, S_POWER_C, Ease.LINEAR),
            new Key(32, S_POWER_D, Ease.LINEAR),
            new Key(33, S_POWER_C, Ease.LINEAR),
            new Key(34, S_POWER_D, Ease.LINEAR),
            new Key(35, S_POWER_C, Ease.LINEAR),
            new Key(36, S_POWER_D, Ease.LINEAR),
            new Key(39, S_DIP, Ease.OUTQUAD),
            new Key(46, S_COIL, Ease.OUTCUBIC),
            new Key(54, S_COIL_T, Ease.INOUTSINE),
            new Key(58, S_COIL_HOLD, Ease.INOUTSINE),
            new Key(66, S_SMEAR, Ease.INOUTSINE),
            new Key(78, S_SWING, Ease.LINEAR),
            new Key(80, S_HIT, Ease.OUTEXPO),
            new Key(81, S_HIT_OVER, Ease.OUTQUAD),
            new Key(82, S_PUSH_C, Ease.LINEAR),
            new Key(83, S_PUSH_D, Ease.LINEAR),
            new Key(84, S_PUSH_C, Ease.LINEAR),
            new Key(86, S_LAUNCH, Ease.OUTEXPO),
            new Key(92, S_LAUNCH_HOLD, Ease.OUTSINE),
            new Key(98, S_FINISH, Ease.INOUTCUBIC),
            new Key(100, S_FINISH, Ease.LINEAR),
            new Key(104, S_RECOVER, Ease.INOUTCUBIC),
            new Key(106, S_GUARD, Ease.OUTBACK));

    // Colossus Smash animations, cached by packed timeline.
    private static final Map<Integer, KeyframeAnimation> COLOSSUS = new HashMap<>();

    /**
     * Builds the Colossus Smash clip from the timeline ticks, once per distinct packed value; the
     * map is never cleared, so each distinct timeline stays cached.
     */
    private static KeyframeAnimation colossus(ColossusSmash.Timeline line) {
        return COLOSSUS.computeIfAbsent(line.pack(), packed -> {
            List<Key> keys = new ArrayList<>();
            // The summon phase is fixed: summon keys at 4 and 12 and the windup at 16 + 3 = 19, so
            // every timeline starts the same way.
            int summon = 16;
            keys.add(new Key(0, GUARD, Ease.LINEAR));
            keys.add(new Key(4, C_SUMMON, Ease.OUTBACK));
            keys.add(new Key(12, C_SUMMON_B, Ease.INOUTSINE));
            keys.add(new Key(summon + 3, C_WINDUP, Ease.OUTCUBIC));
            // Absorb pulses start at 23 and step by 4 while more than four ticks remain before
            // full(); for example, with full() = 40 the keys land at 23, 27, 31 and 35.
            int t = summon + 7;
            // flip is shared by all three loops, so the A/B alternation carries on across the
            // absorb, fast-pulse and tense phases without repeating a pose.
            boolean flip = false;
            // Slow absorb pulses, then per-tick pulses for the last ticks before full charge.
            for (; t < line.full() - 4; t += 4) {
                keys.add(new Key(t, flip ? C_ABSORB_B : C_ABSORB_A, Ease.INOUTSINE));
                flip = !flip;
            }
            // Math.max keeps the fast pulses from going back before where the slow ones stopped;
            // with full() = 40, t is already 39, giving one linear key at 39.
            for (t = Math.max(t, line.full() - 4); t < line.full(); t++) {
                keys.add(new Key(t, flip ? C_ABSORB_B : C_ABSORB_A, Ease.LINEAR));
                flip = !flip;
            }
            // Fully charged: tremble until release.
            for (t = line.full(); t < line.release(); t++) {
                keys.add(new Key(t, flip ? C_TENSE_B : C_TENSE_A, Ease.LINEAR));
                flip = !flip;
            }
            // After release the step lands two ticks later and overshoots one tick after that,
            // then the overshoot pose is held until explode().
            keys.add(new Key(line.release() + 2, C_STEP, Ease.OUTEXPO));
            keys.add(new Key(line.release() + 3, C_STEP_OVER, Ease.OUTQUAD));
            keys.add(new Key(line.explode(), C_STEP_OVER, Ease.LINEAR));
            keys.add(new Key(line.explode() + 2, C_RELEASE_OVER, Ease.OUTEXPO));
            keys.add(new Key(line.explode() + 9, C_HOLD, Ease.OUTSINE));
            // Holds C_HOLD until three ticks before the end, then eases back to GUARD exactly at
            // length(), which is also the clip length.
            keys.add(new Key(line.length() - 3, C_HOLD, Ease.LINEAR));
            keys.add(new Key(line.length(), GUARD, Ease.INOUTCUBIC));
            // Keep ticks strictly increasing: drop keys that don't advance past the previous one.
            List<Key> sorted = new ArrayList<>();
            // Keys were added in phase order, not sorted; for example, if full() were 18, the
            // first tense key at 18 would come after the windup at 19 and be dropped here.
            int last = -1;
            for (Key key : keys) {
                // On ties or backward ticks the earlier-added key wins and later ones are dropped,
                // so keys are filtered, not reordered.
                if (key.tick() > last) {
                    sorted.add(key);
                    last = key.tick();
                }
            }
            return build(line.length(), false, true, sorted.toArray(new Key[0]));
        });
    }

    // Per player: {was swinging (0/1), last swing time}.
    private static final Map<Player, int[]> SWINGS = new WeakHashMap<>();
    /**
     * Weak keys let entries for players that are no longer referenced drop out without explicit
     * cleanup; the stored value is the walking state from the previous tick, used for hysteresis.
     */
    private static final Map<Player, Boolean> WALKING = new WeakHashMap<>();

    /**
     * Registers one layer of each kind per player, each created with a MirrorModifier(false) at
     * index 0, which mirror() later swaps; priorities are 1000 for the action layer and 20 for the
     * guard layer.
     */
    public static void init() {
        PlayerAnimationFactory.ANIMATION_DATA_FACTORY.registerFactory(GUARD_LAYER, 20,
                player -> new ModifierLayer<IAnimation>(null, new MirrorModifier(false)));
        PlayerAnimationFactory.ANIMATION_DATA_FACTORY.registerFactory(ACTION_LAYER, 1000,
                player -> new ModifierLayer<IAnimation>(null, new MirrorModifier(false)));
    }

    @SuppressWarnings("unchecked")
    @Nullable
    private static ModifierLayer<IAnimation> layer(AbstractClientPlayer player, ResourceLocation id) {
        // Returns null when the player's data has no ModifierLayer under the id, and every caller
        // then does nothing.
        Object data = PlayerAnimationAccess.getPlayerAssociatedData(player).get(id);
        return data instanceof ModifierLayer<?> l ? (ModifierLayer<IAnimation>) l : null;
    }

    // Replaces the layer's first modifier with a mirror set for the given side.
    private static void mirror(ModifierLayer<IAnimation> layer, boolean left) {
        // Relies on init having put a modifier at index 0; replacing it rather than adding keeps
        // exactly one mirror in the layer.
        layer.removeModifier(0);
        // A true mirror flips the right-arm-driven poses onto the other side, so a player whose
        // m_5737_() is LEFT plays the same clips mirrored.
        layer.addModifier(new MirrorModifier(left), 0);
    }

    /**
     * Resets the mirror before each new clip, because the same action layer is reused for every
     * clip and the player's side can change between plays.
     */
    private static void play(AbstractClientPlayer player, KeyframeAnimation animation, boolean leftSide, int fade) {
        ModifierLayer<IAnimation> action = layer(player, ACTION_LAYER);
        if (action == null) {
            return;
        }
        mirror(action, leftSide);
        // Fades from whatever is playing into a fresh KeyframeAnimationPlayer over fade ticks; a
        // new player object is created each time, so clips always restart from tick 0.
        action.replaceAnimationWithFade(AbstractFadeModifier.standardFadeIn(fade, Ease.INOUTSINE),
                new KeyframeAnimationPlayer(animation));
    }

    public static void stopAction(AbstractClientPlayer player) {
        ModifierLayer<IAnimation> action = layer(player, ACTION_LAYER);
        if (action != null) {
            // Fading to null empties the action layer over 6 ticks instead of cutting off.
            action.replaceAnimationWithFade(AbstractFadeModifier.standardFadeIn(6, Ease.INOUTSINE), null);
        }
    }

    /**
     * mode 0 plays the sprint strike, 3 the colossus clip decoded from param, 1 the whiff, and any
     * other value the heavy punch; param is only read for mode 3.
     */
    public static void playStrike(AbstractClientPlayer player, int mode, int param) {
        boolean left = player.m_5737_() == HumanoidArm.LEFT;
        if (mode == 0) {
            play(player, STRIKE_FULL, left, 2);
        } else if (mode == 3) {
            play(player, colossus(ColossusSmash.Timeline.unpack(param)), left, 2);
        } else if (mode == 1) {
            play(player, WHIFF, left, 2);
        } else {
            // The heavy punch fades in over one tick, the others over two.
            play(player, HEAVY, left, 1);
        }
    }

    @SubscribeEvent
    public static void onClientTick(TickEvent.ClientTickEvent event) {
        Minecraft mc = Minecraft.m_91087_();
        // Runs once per tick at END and skips when the level field is null or when mc.m_91104_()
        // returns true.
        if (event.phase == TickEvent.Phase.END && mc.f_91073_ != null && !mc.m_91104_()) {
            for (AbstractClientPlayer player : mc.f_91073_.m_6907_()) {
                boolean holding = RunicGauntletsItem.isHolding(player);
                float speed = player.f_267362_.m_267731_();
                // Hysteresis between starting and stopping to count as walking.
                boolean walking = WALKING.getOrDefault(player, false) ? speed > 0.08f : speed > 0.2f;
                WALKING.put(player, walking);
                ModifierLayer<IAnimation> guard = layer(player, GUARD_LAYER);
                if (guard != null) {
                    // A clip counts as current only when it is running and is the same instance as
                    // the wanted loop, so switching between walking and standing replaces it.
                    boolean active = guard.getAnimation() != null && guard.getAnimation().isActive();
                    KeyframeAnimation wanted = walking ? GUARD_WALK : GUARD_LOOP;
                    boolean current = active && guard.getAnimation() instanceof KeyframeAnimationPlayer k
                            && k.getData() == wanted;
                    if (holding && !current) {
                        mirror(guard, player.m_5737_() == HumanoidArm.LEFT);
                        // A 5-tick fade when replacing a running guard clip, 6 when starting from
                        // nothing.
                        guard.replaceAnimationWithFade(AbstractFadeModifier.standardFadeIn(active ? 5 : 6,
                                Ease.INOUTSINE), new KeyframeAnimationPlayer(wanted));
                    } else if (!holding && active) {
                        // Only fades out when something is active, so an idle layer isn't re-set
                        // to null every tick.
                        guard.replaceAnimationWithFade(AbstractFadeModifier.standardFadeIn(6, Ease.INOUTSINE), null);
                    }
                }
                // A new swing starts when swinging begins or the swing timer restarts.
                int[] last = SWINGS.computeIfAbsent(player, p -> new int[]{0, 0});
                // Both tests use last as it stood after the previous tick, which is why last is
                // only updated after newSwing is computed.
                boolean newSwing = player.f_20911_ && (last[0] == 0 || player.f_20913_ < last[1]);
                last[0] = player.f_20911_ ? 1 : 0;
                last[1] = player.f_20913_;
                ModifierLayer<IAnimation> action = layer(player, ACTION_LAYER);
                // Punches may interrupt each other, but not other action animations.
                boolean busy = action != null && action.getAnimation() != null && action.getAnimation().isActive()
                        && action.getAnimation() instanceof KeyframeAnimationPlayer k && (k.getData() != JAB
                        && k.getData() != CROSS && k.getData() != JAB_WALK && k.getData() != CROSS_WALK);
                if (holding && newSwing && !busy) {
                    // An off-hand swing is the lead jab, any other hand the cross, and walking
                    // picks the variants without legs.
                    boolean lead = player.f_20912_ == InteractionHand.OFF_HAND;
                    KeyframeAnimation punch = walking ? lead ? JAB_WALK : CROSS_WALK : lead ? JAB : CROSS;
                    play(player, punch, player.m_5737_() == HumanoidArm.LEFT, 1);
                }
            }
        }
    }
}
