/*
 * Builds the Devourer boss cinematics as timed CinematicScript objects. get maps a script id to
 * one of the builder methods. Each builder creates a script of fixed length, then schedules camera
 * shots, flashes, shakes, pulses, sound cues, spoken lines and titles at frame offsets inside it.
 * The Frame passed in is read once at build time to choose between the golem and solo variants,
 * and the path lambdas receive a Frame again whenever they are evaluated. The helpers at the end
 * compute camera positions relative to the golem, the player's eye or the arena center.
 */
package com.renmeza.fortressgolem.client.cinematic;

import net.minecraft.sounds.SoundEvents;
import net.minecraft.world.phys.Vec3;

/**
 * Scripts cinemáticos del Devorador. Algunos planos cambian según haya golem
 * acompañando o no (sale de {@link CinematicScript.Frame}).
 */
public final class DevourerScripts {

    /**
     * Prefix joined with short suffixes such as "line1" or "death2_alone" to form the keys for
     * spoken lines and subtitles.
     */
    private static final String KEY = "cinematic.fortressgolem.devourer.";

    /**
     * Script lengths; each equals the end of the last shot its builder schedules, e.g. introFull's
     * final shot runs 400 to 480 and INTRO_FULL is 480.
     */
    public static final int INTRO_FULL = 480;
    public static final int INTRO_SHORT = 110;
    public static final int PHASE = 70;
    public static final int ARMOR = 40;
    public static final int DEATH = 600;

    private static final int VOID_COLOR = 0xB46CFF;
    /**
     * Shared by the phase 3 title, the armor shot and the whole death sequence.
     */
    private static final int MOON_COLOR = 0xD2E0F6;

    private DevourerScripts() {
    }

    /**
     * Resuelve el guion por id. {@code full} elige la intro larga en lugar de la corta.
     */
    public static CinematicScript get(String id, boolean full, CinematicScript.Frame frame) {
        // Unknown ids fall through to null, so callers must check the result. full only matters
        // for "devourer", and frame is only read by the full intro and the death script.
        return switch (id) {
            case "devourer" -> full ? introFull(frame) : introShort();
            case "devourer_phase2" -> phase("message.fortressgolem.devourer.phase2",
                    "message.fortressgolem.devourer.phase2_sub", 0xC0447A);
            case "devourer_phase3" -> phase("message.fortressgolem.devourer.phase3",
                    "message.fortressgolem.devourer.phase3_sub", MOON_COLOR);
            case "devourer_armor" -> armor();
            case "devourer_death" -> death(frame);
            default -> null;
        };
    }

    // ------------------------------------------------------------------ intro

    private static CinematicScript introFull(CinematicScript.Frame f) {
        // Decided once when the script is built, so the golem or solo branch chosen below stays
        // fixed for the whole playback.
        boolean alone = f.golem() == null;
        CinematicScript s = new CinematicScript(INTRO_FULL);

        // apertura: latidos y un pulso oscuro
        s.heartbeats(4, 66, 1.0f);
        s.pulse(0, 70, 0x0A0414, 0.55f, 14.0f);

        // encuadre 1 — plano lejano que se acerca al boss
        s.shot(0, 70, CinematicScript.Path.lerp(
                        side -> side.at(30.0, 16.0, -8.0), side -> side.at(24.0, 12.0, -5.0)),
                CinematicScript.Path.lerp(
                        side -> side.at(0.0, 1.0, 0.0), side -> side.at(0.0, 3.0, 0.0)),
                66.0f, 60.0f, false, true);

        s.cue(10, SoundEvents.f_12325_.m_203334_(), 1.0f, 0.6f);

        // encuadre 2 — órbita alrededor del boss
        s.shot(70, 175, (side, t) -> side.orbit(25.0 - 30.0 * t, 15.0 - 4.0 * t, 3.5 + 0.6 * t),
                CinematicScript.Path.fixed(side -> side.at(0.0, 3.5, 0.0)), 58.0f, 52.0f);
        // The orbit above moves its first argument from 25 to -5, its second from 15 to 11 and its
        // third from 3.5 to 4.1 as t goes from 0 to 1. This loop adds six evenly spaced hits
        // inside that 70–175 shot: i = 0..5 gives frames 78, 87, 96, 105, 114 and 123, each flash
        // 3 long, with pitch rising 0.50, 0.58 … 0.90.
        for (int i = 0; i < 6; i++) {
            s.flash(78 + i * 9, 3, VOID_COLOR);
            s.cue(78 + i * 9, SoundEvents.f_11897_, 0.8f, 0.5f + i * 0.08f);
        }
        s.line(80, 172, CinematicScript.Speaker.BOSS, KEY + "line1");

        // encuadre 3 — sobre-el-hombro si el golem acompaña; si no, cámara detrás del jugador
        if (!alone) {
            // Both branches use the same 175–285 shot window and the same 180–282 line window, so
            // the shots after this one line up whichever branch runs.
            s.shot(175, 285, CinematicScript.Path.lerp(
                            side -> shoulder(side, 3.0, 4.2), side -> shoulder(side, 2.4, 3.9)),
                    CinematicScript.Path.fixed(side -> side.at(0.0, 3.5, 0.0)), 60.0f, 56.0f);
            s.line(180, 282, CinematicScript.Speaker.GOLEM, KEY + "line2");
            s.cue(180, SoundEvents.f_144243_, 0.8f, 0.5f);
        } else {
            s.shot(175, 285, CinematicScript.Path.lerp(
                            side -> pov(side, 1.4), side -> pov(side, 0.6)),
                    CinematicScript.Path.fixed(side -> side.at(0.0, 3.5, 0.0)), 60.0f, 54.0f);
            s.line(180, 282, CinematicScript.Speaker.BOSS, KEY + "line2_alone");
        }

        // encuadre 4 — acercamiento lento al boss
        s.shot(285, 400, CinematicScript.Path.lerp(
                        side -> side.at(11.0, 4.0, 1.5), side -> side.at(6.5, 4.2, 0.6)),
                CinematicScript.Path.fixed(side -> side.at(0.0, 4.0, 0.0)), 56.0f, 40.0f, true, false);
        // Spans exactly the 285–400 window of shot 4.
        s.pulse(285, 400, 0x1A0830, 0.3f, 18.0f);
        s.line(290, 396, CinematicScript.Speaker.BOSS, KEY + "line3");

        // encuadre 5 — alejamiento con sacudidas y título
        s.shake(400, 12, 0.8f);
        // Three overlapping shakes: 400–412 light, 410–466 strongest, 450–470 medium. The white
        // flash at 410 and the void flash at 416 land on the start of the strong one.
        s.shake(410, 56, 3.4f);
        s.shake(450, 20, 2.0f);
        s.flash(410, 7, 0xFFFFFF);
        s.flash(416, 6, VOID_COLOR);
        s.shot(400, 480, CinematicScript.Path.lerp(
                        side -> side.at(8.0, 3.5, 0.8), side -> side.at(26.0, 10.0, -6.0)),
                CinematicScript.Path.lerp(
                        side -> side.at(0.0, 4.0, 0.0), side -> side.at(0.0, 3.0, 0.0)),
                44.0f, 74.0f, false, true);
        // Title and sound both start at 428, which is 28 into the final shot. The title ends at
        // 478, just before the script ends at 480.
        s.title(428, 478, "boss.fortressgolem.devourer", KEY + "subtitle", VOID_COLOR);
        s.cue(428, SoundEvents.f_11699_, 1.0f, 0.35f);

        return s;
    }

    private static CinematicScript introShort() {
        CinematicScript s = new CinematicScript(INTRO_SHORT);

        // Two shots split at frame 40. The shake 60–100 and the flash at 60 lead into the title
        // and sound at 62, all inside the second shot.
        s.shot(0, 40, CinematicScript.Path.lerp(
                        side -> side.at(16.0, 6.0, 3.0), side -> side.at(11.0, 5.0, 1.5)),
                CinematicScript.Path.fixed(side -> side.at(0.0, 3.5, 0.0)), 60.0f, 52.0f, false, false);
        s.heartbeats(0, 36, 0.9f);
        s.shake(60, 40, 3.0f);
        s.flash(60, 6, VOID_COLOR);

        s.shot(40, 110, CinematicScript.Path.lerp(
                        side -> side.at(9.0, 4.0, 0.8), side -> side.at(24.0, 10.0, -5.0)),
                CinematicScript.Path.lerp(
                        side -> side.at(0.0, 4.0, 0.0), side -> side.at(0.0, 3.0, 0.0)),
                48.0f, 72.0f, false, true);
        s.title(62, 108, "boss.fortressgolem.devourer", KEY + "subtitle", VOID_COLOR);
        s.cue(62, SoundEvents.f_11699_, 1.0f, 0.35f);

        return s;
    }

    // ------------------------------------------------------------------ fases

    /** Transición de fase: órbita alrededor del boss con título. */
    private static CinematicScript phase(String titleKey, String subtitleKey, int tint) {
        // Phase, armor and death call noBlackIn; the two intros never do.
        CinematicScript s = new CinematicScript(PHASE).noBlackIn();
        s.flash(0, 8, tint);
        // As t goes from 0 to 1 the arguments run -30 to 20, 15 to 12 and 4 to 5.5.
        s.shot(0, 70, (side, t) -> side.orbit(-30.0 + 50.0 * t, 15.0 - 3.0 * t, 4.0 + 1.5 * t),
                CinematicScript.Path.fixed(side -> side.at(0.0, 4.0, 0.0)), 64.0f, 54.0f);
        // The two shakes are back to back, 10–46 then 46–62, and the sound cue starts with the
        // first.
        s.shake(10, 36, 2.8f);
        s.shake(46, 16, 2.0f);
        s.cue(10, SoundEvents.f_215769_, 1.0f, 0.5f);
        // Title and subtitle keys come from get; tint also colors the opening flash.
        s.title(16, 68, titleKey, subtitleKey, tint);
        return s;
    }

    // ------------------------------------------------------------------ armadura

    /** Plano corto de la armadura del boss. Sin fundido a negro. */
    private static CinematicScript armor() {
        // Every effect fits in the first 40 frames. The moon flash (0–6) is followed by a white
        // flash (8–12) while the shake runs 0–20.
        CinematicScript s = new CinematicScript(ARMOR).noBlackIn();
        s.flash(0, 6, MOON_COLOR);
        s.flash(8, 4, 0xFFFFFF);
        s.shake(0, 20, 2.4f);
        s.shot(0, 40, CinematicScript.Path.lerp(
                        side -> side.at(12.0, 5.0, 2.0), side -> side.at(9.0, 4.5, 1.0)),
                CinematicScript.Path.fixed(side -> side.at(0.0, 4.0, 0.0)), 56.0f, 48.0f, false, true);
        s.title(4, 38, "message.fortressgolem.devourer.armor_title",
                "message.fortressgolem.devourer.armor_sub", MOON_COLOR);
        s.cue(0, SoundEvents.f_11983_, 1.0f, 0.5f);
        return s;
    }

    // ------------------------------------------------------------------ muerte

    private static CinematicScript death(CinematicScript.Frame f) {
        // Fixed at build time, as in introFull.
        boolean alone = f.golem() == null;
        CinematicScript s = new CinematicScript(DEATH).noBlackIn();

        // grietas: destello blanco y órbita con destellos
        s.flash(0, 10, 0xFFFFFF);
        s.shake(0, 30, 2.2f);
        // As t goes from 0 to 1 the orbit runs -50 to -10, 14 to 12 and 3 to 4 over the 0–120
        // shot.
        s.shot(0, 120, (side, t) -> side.orbit(-50.0 + 40.0 * t, 14.0 - 2.0 * t, 3.0 + 1.0 * t),
                CinematicScript.Path.fixed(side -> side.at(0.0, 4.0, 0.0)), 60.0f, 54.0f, false, true);
        // Four hits at fixed frames, each a 4-long flash plus a sound. The last flash ends at 100,
        // inside the 0–120 shot.
        for (int i : new int[]{20, 44, 70, 96}) {
            s.flash(i, 4, MOON_COLOR);
            s.cue(i, SoundEvents.f_144242_, 1.0f, 0.6f);
        }
        s.line(26, 118, CinematicScript.Speaker.BOSS, KEY + "death1");

        // sobre el hombro del golem, o detrás del jugador si está solo
        if (!alone) {
            s.shot(120, 240, CinematicScript.Path.lerp(
                            side -> shoulder(side, 3.0, 4.0), side -> shoulder(side, 2.4, 3.8)),
                    CinematicScript.Path.fixed(side -> side.at(0.0, 4.0, 0.0)), 60.0f, 56.0f);
            s.line(126, 236, CinematicScript.Speaker.GOLEM, KEY + "death2");
        } else {
            s.shot(120, 240, CinematicScript.Path.lerp(
                            side -> pov(side, 1.4), side -> pov(side, 0.6)),
                    CinematicScript.Path.fixed(side -> side.at(0.0, 4.0, 0.0)), 60.0f, 54.0f);
            s.line(126, 236, CinematicScript.Speaker.BOSS, KEY + "death2_alone");
        }

        // acercamiento lento al boss
        s.shot(240, 380, CinematicScript.Path.lerp(
                        side -> side.at(10.0, 4.5, 1.2), side -> side.at(5.0, 4.2, 0.4)),
                CinematicScript.Path.fixed(side -> side.at(0.0, 4.0, 0.0)), 56.0f, 38.0f, true, false);
        // Covers exactly the 240–380 window of the slow approach shot.
        s.pulse(240, 380, MOON_COLOR, 0.2f, 20.0f);
        s.line(246, 376, CinematicScript.Speaker.BOSS, KEY + "death3");

        // alejamiento con sacudida y destellos
        s.shot(380, 500, CinematicScript.Path.lerp(
                        side -> side.at(6.0, 4.0, 0.6), side -> side.at(20.0, 9.0, -4.0)),
                CinematicScript.Path.lerp(
                        side -> side.at(0.0, 4.0, 0.0), side -> side.at(0.0, 3.0, 0.0)),
                44.0f, 70.0f, false, true);
        // The shake 470–510 straddles the cut at 500. The white flash 480–492 and the moon flash
        // 492–500 end exactly where the final shot begins.
        s.shake(470, 40, 2.6f);
        s.flash(480, 12, 0xFFFFFF);
        s.flash(492, 8, MOON_COLOR);
        s.cue(480, SoundEvents.f_11738_, 1.0f, 0.5f);

        // final: órbita alrededor del golem, o plano abierto si no hay golem
        if (!alone) {
            // golemOrbit angle goes -40 to 10 at distance 7 and height 3. The target lambda checks
            // golem again on each frame it receives and falls back to at(0, 3, 0) when it is null,
            // so this path does not rely on the build-time check.
            s.shot(500, 600, (side, t) -> golemOrbit(side, -40.0 + 50.0 * t, 7.0, 3.0),
                    (side, t) -> side.golem() == null ? side.at(0.0, 3.0, 0.0)
                            : side.golem().m_82520_(0.0, 2.8, 0.0), 56.0f, 50.0f);
            s.line(504, 596, CinematicScript.Speaker.GOLEM, KEY + "death4");
        } else {
            s.shot(500, 600, CinematicScript.Path.lerp(
                            side -> side.at(20.0, 9.0, -4.0), side -> side.at(26.0, 13.0, -6.0)),
                    CinematicScript.Path.fixed(side -> side.at(0.0, 3.0, 0.0)), 70.0f, 74.0f, false, true);
        }
        // Shared by both branches: the title runs 540–598 inside the 500–600 final shot.
        s.title(540, 598, "message.fortressgolem.devourer.end_title",
                "message.fortressgolem.devourer.end_subtitle", MOON_COLOR);
        s.cue(540, SoundEvents.f_11699_, 1.0f, 0.5f);

        return s;
    }

    // ---------------------------------------------------------------- helpers

    /** Vuelta de cámara alrededor del golem (o del centro si no hay golem). */
    private static Vec3 golemOrbit(CinematicScript.Frame side, double angleDeg, double dist, double up) {
        // Uses center when there is no golem. At angleDeg 0 the offset lies entirely along fwd, at
        // 90 entirely along right; up is added last, so height does not depend on the angle.
        Vec3 c = side.golem() != null ? side.golem() : side.center();
        double a = Math.toRadians(angleDeg);
        Vec3 fwd = side.front().m_82548_();
        Vec3 right = side.right();
        return c.m_82549_(fwd.m_82490_(Math.cos(a) * dist))
                .m_82549_(right.m_82490_(Math.sin(a) * dist))
                .m_82520_(0.0, up, 0.0);
    }

    /** Cámara sobre el hombro del golem, detrás de él respecto al boss. */
    private static Vec3 shoulder(CinematicScript.Frame side, double back, double up) {
        // Falls back to the eye position so the shot still has an anchor when no golem exists.
        Vec3 golem = side.golem() != null ? side.golem() : side.eye();
        // The y difference is forced to 0 so the direction stays horizontal and only up sets the
        // camera height.
        Vec3 toBoss = new Vec3(side.center().f_82479_ - golem.f_82479_, 0.0,
                side.center().f_82481_ - golem.f_82481_);
        // Guards the case where golem and center nearly coincide horizontally and the vector has
        // almost no length; the direction is then taken from front() instead.
        toBoss = toBoss.m_82556_() < 0.01 ? side.front().m_82548_() : toBoss.m_82541_();
        // (-z, 0, x) is perpendicular to (x, 0, z) because their dot product is -z·x + x·z = 0.
        // Scaled by 1.8 below, it gives a fixed sideways offset.
        Vec3 side90 = new Vec3(-toBoss.f_82481_, 0.0, toBoss.f_82479_);
        return golem.m_82546_(toBoss.m_82490_(back)).m_82549_(side90.m_82490_(1.8)).m_82520_(0.0, up, 0.0);
    }

    /** Cámara detrás del jugador, en la línea hacia el boss (para encuentros en solitario). */
    private static Vec3 pov(CinematicScript.Frame side, double back) {
        // Ignores the golem entirely. The callers lerp back from 1.4 to 0.6, so the camera eases
        // toward the eye over the shot, and the 0.2 lift keeps it slightly above.
        Vec3 dir = side.eye().m_82546_(side.at(0.0, 4.0, 0.0)).m_82541_();
        return side.eye().m_82549_(dir.m_82490_(back)).m_82520_(0.0, 0.2, 0.0);
    }
}
