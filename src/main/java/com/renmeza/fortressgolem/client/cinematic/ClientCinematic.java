package com.renmeza.fortressgolem.client.cinematic;

import com.renmeza.fortressgolem.client.ClientScreenFade;
import com.renmeza.fortressgolem.network.CinematicPackets;
import com.renmeza.fortressgolem.network.ModNetwork;

import java.util.List;

import net.minecraft.client.CameraType;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.resources.sounds.SimpleSoundInstance;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.FormattedText;
import net.minecraft.network.chat.Style;
import net.minecraft.util.Mth;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.Marker;
import net.minecraft.world.level.ClipContext;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.ClientPlayerNetworkEvent;
import net.minecraftforge.client.event.InputEvent;
import net.minecraftforge.client.event.RenderGuiEvent;
import net.minecraftforge.client.event.RenderGuiOverlayEvent;
import net.minecraftforge.client.event.RenderHandEvent;
import net.minecraftforge.client.event.RenderPlayerEvent;
import net.minecraftforge.client.event.ViewportEvent;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

import org.jetbrains.annotations.Nullable;

/**
 * Client half of the cinematics: takes over the camera for the duration of the
 * script, draws the overlays - pulses, flashes, a title card, letterbox bars,
 * subtitles and a screen shake - and restores the view at the end.
 */
@Mod.EventBusSubscriber(modid = "fortressgolem", value = {Dist.CLIENT})
public final class ClientCinematic {
    /** Ticks the jump key must be held to skip. */
    private static final int SKIP_HOLD = 20;
    /** Ticks before holding the skip key counts; also the length of the opening fade from black. */
    private static final int FADE_IN = 12;
    /** Length of the closing fade to black, in ticks. */
    private static final int FADE_OUT = 8;
    /** Height of the letterbox bars, as a share of the screen. */
    private static final float BAR = 0.12f;
    /** Characters per tick the subtitle is typed at. */
    private static final float TYPE_SPEED = 1.5f;

    @Nullable
    private static CinematicScript script;
    private static CinematicScript.Frame frame;
    private static String bossId = "";
    private static int bossEntity;
    private static int golemEntity;
    private static int tick;
    @Nullable
    private static Marker camera;
    private static CameraType savedCameraType = CameraType.FIRST_PERSON;
    private static int skipHold;
    private static boolean skipSent;
    // Camera state of the previous tick, used to interpolate within a shot;
    // a change of shot snaps instead.
    private static Vec3 pos = Vec3.f_82478_;
    private static float yaw;
    private static float pitch;
    private static float fov = 70;
    private static float fovO = 70;
    @Nullable
    private static CinematicScript.Shot lastShot;

    private ClientCinematic() {}

    public static boolean isActive() {
        return script != null;
    }

    /** True while the running script asks for golems to be hidden. */
    public static boolean hidesGolems() {
        return script != null && script.hideGolems;
    }

    /**
     * Starts the cinematic described by the packet, with the shot frame built
     * around the packet's centre and facing.
     */
    public static void start(CinematicPackets.Start packet) {
        Minecraft mc = Minecraft.m_91087_();
        if (mc.f_91073_ == null || mc.f_91074_ == null) {
            return;
        }
        float rad = packet.yaw() * 0.017453292F;
        Vec3 front = new Vec3(-Mth.m_14031_(rad), 0, Mth.m_14089_(rad));
        Vec3 right = new Vec3(-front.f_82481_, 0, front.f_82479_);
        Vec3 golem = null;
        if (packet.golemId() >= 0) {
            // Prefer the golem's client-side position; fall back to the one sent.
            Entity entity = mc.f_91073_.m_6815_(packet.golemId());
            golem = entity != null ? entity.m_20182_() : packet.golemPos();
        }
        CinematicScript.Frame newFrame = new CinematicScript.Frame(
                packet.center(), front, right, mc.f_91074_.m_146892_(), golem);
        CinematicScript newScript = CinematicScripts.get(packet.id(), packet.full(), newFrame);
        if (newScript == null) {
            return; // unknown cinematic
        }
        if (script == null) {
            savedCameraType = mc.f_91066_.m_92176_();
        }
        script = newScript;
        frame = newFrame;
        bossId = packet.id();
        bossEntity = packet.bossId();
        golemEntity = packet.golemId();
        tick = 0;
        skipHold = 0;
        skipSent = false;
        lastShot = null;
        // The camera is a marker entity that exists only on this client.
        camera = new Marker(EntityType.f_147036_, mc.f_91073_);
        updateCamera(true);
        mc.f_91066_.m_92157_(CameraType.FIRST_PERSON);
        mc.m_91118_(camera);
    }

    /** The server ended the cinematic - hand the camera back. */
    public static void stopFromServer() {
        if (script != null) {
            end(true);
        }
    }

    private static void end(boolean fade) {
        Minecraft mc = Minecraft.m_91087_();
        script = null;
        camera = null;
        if (mc.f_91074_ != null) {
            mc.m_91118_(mc.f_91074_);
            mc.f_91066_.m_92157_(savedCameraType);
            if (fade) {
                ClientScreenFade.start(16);
            }
        }
    }

    @SubscribeEvent
    public static void onClientTick(TickEvent.ClientTickEvent event) {
        if (event.phase != TickEvent.Phase.END || script == null) {
            return;
        }
        Minecraft mc = Minecraft.m_91087_();
        if (mc.f_91074_ == null || mc.f_91073_ == null || camera == null || camera.m_9236_() != mc.f_91073_
                || !mc.f_91074_.m_6084_()) {
            // Player, world or camera gone: end without a fade.
            end(false);
            return;
        }
        if (mc.m_91104_()) {
            return;
        }
        tick++;
        if (tick >= script.length) {
            end(true);
            return;
        }
        for (CinematicScript.Cue cue : script.cues) {
            if (cue.tick() == tick) {
                mc.m_91106_().m_120367_(SimpleSoundInstance.m_119755_(cue.sound(), cue.pitch(), cue.volume()));
            }
        }
        // Skipping: holding jump fills the meter, letting go drains it.
        if (tick > FADE_IN && mc.f_91080_ == null && mc.f_91066_.f_92089_.m_90857_()) {
            skipHold++;
        } else if (!skipSent) {
            skipHold = Math.max(0, skipHold - 2);
        }
        if (skipHold >= SKIP_HOLD && !skipSent) {
            skipSent = true;
            ModNetwork.CHANNEL.sendToServer(new CinematicPackets.Skip(bossEntity));
        }
        // Keep first person and the camera entity forced while the cinematic runs.
        if (mc.f_91066_.m_92176_() != CameraType.FIRST_PERSON) {
            mc.f_91066_.m_92157_(CameraType.FIRST_PERSON);
        }
        if (mc.m_91288_() != camera) {
            mc.m_91118_(camera);
        }
        updateCamera(false);
    }

    private static void updateCamera(boolean snap) {
        Minecraft mc = Minecraft.m_91087_();
        CinematicScript.Shot shot = script.shotAt(tick);
        if (shot == null || camera == null || mc.f_91073_ == null) {
            return;
        }
        boolean cut = snap || shot != lastShot;
        lastShot = shot;
        float p = CinematicScript.progress(shot, tick);
        Vec3 look = shot.look().at(frame, p);
        Vec3 target = shot.pos().at(frame, p);
        // If a block is between the look point and the camera, pull the camera
        // in toward the look point.
        BlockHitResult hit = mc.f_91073_.m_45547_(new ClipContext(look, target,
                ClipContext.Block.VISUAL, ClipContext.Fluid.NONE, camera));
        if (hit.m_6662_() != HitResult.Type.MISS) {
            target = hit.m_82450_().m_82549_(look.m_82546_(hit.m_82450_()).m_82541_().m_82490_(0.4));
        }
        // Yaw and pitch that face the look point.
        Vec3 d = look.m_82546_(target);
        float newYaw = (float) (Mth.m_14136_(d.f_82481_, d.f_82479_) * 57.2957763671875) - 90f;
        float newPitch = (float) -(Mth.m_14136_(d.f_82480_,
                Math.sqrt(d.f_82479_ * d.f_82479_ + d.f_82481_ * d.f_82481_)) * 57.2957763671875);
        // Unwrap the yaw relative to the previous one so interpolation takes the
        // short way round.
        newYaw = yaw + Mth.m_14177_(newYaw - yaw);
        float newFov = Mth.m_14179_(p, shot.fovFrom(), shot.fovTo());
        Vec3 old = cut ? target : pos;
        camera.f_19854_ = old.f_82479_;
        camera.f_19855_ = old.f_82480_;
        camera.f_19856_ = old.f_82481_;
        camera.m_146884_(target);
        camera.f_19859_ = cut ? newYaw : yaw;
        camera.f_19860_ = cut ? newPitch : pitch;
        camera.m_146922_(newYaw);
        camera.m_146926_(newPitch);
        fovO = cut ? newFov : fov;
        pos = target;
        yaw = newYaw;
        pitch = newPitch;
        fov = newFov;
    }

    // CAMERA EFFECTS

    @SubscribeEvent
    public static void onCameraAngles(ViewportEvent.ComputeCameraAngles event) {
        if (script == null) {
            return;
        }
        // Each shake's strength falls off quadratically over its duration.
        float time = tick + (float) event.getPartialTick();
        float amount = 0;
        for (CinematicScript.Shake shake : script.shakes) {
            float t = (time - shake.start()) / shake.duration();
            if (t >= 0 && t <= 1) {
                amount += shake.strength() * (1 - t) * (1 - t);
            }
        }
        if (amount > 0) {
            event.setYaw(event.getYaw() + (Mth.m_14031_(time * 1.9f) + 0.5f * Mth.m_14031_(time * 4.3f)) * amount);
            event.setPitch(event.getPitch() + (Mth.m_14089_(time * 2.3f) + 0.5f * Mth.m_14031_(time * 5.1f)) * amount);
            event.setRoll(event.getRoll() + Mth.m_14031_(time * 3.7f) * amount * 0.8f);
        }
    }

    @SubscribeEvent
    public static void onFov(ViewportEvent.ComputeFov event) {
        if (script != null && event.usedConfiguredFov()) {
            event.setFOV(Mth.m_14179_((float) event.getPartialTick(), fovO, fov));
        }
    }

    // SUPPRESSION
    /*
     * While a cinematic runs, the HUD, the hand, the player model and the
     * interaction keys are all suppressed.
     */

    @SubscribeEvent
    public static void onOverlay(RenderGuiOverlayEvent.Pre event) {
        if (script != null) {
            event.setCanceled(true);
        }
    }

    @SubscribeEvent
    public static void onHand(RenderHandEvent event) {
        if (script != null) {
            event.setCanceled(true);
        }
    }

    @SubscribeEvent
    public static void onRenderPlayer(RenderPlayerEvent.Pre event) {
        if (script != null) {
            event.setCanceled(true);
        }
    }

    @SubscribeEvent
    public static void onInteract(InputEvent.InteractionKeyMappingTriggered event) {
        if (script != null) {
            event.setSwingHand(false);
            event.setCanceled(true);
        }
    }

    @SubscribeEvent
    public static void onLogout(ClientPlayerNetworkEvent.LoggingOut event) {
        // The camera entity went away with the world.
        if (script != null) {
            Minecraft.m_91087_().f_91066_.m_92157_(savedCameraType);
        }
        script = null;
        camera = null;
    }

    // ATMOSPHERE

    @SubscribeEvent
    public static void onRenderGui(RenderGuiEvent.Post event) {
        if (script == null) {
            return;
        }
        Minecraft mc = Minecraft.m_91087_();
        GuiGraphics g = event.getGuiGraphics();
        Font font = mc.f_91062_;
        int w = event.getWindow().m_85445_();
        int h = event.getWindow().m_85446_();
        float time = tick + event.getPartialTick();

        // Pulses: a full-screen tint that fades in and out over ten ticks and
        // beats with its period; the beat is squared.
        for (CinematicScript.Pulse pulse : script.pulses) {
            if (time < pulse.start() || time > pulse.end()) {
                continue;
            }
            float edge = Math.min(Mth.m_14036_((time - pulse.start()) / 10, 0, 1),
                    Mth.m_14036_((pulse.end() - time) / 10, 0, 1));
            float beat = 0.5f + 0.5f * Mth.m_14031_(time / pulse.period() * 6.2831855F);
            float alpha = pulse.maxAlpha() * edge * beat * beat;
            if (alpha > 0.02f) {
                g.m_280509_(0, 0, w, h, argb(alpha, pulse.color()));
            }
        }

        // Flashes: a full-screen fill that fades out over the flash's duration.
        for (CinematicScript.Flash flash : script.flashes) {
            float t = (time - flash.start()) / flash.duration();
            if (t >= 0 && t <= 1) {
                g.m_280509_(0, 0, w, h, argb(0.85f * (1 - t), flash.color()));
            }
        }

        drawTitle(g, font, w, h, time);

        // Letterbox bars slide in over the first 14 ticks.
        float bars = easeOut(Mth.m_14036_(time / 14, 0, 1));
        int barH = Math.round(h * BAR * bars);
        g.m_280509_(0, 0, w, barH, 0xFF000000);
        g.m_280509_(0, h - barH, w, h, 0xFF000000);

        drawLines(g, font, w, h - barH, time);
        drawSkip(g, font, w, h, barH, time);

        // Fade in from black at the start and out to black at the end.
        float black = Math.max(
                script.blackIn ? 1 - (time - 3) / (FADE_IN - 3) : 0,
                (time - (script.length - FADE_OUT)) / FADE_OUT);
        if (black > 0) {
            g.m_280509_(0, 0, w, h, argb(Math.min(1, black), 0));
        }
    }

    private static void drawTitle(GuiGraphics g, Font font, int w, int h, float time) {
        // The script's title card, drawn by TitleCard while it is in its time window.
        CinematicScript.Title title = script.title;
        if (title == null || time < title.start() || time > title.end()) {
            return;
        }
        TitleCard.draw(g, font, w, h, time - title.start(), title.end() - title.start(),
                title.nameKey(), title.subtitleKey(), title.color(), 0.6f);
    }

    private static void drawLines(GuiGraphics g, Font font, int w, int bottom, float time) {
        for (CinematicScript.Line line : script.lines) {
            if (time < line.start() || time > line.end()) {
                continue;
            }
            float t = time - line.start();
            float alpha = Math.min(Mth.m_14036_(t / 4, 0, 1),
                    Mth.m_14036_((line.end() - time) / 6, 0, 1));
            if (alpha < 0.03f) {
                continue;
            }
            // Lines are translation keys.
            String full = Component.m_237115_(line.key()).getString();
            List<FormattedText> rows = font.m_92865_().m_92432_(full, Math.min(320, w - 40), Style.f_131099_);
            // Number of characters typed out so far.
            int shown = (int) (t * TYPE_SPEED);
            int y = bottom - 8 - rows.size() * 11;
            boolean boss = line.speaker() == CinematicScript.Speaker.BOSS;
            Component name = boss
                    ? Component.m_237115_("boss.fortressgolem." + bossId.split("_")[0])
                    : golemName();
            g.m_280653_(font, name, w / 2, y - 13, argb(alpha, boss ? 0xC77DFF : 0x7FE3FF));
            for (FormattedText row : rows) {
                String text = row.getString();
                String visible = text.substring(0, Mth.m_14045_(shown, 0, text.length()));
                shown -= text.length();
                if (!visible.isEmpty()) {
                    // Centred on the full row, so the text doesn't shift while it types out.
                    int x = w / 2 - font.m_92895_(text) / 2;
                    g.m_280056_(font, visible, x, y, argb(alpha, 0xFFFFFF), true);
                }
                y += 11;
            }
        }
    }

    private static Component golemName() {
        Minecraft mc = Minecraft.m_91087_();
        Entity golem = mc.f_91073_ != null && golemEntity >= 0 ? mc.f_91073_.m_6815_(golemEntity) : null;
        return golem != null ? golem.m_5446_() : Component.m_237115_("entity.fortressgolem.fortress_golem");
    }

    private static void drawSkip(GuiGraphics g, Font font, int w, int h, int barH, float time) {
        float alpha = Mth.m_14036_((time - 20) / 10, 0, 1) * 0.75f;
        if (alpha < 0.03f || barH < 12) {
            return;
        }
        String key = skipSent ? "cinematic.fortressgolem.waiting" : "cinematic.fortressgolem.skip";
        Component text = skipSent ? Component.m_237115_(key)
                : Component.m_237110_(key, Minecraft.m_91087_().f_91066_.f_92089_.m_90863_());
        int x = w - 12 - font.m_92852_(text);
        int y = h - barH / 2 - 5;
        g.m_280614_(font, text, x, y, argb(alpha, 0xCFC8D8), false);
        if (skipHold > 0 && !skipSent) {
            int fill = Math.round(font.m_92852_(text) * Math.min(1, skipHold / (float) SKIP_HOLD));
            g.m_280509_(x, y + 10, x + fill, y + 11, argb(0.9f, 0xC77DFF));
        }
    }

    // HELPERS

    /** Packs an alpha, clamped to 4..255, with an RGB colour. */
    private static int argb(float alpha, int rgb) {
        int a = Mth.m_14045_(Math.round(alpha * 255), 4, 255);
        return (a << 24) | (rgb & 0xFFFFFF);
    }

    private static float easeOut(float t) {
        return 1 - (1 - t) * (1 - t);
    }
}
