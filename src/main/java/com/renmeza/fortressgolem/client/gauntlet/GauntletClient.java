/*
 * Keeps a per-entity table of gauntlet strikes, filled by server messages through onStrike, and
 * every client hook reads that table. applyPose picks arm angles from the ticks since a strike
 * began. The tick handlers expire entries, hold the local player's yaw and run the short rush. The
 * movement hook zeroes or damps input, and the interact hook blocks clicks while the player's own
 * strike plays. init must run before extensions hands out POSE, or getArmPose returns null. Key
 * presses become server packets only when no own strike is active, and first-person hands are
 * drawn by renderArm while the gauntlets are held.
 */
package com.renmeza.fortressgolem.client.gauntlet;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.math.Axis;
import com.renmeza.fortressgolem.client.ModKeys;
import com.renmeza.fortressgolem.config.ClientConfig;
import com.renmeza.fortressgolem.item.gauntlet.ColossusEnchantment;
import com.renmeza.fortressgolem.item.gauntlet.ColossusSmash;
import com.renmeza.fortressgolem.item.gauntlet.RunicGauntletsItem;
import com.renmeza.fortressgolem.network.ModNetwork;
import com.renmeza.fortressgolem.network.RunicStrikePackets;

import java.util.HashMap;
import java.util.Map;
import java.util.function.Consumer;

import net.minecraft.client.Minecraft;
import net.minecraft.client.model.HumanoidModel;
import net.minecraft.client.model.PlayerModel;
import net.minecraft.client.model.geom.ModelPart;
import net.minecraft.client.player.AbstractClientPlayer;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.entity.player.PlayerRenderer;
import net.minecraft.util.Mth;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.HumanoidArm;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.InputEvent;
import net.minecraftforge.client.event.MovementInputUpdateEvent;
import net.minecraftforge.client.event.RenderHandEvent;
import net.minecraftforge.client.extensions.common.IClientItemExtensions;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

/**
 * Client side of the Runic Gauntlets: tracks each player's active strike, drives the arms with
 * the custom ArmPose, locks facing and input during the player's own strike, alternates the
 * swinging hand and renders the first-person gauntlets.
 */
@Mod.EventBusSubscriber(modid = "fortressgolem", value = Dist.CLIENT)
public final class GauntletClient {

    /** entityId -> {startTick, mode, target, startYawBits, smashTick}; smashTick -1 = no catch yet. */
    private static final Map<Integer, long[]> STRIKES = new HashMap<>();

    /**
     * Created once by init; until then getArmPose hands out null even for the main hand.
     */
    private static HumanoidModel.ArmPose POSE;
    /**
     * Flipped on every main-hand attack and starts false, so the first attack swings the off hand,
     * the second the main hand, and so on.
     */
    private static boolean leftNext;
    /** Own-player Smash is charge-to-release: the release packet is sent once the key is let go. */
    private static boolean colossusHeld;

    private GauntletClient() {}

    // ----- Hand pose --------------------------------------------------------

    public static void extensions(Consumer<IClientItemExtensions> consumer) {
        consumer.accept(new IClientItemExtensions() {
            @Override
            public HumanoidModel.ArmPose getArmPose(LivingEntity entity, InteractionHand hand, ItemStack stack) {
                // Only the main hand carries the pose; applyPose drives both arms from it.
                return hand == InteractionHand.MAIN_HAND ? POSE : null;
            }
        });
    }

    public static void init() {
        if (POSE == null) {
            // The null check keeps the pose value from being created twice if init runs again.
            POSE = HumanoidModel.ArmPose.create("FORTRESSGOLEM_GAUNTLETS", false, GauntletClient::applyPose);
        }
    }

    /** Guard stance by default; a raised chop early in a cinematic strike, then the slam pose. */
    private static void applyPose(HumanoidModel<?> model, LivingEntity entity, HumanoidArm arm) {
        // main is true for the right arm; s mirrors the y and z angles so one set of numbers
        // serves both arms.
        boolean main = arm == HumanoidArm.RIGHT;
        ModelPart hand = main ? model.f_102811_ : model.f_102812_;
        ModelPart other = main ? model.f_102812_ : model.f_102811_;
        float s = main ? 1 : -1;
        long[] strike = STRIKES.get(entity.m_19879_());
        // t counts ticks since the strike started, read from the entity's own level, and is -1
        // when no strike is stored.
        long t = strike == null ? -1 : entity.m_9236_().m_46467_() - strike[0];
        // Only mode 0 strikes use the long cinematic timing.
        boolean cinematic = strike != null && strike[1] == 0;

        // Three phases: a cinematic strike raises and chops for its first 36 ticks, then any
        // strike holds the slam pose until tick 92 (cinematic) or tick 14 (other modes), and
        // otherwise the guard stance tilts with the x angle of f_102808_.
        if (strike != null && cinematic && t >= 0 && t < 36) {
            // The chop eases in over six ticks, e.g. at t = 3, up = 0.5, chop = -0.8 and slam =
            // 0.3.
            float up = Mth.m_14036_(t / 6.0F, 0, 1);
            float chop = Mth.m_14179_(up, -1.05F, -0.55F);
            float slam = Mth.m_14179_(up, -0.35F, 0.95F);
            set(hand, chop, slam * s, 0.35F * up * s);
            set(other, -1.5F, -0.12F * s, 0F);
        } else if (strike != null && t >= 0 && t < (cinematic ? 92 : 14)) {
            set(hand, -1.62F, -0.18F * s, 0F);
            set(other, -0.45F, 0.45F * s, 0F);
        } else {
            set(hand, -1.05F + model.f_102808_.f_104203_ * 0.3F, -0.35F * s, 0F);
            set(other, -1.18F + model.f_102808_.f_104203_ * 0.3F, 0.38F * s, 0F);
        }
    }

    /**
     * Writes absolute angles, overwriting whatever the model set on that part this frame.
     */
    private static void set(ModelPart part, float x, float y, float z) {
        part.f_104203_ = x;
        part.f_104204_ = y;
        part.f_104205_ = z;
    }

    // ----- Server-driven strikes --------------------------------------------

    public static void onStrike(int attackerId, int targetId, int mode) {
        Minecraft mc = Minecraft.m_91087_();
        if (mc.f_91073_ == null) return;

        // Mode 4 is the stop message: it stores no new strike, only stamps the Smash catch tick,
        // stops the attacker's animation and ends the own Smash cinematic.
        if (mode == 4) {
            long[] s = STRIKES.get(attackerId);
            // Only the first stop for an uncaught Smash is stamped, so lengthOf then ends that
            // strike 10 ticks after the catch.
            if (s != null && s[1] == 3 && s[4] < 0) s[4] = mc.f_91073_.m_46467_();
            if (mc.f_91073_.m_6815_(attackerId) instanceof AbstractClientPlayer other) {
                GauntletAnimations.stopAction(other);
            }
            if (mc.f_91074_ != null && attackerId == mc.f_91074_.m_19879_()) {
                ColossusCinematic.stop();
            }
            return;
        }

        // Own chop: face the target before the starting yaw is recorded.
        Entity attackerEntity = mc.f_91073_.m_6815_(attackerId);
        LocalPlayer local = mc.f_91074_;
        // The own chop faces the target here, before startYaw is read, so the yaw recorded below
        // is the target direction.
        if (local != null && attackerId == local.m_19879_() && mode == 0
                && mc.f_91073_.m_6815_(targetId) instanceof LivingEntity lockTarget) {
            // atan2 of dz, dx in radians times 57.2957... gives degrees; subtracting 90 turns that
            // into entity yaw, e.g. a target due +z gives 90 - 90 = 0.
            float locked = (float) (Mth.m_14136_(lockTarget.m_20189_() - local.m_20189_(),
                    lockTarget.m_20185_() - local.m_20185_()) * 57.2957763671875) - 90f;
            local.m_146922_(locked);
            local.f_19859_ = locked;
        }

        // The yaw is stored as float bits inside the long array and is 0 when the attacker isn't
        // loaded; any new strike replaces the attacker's previous entry.
        float startYaw = attackerEntity != null ? attackerEntity.m_146908_() : 0f;
        // smashTick: -1 until the stop message arrives; only used by Smash casts.
        STRIKES.put(attackerId,
                new long[] { mc.f_91073_.m_46467_(), mode, targetId, Float.floatToIntBits(startYaw), -1 });
        // Other players get the same animation, not just the local one.
        if (attackerEntity instanceof AbstractClientPlayer other) {
            GauntletAnimations.playStrike(other, mode, targetId);
        }
        if (local != null && attackerId == local.m_19879_()) {
            // For Smash the targetId slot carries a packed timeline rather than an entity id.
            if (mode == 3 && ClientConfig.STRIKE_CINEMATIC.get()) {
                ColossusCinematic.start(startYaw, ColossusSmash.Timeline.unpack(targetId));
            }
            // Set whatever the cinematic setting, so the release packet is still sent when the key
            // goes up.
            if (mode == 3) colossusHeld = true;
        }
        // The second turn also sets body and head yaw, so the model, not only the camera, faces
        // the target.
        if (local != null && attackerId == local.m_19879_() && mode == 0) {
            Entity castTarget = mc.f_91073_.m_6815_(targetId);
            if (castTarget != null) {
                double dx = castTarget.m_20185_() - local.m_20185_();
                double dz = castTarget.m_20189_() - local.m_20189_();
                float yaw = (float) (Mth.m_14136_(dz, dx) * 57.2957763671875) - 90F;
                local.m_146922_(yaw);
                local.f_19859_ = yaw;
                local.m_5618_(yaw);
                local.f_20884_ = yaw;
                local.m_5616_(yaw);
            }
            if (ClientConfig.STRIKE_CINEMATIC.get()) {
                RunicStrikeCinematic.start(targetId);
            }
        }
    }

    /**
     * Shared with other classes in this package; callers see and can change the live table.
     */
    static Map<Integer, long[]> strikes() {
        return STRIKES;
    }

    /**
     * Reverses the floatToIntBits packing done in onStrike.
     */
    static float yawOf(long[] strike) {
        return Float.intBitsToFloat((int) strike[3]);
    }

    /**
     * Only meaningful for Smash strikes, whose target slot holds the packed timeline.
     */
    static ColossusSmash.Timeline timelineOf(long[] strike) {
        return ColossusSmash.Timeline.unpack((int) strike[2]);
    }

    /** Strike duration: the Smash runs its timeline, or ends shortly after the synced catch. */
    private static int lengthOf(long[] strike) {
        // A Smash caught 40 ticks after it started lasts 40 + 10 = 50 ticks; before the catch it
        // runs its full timeline length.
        if (strike[1] == 3) {
            return strike[4] >= 0 ? (int) (strike[4] - strike[0]) + 10
                    : timelineOf(strike).length();
        }
        // Every other mode lasts a fixed 106 ticks.
        return 106;
    }

    /** Moves the caster toward the target at up to 1.2 blocks per tick, stopping just short of both hitboxes. */
    private static void rush(LocalPlayer self, Entity target, int ticksLeft) {
        // Only the horizontal part of the offset is used, so the rush never lifts or drops the
        // player.
        Vec3 d = target.m_20182_()
                .m_82546_(self.m_20182_());
        d = new Vec3(d.f_82479_, 0, d.f_82481_);
        // With two entities 0.6 wide the standoff is 0.3 + 0.3 + 0.45 = 1.05; a target 4 blocks
        // away leaves 2.95, which spread over 6 ticks gives about 0.49 per tick.
        double standoff = target.m_20205_() * 0.5 + self.m_20205_() * 0.5 + 0.45;
        double surface = d.m_82553_() - standoff;
        // Within 0.05 of the standoff the player stops; dividing by at least 1 keeps the last tick
        // from dividing by zero.
        Vec3 v = surface <= 0.05
                ? Vec3.f_82478_
                : d.m_82541_().m_82490_(Math.min(1.2, surface / Math.max(1, ticksLeft)));
        // Vertical velocity is kept, so gravity and jumps still apply.
        self.m_20334_(v.f_82479_, self.m_20184_().f_82480_, v.f_82481_);
    }

    /** True while our own synced strike is still playing (SMASH ends at the slam catch). */
    private static boolean ownStrikeActive() {
        Minecraft mc = Minecraft.m_91087_();
        if (mc.f_91074_ == null || mc.f_91073_ == null) return false;
        long[] s = STRIKES.get(mc.f_91074_.m_19879_());
        // Only chop strikes and Smash strikes without a catch count as active.
        return s != null
                && (s[1] == 0
                        || (s[1] == 3 && s[4] < 0))
                && mc.f_91073_.m_46467_() - s[0] < lengthOf(s);
    }

    @SubscribeEvent
    public static void onClientTickStart(TickEvent.ClientTickEvent event) {
        Minecraft mc = Minecraft.m_91087_();
        // Nothing runs while a screen is open, without a player, or without the Colossus
        // enchantment.
        if (event.phase != TickEvent.Phase.START || mc.f_91074_ == null || mc.f_91080_ != null
                || !ColossusEnchantment.has(mc.f_91074_)) {
            return;
        }
        boolean fresh = false;
        // Drains every queued click, so several presses in one tick send at most one packet.
        while (mc.f_91066_.f_92093_.m_90859_()) {
            fresh = true;
        }
        if (fresh && !ownStrikeActive()) {
            ModNetwork.CHANNEL.sendToServer(new RunicStrikePackets.Colossus());
        }
        // colossusHeld only becomes true in onStrike, so the release follows a server-confirmed
        // Smash.
        if (colossusHeld && !mc.f_91066_.f_92093_.m_90857_()) {
            colossusHeld = false;
            ModNetwork.CHANNEL.sendToServer(new RunicStrikePackets.ColossusRelease());
        }
    }

    @SubscribeEvent
    public static void onClientTick(TickEvent.ClientTickEvent event) {
        if (event.phase != TickEvent.Phase.END) return;
        Minecraft mc = Minecraft.m_91087_();
        if (mc.f_91073_ == null || mc.f_91074_ == null) {
            // Leaving the world drops all strikes, since entity ids belong to that world.
            STRIKES.clear();
            return;
        }
        long now = mc.f_91073_.m_46467_();
        // Entries live 5 ticks past their length; one whose start lies in the future (the clock
        // went backwards) is dropped too.
        STRIKES.values().removeIf(s -> now - s[0] > lengthOf(s) + 5 || now < s[0]);
        // A Smash that ended or was removed while the key was still down clears the flag without
        // sending a release.
        if (colossusHeld && (STRIKES.get(mc.f_91074_.m_19879_()) == null || !ownStrikeActive())) {
            colossusHeld = false;
        }

        long[] own = STRIKES.get(mc.f_91074_.m_19879_());
        if (own != null && ownStrikeActive()) {
            // Every tick re-applies the recorded yaw to view, body and head, undoing mouse turns
            // for the whole strike.
            float yaw = yawOf(own);
            mc.f_91074_.m_146922_(yaw);
            mc.f_91074_.f_19859_ = yaw;
            mc.f_91074_.m_5618_(yaw);
            mc.f_91074_.f_20884_ = yaw;
            mc.f_91074_.m_5616_(yaw);
            mc.f_91074_.f_20886_ = yaw;
        }

        // Chop: rush toward the target over the first ticks of the strike.
        if (own != null && own[1] == 0 && now - own[0] < 6
                && mc.f_91073_.m_6815_((int) own[2]) instanceof LivingEntity tgt) {
            // ticksLeft runs 6 down to 1, so the remaining gap is spread over what is left of the
            // first six ticks.
            rush(mc.f_91074_, tgt, (int) (6 - (now - own[0])));
        }

        // Runic strike key, ignored while a strike is already playing.
        while (ModKeys.RUNIC_STRIKE.m_90859_()) {
            if (mc.f_91080_ == null && RunicGauntletsItem.isHolding(mc.f_91074_) && !ownStrikeActive()) {
                ModNetwork.CHANNEL.sendToServer(new RunicStrikePackets.Activate());
            }
        }
    }

    /** Damps input during the Smash lift and locks all movement input during our own strike. */
    @SubscribeEvent
    public static void onMovementInput(MovementInputUpdateEvent event) {
        Minecraft mc = Minecraft.m_91087_();
        // This hook may run with no level, so the level is checked before the tick is read.
        long[] own = mc.f_91074_ != null ? STRIKES.get(mc.f_91074_.m_19879_()) : null;
        // Smash lift: movement damped and no jumping until the timeline completes.
        if (own != null && own[1] == 3 && own[4] < 0
                && mc.f_91073_ != null && mc.f_91073_.m_46467_() - own[0] < timelineOf(own).full()) {
            // During the Smash lift movement keeps a fifth of its strength and jumping is cleared,
            // until the timeline's full length passes or the catch arrives.
            event.getInput().f_108567_ *= 0.2F;
            event.getInput().f_108566_ *= 0.2F;
            event.getInput().f_108572_ = false;
            return;
        }
        // An uncaught Smash past its full length but within its timeline length falls through to
        // the full lock below.
        if (!ownStrikeActive()) return;
        // Zeroes both movement impulses and clears every directional, jump and sneak flag, so the
        // player stands still.
        event.getInput().f_108567_ = 0F;
        event.getInput().f_108566_ = 0F;
        event.getInput().f_108568_ = false;
        event.getInput().f_108569_ = false;
        event.getInput().f_108570_ = false;
        event.getInput().f_108571_ = false;
        event.getInput().f_108572_ = false;
        event.getInput().f_108573_ = false;
    }

    // ----- LMB / RMB hand routing --------------------------------------------

    @SubscribeEvent
    public static void onInteract(InputEvent.InteractionKeyMappingTriggered event) {
        Minecraft mc = Minecraft.m_91087_();
        if (mc.f_91074_ == null || !RunicGauntletsItem.isHolding(mc.f_91074_)) return;
        // While the own strike plays every attack and use click is cancelled with no swing.
        if (ownStrikeActive()) {
            event.setSwingHand(false);
            event.setCanceled(true);
            return;
        }
        // Only main-hand attacks reach the alternation.
        if (!event.isAttack() || event.getHand() != InteractionHand.MAIN_HAND) return;
        leftNext = !leftNext;
        if (leftNext) {
            // Every other attack swings the off hand instead.
            event.setSwingHand(false);
            // The swing is moved to the off hand; the attack itself isn't cancelled.
            mc.f_91074_.m_6674_(InteractionHand.OFF_HAND);
        }
    }

    // ----- Hand rendering -----------------------------------------------------

    @SubscribeEvent
    public static void onRenderHand(RenderHandEvent event) {
        Minecraft mc = Minecraft.m_91087_();
        LocalPlayer player = mc.f_91074_;
        if (player == null || !RunicGauntletsItem.isHolding(player)) return;
        // Vanilla hand rendering is cancelled whenever the gauntlets are held, even when nothing
        // is drawn in its place.
        event.setCanceled(true);
        // Hidden while invisible or during either strike cinematic.
        if (player.m_20145_() || RunicStrikeCinematic.isActive() || ColossusCinematic.isActive()) {
            return;
        }
        HumanoidArm playerArm = player.m_5737_();
        // The off-hand event gets the opposite of the player's main arm, so left-handed players
        // see the right sides.
        HumanoidArm arm = event.getHand() == InteractionHand.MAIN_HAND ? playerArm : playerArm.m_20828_();
        PoseStack pose = event.getPoseStack();
        pose.m_85836_();
        renderArm(pose, event.getMultiBufferSource(), event.getPackedLight(), event.getEquipProgress(),
                event.getSwingProgress(), arm, player);
        pose.m_85849_();
    }

    private static void renderArm(PoseStack ps, MultiBufferSource buffers, int light, float equip, float swing,
            HumanoidArm arm, AbstractClientPlayer player) {
        // Anything not LEFT counts as right; sign mirrors every offset and rotation below.
        boolean right = arm != HumanoidArm.LEFT;
        float sign = right ? 1 : -1;
        // Swing and equip offsets for the first-person arm.
        float sweepX = -0.3f * Mth.m_14031_(Mth.m_14116_(swing) * (float) Math.PI);
        float sweepY = 0.4f * Mth.m_14031_(Mth.m_14116_(swing) * ((float) Math.PI * 2F));
        float pushZ = -0.4f * Mth.m_14031_(swing * (float) Math.PI);
        // At swing 0 and full equip this moves the arm to (±0.64, -0.6, -0.72), and lowering equip
        // drops it by up to 0.6 more.
        ps.m_252880_(sign * (sweepX + 0.64f), sweepY - 0.6f + equip * -0.6f, pushZ - 0.72f);
        ps.m_252781_(Axis.f_252436_.m_252977_(sign * 45f));
        float squash = Mth.m_14031_(swing * swing * (float) Math.PI);
        float sinHalf = Mth.m_14031_(Mth.m_14116_(swing) * (float) Math.PI);
        ps.m_252781_(Axis.f_252436_.m_252977_(sign * sinHalf * 70f));
        ps.m_252781_(Axis.f_252403_.m_252977_(sign * squash * -20f));
        // Fixed offsets and rotations that put the arm model into first-person view; their order
        // matters, as each step works in the frame left by the one before.
        ps.m_252880_(sign * -1f, 3.6f, 3.5f);
        ps.m_252781_(Axis.f_252403_.m_252977_(sign * 120f));
        ps.m_252781_(Axis.f_252529_.m_252977_(200f));
        ps.m_252781_(Axis.f_252436_.m_252977_(sign * -135f));
        ps.m_252880_(sign * 5.6f, 0f, 0f);

        // Bare arm first; the gauntlet renders on top.
        PlayerRenderer renderer = (PlayerRenderer) Minecraft.m_91087_().m_91290_().m_114382_(player);
        // The bare arm is drawn through the player's own renderer, so it uses the player's skin.
        if (right) {
            renderer.m_117770_(ps, buffers, light, player); // renderRightHand
        } else {
            renderer.m_117813_(ps, buffers, light, player); // renderLeftHand
        }
        // The gauntlet follows the same arm part the renderer just posed.
        PlayerModel<AbstractClientPlayer> model = renderer.m_7200_();
        // No player ref: the bend animation is skipped in first person.
        GauntletModel.render(ps, buffers, light, right, right ? model.f_102811_ : model.f_102812_);
    }
}
