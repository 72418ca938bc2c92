/*
 * Runs a client-side camera cinematic for the Colossus Smash by moving a marker entity that stands
 * in as the view entity. start builds a keyframe track from the smash timeline and switches the
 * view to the marker. Each client tick advances the tick counter and places the marker, and the
 * render events then read the same track at a sub-tick time to set the field of view, the angles
 * with shake, the overlays and the letterbox bars. State lives in static fields, so only one
 * cinematic runs at a time. It ends on timeout, on a level change, when the player dies or by
 * stop().
 */
package com.renmeza.fortressgolem.client.gauntlet;

import com.renmeza.fortressgolem.config.ClientConfig;
import com.renmeza.fortressgolem.item.gauntlet.ColossusSmash;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Function;

import net.minecraft.client.CameraType;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.util.Mth;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.HumanoidArm;
import net.minecraft.world.entity.Marker;
import net.minecraft.world.level.ClipContext;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.ClientPlayerNetworkEvent;
import net.minecraftforge.client.event.RenderGuiEvent;
import net.minecraftforge.client.event.RenderGuiOverlayEvent;
import net.minecraftforge.client.event.RenderLevelStageEvent;
import net.minecraftforge.client.event.RenderLivingEvent;
import net.minecraftforge.client.event.ViewportEvent;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

import org.jetbrains.annotations.Nullable;
import org.joml.Matrix4f;

/**
 * Client-side camera cinematic for the Colossus Smash. A marker entity serves
 * as the camera and follows keyframes built from the smash's Timeline.
 */
@Mod.EventBusSubscriber(modid = "fortressgolem", value = Dist.CLIENT)
public final class ColossusCinematic {
    /**
     * Letterbox bar height as a fraction of screen height; onRenderGui scales it by the fade-in
     * and fade-out factor.
     */
    private static final float BAR = 0.08F;

    /**
     * Maps the clamped 0..1 blend fraction from evaluate onto the curve used between two keys.
     */
    private enum Ease {
        LINEAR,
        IN_OUT_SINE,
        OUT_SINE;

        float apply(float t) {

            return switch (this) {
                case LINEAR -> t;
                case IN_OUT_SINE -> 0.5F - 0.5F * Mth.m_14089_(t * (float) Math.PI);
                case OUT_SINE -> Mth.m_14031_(t * (float) Math.PI / 2.0F);
            };
        }
    }

    /** Where everything stands at one moment of the cinematic. */
    private record Frame(Vec3 feet, Vec3 head, Vec3 fist, Vec3 front, Vec3 side) {
        /**
         * Offsets from the feet along the player-relative front and side axes, with up added on
         * world Y only, so the result stays level whatever the pitch.
         */
        Vec3 at(double fwd, double right, double up) {
            return feet.m_82549_(front.m_82490_(fwd)).m_82549_(side.m_82490_(right)).m_82520_(0, up, 0);
        }
    }

    /**
     * A cut key is reached without blending from the key before it, and place also snaps the
     * marker there. pos and look are re-evaluated against every new Frame, so shots track the
     * moving player and fist.
     */
    private record Key(int tick, boolean cut, Function<Frame, Vec3> pos, Function<Frame, Vec3> look,
            float fov, float roll, Ease ease) {}

    private record Shot(Vec3 pos, Vec3 look, float fov, float roll) {}

    /**
     * Shared look targets: roughly eye height on the player, and a point twelve blocks ahead at
     * chest height.
     */
    private static final Function<Frame, Vec3> BODY = f -> f.at(0, 0, 1.75);
    private static final Function<Frame, Vec3> AHEAD = f -> f.at(12, 0, 1);

    /**
     * Non-null exactly while the cinematic runs; every handler checks it first.
     */
    @Nullable
    private static Marker camera;
    private static int tick;
    /**
     * Facing captured at start and kept fixed, so the framing does not follow the player turning.
     */
    private static float yaw;
    /**
     * Default timeline so track and the render handlers have values before the first start call.
     */
    private static ColossusSmash.Timeline line = new ColossusSmash.Timeline(24, 4, 6);
    private static List<Key> track = track(line);
    /**
     * Restored by end(); start only captures it when no cinematic is running, so a restart does
     * not save the forced first-person mode.
     */
    private static CameraType savedCameraType = CameraType.FIRST_PERSON;

    @Nullable
    private static Vec3 currentLook;
    @Nullable
    private static Vec3 stage;

    private ColossusCinematic() {}

    public static boolean isActive() {
        return camera != null;
    }

    /** Point three blocks ahead of the player while the cinematic runs, otherwise null. */
    @Nullable
    public static Vec3 stageCenter() {
        return stage;
    }

    /**
     * evaluate takes keys in list order, so they are meant to be in ascending tick order. As an
     * example, with a charge of 10 mid is 16 + 5 = 21, a close-up blends from tick 17 to 21 and a
     * cut follows at 22.
     */
    private static List<Key> track(ColossusSmash.Timeline t) {
        // Keyframes: fist reveal at 16, charge to full, throw, flight, impact, then a wide shot.
        final int summonAt = 16;
        int mid = summonAt + Math.max(2, t.charge() / 2);
        List<Key> k = new ArrayList<>();
        k.add(new Key(0, true, f -> f.at(4.6, -0.8, 0.35), BODY, 70, 0, Ease.LINEAR));
        k.add(new Key(summonAt, false, f -> f.at(4.0, 1.2, 0.5), BODY, 62, 0, Ease.IN_OUT_SINE));
        k.add(new Key(summonAt + 1, true, f -> f.fist().m_82549_(f.side().m_82490_(1.7)).m_82549_(f.front().m_82490_(0.4)).m_82520_(0, 0.25, 0), f -> f.fist().m_82546_(f.front().m_82490_(0.2)), 52, 0, Ease.LINEAR));
        k.add(new Key(mid, false, f -> f.fist().m_82549_(f.side().m_82490_(1.3)).m_82549_(f.front().m_82490_(0.3)).m_82520_(0, 0.2, 0), Frame::fist, 46, 0, Ease.IN_OUT_SINE));
        k.add(new Key(mid + 1, true, f -> f.at(2.3, 0.6, 0.25), f -> f.head().m_82520_(0, 0.4, 0), 62, 5, Ease.LINEAR));
        k.add(new Key(t.full(), false, f -> f.at(2.0, 0.4, 0.2), f -> f.head().m_82520_(0, 0.5, 0), 56, 6, Ease.IN_OUT_SINE));
        k.add(new Key(t.full() + 1, true, f -> f.fist().m_82549_(f.side().m_82490_(0.8)).m_82549_(f.front().m_82490_(0.5)).m_82520_(0, 0.1, 0), Frame::fist, 38, 0, Ease.LINEAR));
        k.add(new Key(t.release() - 1, false, f -> f.fist().m_82549_(f.side().m_82490_(0.7)).m_82549_(f.front().m_82490_(0.45)).m_82520_(0, 0.1, 0), Frame::fist, 32, 0, Ease.LINEAR));
        k.add(new Key(t.release(), true, f -> f.at(-2.5, 1.1, 2.0), AHEAD, 50, 0, Ease.LINEAR));
        k.add(new Key(t.impact(), false, f -> f.at(-2.0, 0.9, 1.9), AHEAD, 95, 0, Ease.OUT_SINE));
        // The max calls keep the last two keys at least one and two ticks after impact, so their
        // ticks stay after the impact key.
        k.add(new Key(Math.max(t.explode(), t.impact() + 1), true, f -> f.at(9, 10, 4.5), f -> f.at(11, 0, 1), 72, 0, Ease.LINEAR));
        k.add(new Key(Math.max(t.length(), t.impact() + 2), false, f -> f.at(11, 12, 6), f -> f.at(13, 0, 1), 66, 0, Ease.OUT_SINE));
        return k;
    }

    /**
     * prev becomes the last key at or before time and next the first key after it. As an example,
     * between keys at 0 and 16 with time 8 the raw fraction is 0.5 before easing. Because next is
     * strictly later, the divisor is never zero.
     */
    private static Shot evaluate(float time, Frame f) {
        Key prev = track.get(0), next = null;
        for (Key k : track) {
            if (k.tick() <= time) {
                prev = k;
            } else {
                next = k;
                break;
            }
        }
        // Past the last key, or just before a cut, the shot holds the previous key unchanged.
        if (next == null || next.cut()) {
            return new Shot(prev.pos().apply(f), prev.look().apply(f), prev.fov(), prev.roll());
        }
        float t = next.ease().apply(Mth.m_14036_((time - prev.tick()) / (next.tick() - prev.tick()), 0, 1));
        return new Shot(prev.pos().apply(f).m_165921_(next.pos().apply(f), t),
                prev.look().apply(f).m_165921_(next.look().apply(f), t),
                Mth.m_14179_(t, prev.fov(), next.fov()), Mth.m_14179_(t, prev.roll(), next.roll()));
    }

    /**
     * True when a cut key falls in (from, to], meaning the marker must not interpolate across that
     * step.
     */
    private static boolean cutBetween(float from, float to) {
        for (Key k : track) {
            if (k.cut() && k.tick() > from && k.tick() <= to) {
                return true;
            }
        }
        return false;
    }

    /**
     * Does nothing without a level and player. The marker is placed with snap before it becomes
     * the view entity, so the first frame shows no interpolation from the origin.
     */
    public static void start(float startYaw, ColossusSmash.Timeline t) {
        Minecraft mc = Minecraft.m_91087_();
        if (mc.f_91073_ == null || mc.f_91074_ == null) {
            return;
        }
        if (camera == null) {
            savedCameraType = mc.f_91066_.m_92176_();
        }
        tick = 0;
        yaw = startYaw;
        line = t;
        track = track(t);
        camera = new Marker(EntityType.f_147036_, mc.f_91073_);
        place(mc, true);
        mc.f_91066_.m_92157_(CameraType.FIRST_PERSON);
        mc.m_91118_(camera);
    }

    public static void stop() {
        if (camera != null) {
            end();
        }
    }

    /**
     * Clears state before the player checks, so the cinematic counts as inactive even when the
     * view cannot be restored.
     */
    private static void end() {
        Minecraft mc = Minecraft.m_91087_();
        camera = null;
        currentLook = null;
        stage = null;
        if (mc.f_91074_ != null) {
            mc.m_91118_(mc.f_91074_);
            mc.f_91066_.m_92157_(savedCameraType);
        }
    }

    @SubscribeEvent
    public static void onClientTick(TickEvent.ClientTickEvent event) {
        if (event.phase != TickEvent.Phase.END || camera == null) {
            return;
        }
        Minecraft mc = Minecraft.m_91087_();
        // A different level object or a dead player ends the cinematic, because the marker belongs
        // to the level it was created in.
        if (mc.f_91074_ == null || mc.f_91073_ == null || camera.m_9236_() != mc.f_91073_ || !mc.f_91074_.m_6084_()) {
            end();
            return;
        }
        // Pausing freezes tick, so the cinematic resumes where it stopped.
        if (mc.m_91104_()) {
            return;
        }
        // Pre-increment means place always sees ticks 1 to length - 1; tick 0 is only placed by
        // start.
        if (++tick >= line.length()) {
            end();
            return;
        }
        // Reasserts the marker in case something else changed the view entity during the
        // cinematic.
        if (mc.m_91288_() != camera) {
            mc.m_91118_(camera);
        }
        place(mc, false);
    }

    @Nullable
    private static Frame frame(Minecraft mc, float partial, float time) {
        if (mc.f_91074_ == null) {
            return null;
        }
        Vec3 feet = mc.f_91074_.m_20318_(partial);
        boolean right = mc.f_91074_.m_5737_() == HumanoidArm.RIGHT;
        return new Frame(feet, feet.m_82520_(0, mc.f_91074_.m_20192_(), 0),
                ColossusSmash.fistAt(feet, yaw, right, time, line),
                ColossusSmash.front(yaw), ColossusSmash.side(yaw, right));
    }

    /**
     * Places the marker for the current integer tick. Render handlers use renderTime, which trails
     * by one tick, so they blend toward this position.
     */
    private static void place(Minecraft mc, boolean snap) {
        Frame f = frame(mc, 1, tick);
        if (f == null) {
            return;
        }
        Shot shot = evaluate(tick, f);
        Vec3 camPos = shot.pos();
        if (!ClientConfig.ULTI_BACKDROP.get()) {
            // Keep the camera in front of blocks between it and the look target
            BlockHitResult hit = mc.f_91073_.m_45547_(new ClipContext(shot.look(), camPos,
                    ClipContext.Block.VISUAL, ClipContext.Fluid.NONE, camera));
            // On a hit, the camera is moved 0.3 blocks from the hit point toward the look target,
            // which keeps it clear of the surface.
            if (hit.m_6662_() != HitResult.Type.MISS) {
                camPos = hit.m_82450_().m_82549_(shot.look().m_82546_(hit.m_82450_()).m_82541_().m_82490_(0.3));
            }
        }
        // Exposed through stageCenter, three blocks ahead at foot level.
        stage = f.at(3, 0, 0);
        // Setting both previous-position field sets equal to old means rendering interpolates from
        // old to camPos. At a cut, both equal camPos, so the view jumps instead of sweeping.
        Vec3 old = snap || cutBetween(tick - 1, tick) ? camPos : camera.m_20182_();
        camera.f_19854_ = old.f_82479_;
        camera.f_19855_ = old.f_82480_;
        camera.f_19856_ = old.f_82481_;
        camera.f_19790_ = old.f_82479_;
        camera.f_19791_ = old.f_82480_;
        camera.f_19792_ = old.f_82481_;
        camera.m_146884_(camPos);
    }

    /**
     * Places rendering between tick - 1 and tick, matching the marker's interpolation from its
     * previous to its current position. The clamp keeps time at 0 before the first client tick,
     * when tick is still 0.
     */
    private static float renderTime(double partial) {
        return Math.max(0, (tick - 1) + (float) partial);
    }

    @SubscribeEvent
    public static void onFov(ViewportEvent.ComputeFov event) {
        // Only replaces the configured FOV, not one that has already been adjusted.
        if (camera == null || !event.usedConfiguredFov()) {
            return;
        }
        float time = renderTime(event.getPartialTick());
        Frame f = frame(Minecraft.m_91087_(), (float) event.getPartialTick(), time);
        if (f != null) {
            event.setFOV(evaluate(time, f).fov());
        }
    }

    @SubscribeEvent
    public static void onCameraAngles(ViewportEvent.ComputeCameraAngles event) {
        if (camera == null) {
            return;
        }
        float time = renderTime(event.getPartialTick());
        Frame f = frame(Minecraft.m_91087_(), (float) event.getPartialTick(), time);
        if (f == null) {
            return;
        }
        Shot shot = evaluate(time, f);
        // Stored here because onRenderLiving, which runs later in the frame, reads it.
        currentLook = shot.look();
        Vec3 toLook = shot.look().m_82546_(event.getCamera().m_90583_());
        // Aims from the actual render camera position at the shot's look target and converts the
        // direction to yaw and pitch in degrees.
        float camYaw = (float) (Mth.m_14136_(toLook.f_82481_, toLook.f_82479_) * (180.0F / (float) Math.PI)) - 90;
        float pitch = (float) -(Mth.m_14136_(toLook.f_82480_,
                Math.sqrt(toLook.f_82479_ * toLook.f_82479_ + toLook.f_82481_ * toLook.f_82481_)) * (180.0F / (float) Math.PI));
        // Shake amplitude builds from 0 to 0.3 over the charge after the summon at 16 and holds at
        // 0.55 from full to release. After explode a shock adds 4(1 - s)^2 over 16 ticks, so 4
        // ticks in s is 0.25 and it adds 2.25.
        float amount = 0;
        int summonAt = 16;
        if (time >= summonAt && time < line.full()) {
            amount += 0.3F * (time - summonAt) / line.charge();
        } else if (time >= line.full() && time < line.release()) {
            amount += 0.55F;
        }
        float shock = (time - line.explode()) / 16;
        if (shock >= 0 && shock <= 1) {
            amount += 4 * (1 - shock) * (1 - shock);
        }
        // Adds sums of waves at unrelated rates so the shake does not look periodic.
        event.setYaw(camYaw + (Mth.m_14031_(time * 2.1F) + Mth.m_14031_(time * 4.7F) * 0.5F) * amount);
        event.setPitch(pitch + (Mth.m_14089_(time * 2.5F) + Mth.m_14031_(time * 5.3F) * 0.5F) * amount);
        event.setRoll(shot.roll() + Mth.m_14031_(time * 3.9F) * amount * 0.8F);
    }

    @SubscribeEvent
    public static void onOverlay(RenderGuiOverlayEvent.Pre event) {
        if (camera != null) {
            // Hides every vanilla overlay for the whole cinematic; onRenderGui draws its own.
            event.setCanceled(true);
        }
    }

    @SubscribeEvent
    public static void onRenderLiving(RenderLivingEvent.Pre<?, ?> event) {
        if (camera == null) {
            return;
        }
        Entity entity = event.getEntity();
        Vec3 eye = Minecraft.m_91087_().f_91063_.m_109153_().m_90583_();
        // Hides any living entity that CinematicStage reports as blocking the path from the camera
        // to the current look target, the player included.
        if (CinematicStage.blocksView(entity, eye, currentLook)) {
            event.setCanceled(true);
        }
    }

    @SubscribeEvent
    public static void onRenderLevel(RenderLevelStageEvent event) {
        if (camera == null || event.getStage() != RenderLevelStageEvent.Stage.AFTER_LEVEL
                || ClientConfig.REDUCE_FLASHING.get()) {
            return;
        }
        // Impact frame only in the middle third of the hit stop
        int phase = impactPhase();
        if (phase == 1) {
            RunicStrikeCinematic.impactFrame(event.getPartialTick(), true);
        }
    }

    /** Third of the hit stop after impact (0, 1 or 2), or -1 outside of it. */
    private static int impactPhase() {
        int start = line.impact();
        int len = Math.max(3, line.hitStop());
        if (tick < start || tick >= start + len) {
            return -1;
        }
        return Math.min(2, (tick - start) * 3 / len);
    }

    @SubscribeEvent
    public static void onRenderGui(RenderGuiEvent.Post event) {
        if (camera == null) {
            return;
        }
        GuiGraphics g = event.getGuiGraphics();
        int w = g.m_280182_();
        int h = g.m_280206_();
        float time = renderTime(event.getPartialTick());
        // Pose matrix passed to the RunicStrikeCinematic drawing helpers.
        Matrix4f m = g.m_280168_().m_85850_().m_252922_();
        boolean soft = ClientConfig.REDUCE_FLASHING.get();
        int phase = impactPhase();

        if (phase == 0) {
            // White flash, softened when flashing is reduced.
            g.m_280509_(0, 0, w, h, soft ? 0x60FFFFFF : 0xFFFFFFFF);
        } else if (phase == 1) {
            if (soft) {
                // Reduced flashing: a dark hold instead of the impact frame.
                g.m_280509_(0, 0, w, h, 0x90000000);
            }
        } else if (phase == 2) {
            // Red flash with a ring burst.
            g.m_280509_(0, 0, w, h, soft ? 0x70A01010 : 0xE0C81010);
            RunicStrikeCinematic.burst(m, w, h, 0.25F);
        } else {
            // Outside the hit stop, the overlay runs in order: a red pulse whose alpha swings
            // between 50 and 90 while the charge is held, speed lines during flight, then a red
            // fade over 10 ticks and a ring burst over 14 ticks after explode.
            if (time >= line.full() && time < line.release()) {
                float pulse = 0.5F + 0.5F * Mth.m_14031_(time * 1.6F);
                g.m_280509_(0, 0, w, h, ((int) (50 + 40 * pulse) << 24) | 0x500000);
            }
            if (time >= line.release() && time < line.impact()) {
                RunicStrikeCinematic.speedLines(m, w, h, 0.7F, tick);
            }
            float flash = (time - line.explode()) / 10;
            if (flash >= 0 && flash <= 1) {
                g.m_280509_(0, 0, w, h, ((int) ((soft ? 60 : 150) * (1 - flash)) << 24) | 0xC81010);
            }
            float burst = (time - line.explode()) / 14;
            if (burst >= 0 && burst <= 1) {
                RunicStrikeCinematic.burst(m, w, h, burst);
            }
        }

        // Fades the bars in over the first 4 ticks and out over the last 5. The 0.15 floor keeps a
        // thin bar, so at time 0 on a 480-pixel screen the bar is round(5.76) = 6 pixels and at
        // full strength it is 38.
        float in = Mth.m_14036_(time / 4, 0, 1) * Mth.m_14036_((line.length() - time) / 5, 0, 1);
        int bar = Math.round(h * BAR * Math.max(in, 0.15F));
        g.m_280509_(0, 0, w, bar, 0xFF000000);
        g.m_280509_(0, h - bar, w, h, 0xFF000000);
    }

    @SubscribeEvent
    public static void onLoggingOut(ClientPlayerNetworkEvent.LoggingOut event) {
        if (camera != null) {
            Minecraft.m_91087_().f_91066_.m_92157_(savedCameraType);
        }
        camera = null;
        currentLook = null;
        stage = null;
    }
}
