/*
 * Builds the boss reveal films as CinematicScript objects. get maps a string id to a builder and
 * hands any id it does not know to DevourerScripts. Each builder creates a script of a fixed
 * length, then adds shots, spoken lines, flashes, shakes, pulses, sound cues and a closing title,
 * each at start and end times inside that length. Only the full reveals read the Frame's golem,
 * which picks the middle shot and some line keys. Camera paths are lambdas over the Frame rather
 * than fixed points, and shoulder and pov compute poses from the golem or the viewer's eye.
 */
package com.renmeza.fortressgolem.client.cinematic;

import net.minecraft.sounds.SoundEvents;
import net.minecraft.world.phys.Vec3;

import org.jetbrains.annotations.Nullable;

/**
 * The authored reveal films for the bosses. Each script is a timed sequence of shots,
 * spoken lines, flashes, shakes, sound cues and a closing title card.
 *
 * <p>Positions are offsets from the boss. Each boss has a full reveal, whose middle shot
 * depends on whether the viewer has a golem, and a short version.
 */
public final class CinematicScripts {
    private static final String KEY = "cinematic.fortressgolem.";

    /**
     * Script lengths. Each builder's last shot ends exactly at its constant: shadowFull's final
     * shot runs 385 to 430 and SHADOW_FULL is 430, and curse ends at 510. Changing a length
     * therefore means moving the closing shot and title with it.
     */
    public static final int SHADOW_FULL = 430;
    public static final int SHADOW_SHORT = 90;
    public static final int CUSTODIAN_FULL = 500;
    public static final int CUSTODIAN_SHORT = 110;
    public static final int CUSTODIAN_PHASE = 70;
    public static final int CURSE = 510;
    public static final int ARCHITECT_FULL = 435;
    public static final int ARCHITECT_SHORT = 90;

    private CinematicScripts() {}

    /**
     * Marked nullable because unknown ids go to DevourerScripts.get, so callers must handle a null
     * result. The full flag is ignored by the curse and phase ids.
     */
    @Nullable
    public static CinematicScript get(String id, boolean full, CinematicScript.Frame frame) {
        return switch (id) {
            case "architect" -> full ? architectFull(frame) : architectShort();
            case "shadow" -> full ? shadowFull(frame) : shadowShort();
            case "custodian" -> full ? custodianFull(frame) : custodianShort();
            // The two phase ids and the duel id share one builder and differ only in their message
            // keys and colour; that colour tints both the opening flash and the title.
            case "custodian_phase2" -> phase("message.fortressgolem.custodian.phase2", "message.fortressgolem.custodian.phase2_sub", 0xFF5A4A);
            case "custodian_phase3" -> phase("message.fortressgolem.custodian.phase3", "message.fortressgolem.custodian.phase3_sub", 0x7FD8FF);
            // The three curse ids build the same film and change only the suffix of the golem's
            // opening line, e.g. curse_tier speaks the key ending in line1_tier.
            case "curse_all" -> curse("line1");
            case "curse_tier" -> curse("line1_tier");
            case "curse_powers" -> curse("line1_powers");
            case "custodian_duel" -> phase("message.fortressgolem.custodian.duel", "message.fortressgolem.custodian.duel_sub", 0xFFC94D);
            default -> DevourerScripts.get(id, full, frame);
        };
    }

    // --- Shadow ---
    private static CinematicScript shadowFull(CinematicScript.Frame frame) {
        String tracks = "cinematic.fortressgolem.shadow.";
        boolean vision = frame.golem() != null;        // with a golem, the middle shot is over its shoulder
        CinematicScript script = new CinematicScript(SHADOW_FULL);
        // The heartbeats run from 2 to 56 and the dark pulse from 0 to 64, so both wrap the
        // opening shot that ends at 60.
        script.heartbeats(2, 56, 1.1f);
        script.pulse(0, 64, 0x000000, 0.6f, 12f);
        // An orbit shot computes its pose from t: at t = 0 the call is orbit(150, 7.0, 0.5) and at
        // t = 1 it is orbit(110, 7.0, 1.0), so the first and third arguments move while the second
        // stays fixed.
        script.shot(0, 60, (f, t) -> f.orbit(150 - 40 * t, 7.0, 0.5 + 0.5 * t),
            CinematicScript.Path.lerp(f -> f.at(0, 0.8, 0), f -> f.at(0, 1.4, 0)), 60f, 56f, false, true);
        script.shot(60, 175, (f, t) -> f.orbit(170 - 55 * t, 3.4, 1.6),
            CinematicScript.Path.fixed(f -> f.at(0, 1.6, 0)), 55f, 50f);
        // The line runs 66 to 170, inside the 60 to 175 shot, so the speech starts after the cut
        // and ends before the next one.
        script.line(66, 170, CinematicScript.Speaker.BOSS, tracks + "line1");
        // One impact moment: at 110 a white flash, a shake and two sound cues start together, and
        // a purple flash follows at 115 once the white one has ended.
        script.flash(110, 5, 0xFFFFFF);
        script.flash(115, 8, 0x6A2C91);
        script.shake(110, 14, 1.2f);
        script.cue(110, SoundEvents.f_12052_, 1.0f, 0.6f);
        script.cue(110, SoundEvents.f_11983_, 1.0f, 0.6f);
        // Both branches fill the same 175 to 285 slot, so the timeline has no gap either way; only
        // the golem branch gives the line to the golem and adds its sound cue.
        if (vision) {
            script.shot(175, 285, CinematicScript.Path.lerp(f -> shoulder(f, 2.8, 3.8), f -> shoulder(f, 2.2, 3.5)),
                CinematicScript.Path.fixed(f -> f.at(0, 1.6, 0)), 60f, 56f);
            script.line(180, 282, CinematicScript.Speaker.GOLEM, tracks + "line2");
            script.cue(180, SoundEvents.f_144243_, 0.8f, 0.6f);
        } else {
            script.shot(175, 285, CinematicScript.Path.lerp(f -> pov(f, 1.4, 1.7), f -> pov(f, 0.6, 1.7)),
                CinematicScript.Path.fixed(f -> f.at(0, 1.7, 0)), 60f, 54f);
            script.line(180, 282, CinematicScript.Speaker.BOSS, tracks + "line2_alone");
        }
        script.shot(285, 385, CinematicScript.Path.lerp(f -> f.at(5.0, 1.6, 0.6), f -> f.at(2.0, 1.75, 0.2)),
            CinematicScript.Path.fixed(f -> f.at(0, 1.7, 0)), 58f, 42f, true, false);
        script.line(290, 382, CinematicScript.Speaker.BOSS, tracks + "line3");
        // The second shake starts at 404, inside the first one that began at 385, so the two
        // overlap at the end of the film.
        script.shake(385, 48, 2.7f);
        script.shake(404, 24, 1.1f);
        script.flash(385, 7, 0x2B0A3D);
        script.pulse(385, 430, 0x000000, 0.35f, 9f);
        script.shot(385, 430, CinematicScript.Path.lerp(f -> f.at(2.4, 1.7, 0.3), f -> f.at(9, 3.5, -2.0)),
            CinematicScript.Path.lerp(f -> f.at(0, 1.7, 0), f -> f.at(0, 1.3, 0)), 44f, 70f, false, true);
        // The title runs 393 to 428, inside the closing shot of 385 to 430, and its sound cue
        // starts on the same tick.
        script.title(393, 428, "boss.fortressgolem.shadow", tracks + "subtitle", 0x9D4EDD);
        script.cue(393, SoundEvents.f_11699_, 1.0f, 0.4f);
        return script;
    }

    private static CinematicScript shadowShort() {
        // The short reveal takes no frame and has no spoken lines; it keeps only the approach, the
        // impact at 30 and the same title.
        CinematicScript script = new CinematicScript(SHADOW_SHORT);
        script.shot(0, 30, CinematicScript.Path.lerp(f -> f.at(6, 1.0, 1.5), f -> f.at(3.5, 1.6, 0.6)),
            CinematicScript.Path.fixed(f -> f.at(0, 1.7, 0)), 60f, 52f, false, false);
        script.heartbeats(0, 26, 0.9f);
        script.pulse(0, 30, 0x000000, 0.45f, 10f);
        script.shake(30, 40, 2.4f);
        script.flash(30, 6, 0x2B0A3D);
        script.shot(30, 90, CinematicScript.Path.lerp(f -> f.at(3, 1.6, 0.5), f -> f.at(9, 3.5, -2.0)),
            CinematicScript.Path.lerp(f -> f.at(0, 1.7, 0), f -> f.at(0, 1.3, 0)), 50f, 68f, false, true);
        script.title(36, 88, "boss.fortressgolem.shadow", "cinematic.fortressgolem.shadow.subtitle", 0x9D4EDD);
        script.cue(36, SoundEvents.f_11699_, 1.0f, 0.4f);
        return script;
    }

    // --- Custodian ---
    private static CinematicScript custodianFull(CinematicScript.Frame frame) {
        String tracks = "cinematic.fortressgolem.custodian.";
        // Here vision also picks the first and third line keys, not just the middle shot and its
        // speaker.
        boolean vision = frame.golem() != null;
        CinematicScript script = new CinematicScript(CUSTODIAN_FULL);
        script.shot(0, 60, CinematicScript.Path.lerp(f -> f.at(15, 11, -6), f -> f.at(12, 9, -3)),
            CinematicScript.Path.lerp(f -> f.at(0, 1.5, 0), f -> f.at(0, 2.5, 0)), 64f, 60f, false, true);
        script.shot(60, 170, (f, t) -> f.orbit(-75 + 40 * t, 8.0 - 1.0 * t, 1.2 + 0.6 * t),
            CinematicScript.Path.fixed(f -> f.at(0, 2.6, 0)), 56f, 52f);
        script.flash(70, 6, 0xFFD27A);
        // The line begins at 66 and the gold flash at 70, so the flash lands just after the boss
        // starts speaking.
        script.line(66, 166, CinematicScript.Speaker.BOSS, tracks + (vision ? "line1" : "line1_alone"));
        script.shot(170, 215, CinematicScript.Path.lerp(f -> f.at(6.5, 0.6, 1.8), f -> f.at(5.5, 0.9, 1.2)),
            CinematicScript.Path.lerp(f -> f.at(0, 4.0, 0), f -> f.at(0, 5.2, 0)), 62f, 58f);
        script.shake(174, 24, 0.8f);
        if (vision) {
            script.shot(215, 325, CinematicScript.Path.lerp(f -> shoulder(f, 3.0, 4.4), f -> shoulder(f, 2.4, 4.1)),
                CinematicScript.Path.fixed(f -> f.at(0, 4.6, 0)), 60f, 56f);
            script.line(220, 322, CinematicScript.Speaker.GOLEM, tracks + "line2");
            script.cue(220, SoundEvents.f_144243_, 0.8f, 0.6f);
        } else {
            script.shot(215, 325, CinematicScript.Path.lerp(f -> pov(f, 1.4, 5.0), f -> pov(f, 0.6, 5.0)),
                CinematicScript.Path.fixed(f -> f.at(0, 5.0, 0)), 62f, 56f);
            script.line(220, 322, CinematicScript.Speaker.BOSS, tracks + "line2_alone");
        }
        script.shot(325, 430, CinematicScript.Path.lerp(f -> f.at(10, 4.6, 1.4), f -> f.at(5.5, 5.2, 0.5)),
            CinematicScript.Path.fixed(f -> f.at(0, 5.2, 0)), 56f, 42f, true, false);
        script.line(330, 426, CinematicScript.Speaker.BOSS, tracks + (vision ? "line3" : "line3_alone"));
        script.shake(430, 12, 0.6f);
        // The big impact at 442 lasts 50, until 492, and a second hit at 476 adds its own shake
        // and a white flash inside it.
        script.shake(442, 50, 3.2f);
        script.shake(476, 18, 2.2f);
        script.flash(442, 7, 0xFFE2A0);
        script.flash(476, 4, 0xFFFFFF);
        script.shot(430, 500, CinematicScript.Path.lerp(f -> f.at(6, 5.2, 0.6), f -> f.at(16, 8, -4.0)),
            CinematicScript.Path.lerp(f -> f.at(0, 5.0, 0), f -> f.at(0, 3.5, 0)), 44f, 72f, false, true);
        // The title runs 456 to 498 within the closing shot of 430 to 500.
        script.title(456, 498, "boss.fortressgolem.custodian", "message.fortressgolem.custodian.subtitle", 0xFFC94D);
        script.cue(456, SoundEvents.f_11699_, 1.0f, 0.45f);
        return script;
    }

    private static CinematicScript custodianShort() {
        CinematicScript script = new CinematicScript(CUSTODIAN_SHORT);
        script.shot(0, 34, CinematicScript.Path.lerp(f -> f.at(9, 1.5, 2.0), f -> f.at(6.5, 3.0, 1.0)),
            CinematicScript.Path.fixed(f -> f.at(0, 5.0, 0)), 60f, 52f, false, false);
        // The opening shot ends at 34, but the shake and flash wait until 46, so the cut comes
        // before the impact.
        script.shake(46, 45, 3.0f);
        script.shake(80, 18, 2.0f);
        script.flash(46, 6, 0xFFE2A0);
        script.flash(80, 4, 0xFFFFFF);
        script.shot(34, 110, CinematicScript.Path.lerp(f -> f.at(6, 5.0, 0.6), f -> f.at(16, 8, -4.0)),
            CinematicScript.Path.lerp(f -> f.at(0, 5.0, 0), f -> f.at(0, 3.5, 0)), 48f, 70f, false, true);
        script.title(56, 108, "boss.fortressgolem.custodian", "message.fortressgolem.custodian.subtitle", 0xFFC94D);
        script.cue(56, SoundEvents.f_11699_, 1.0f, 0.45f);
        return script;
    }

    // --- Curse --- the golems stay visible throughout; the golem's opening line varies.
    private static CinematicScript curse(String golemLine) {
        String tracks = "cinematic.fortressgolem.curse.";
        // showGolems is chained onto the constructor and its result is used as the script, so the
        // golems stay visible for the whole curse film.
        CinematicScript script = new CinematicScript(CURSE).showGolems();
        script.heartbeats(4, 58, 1.0f);
        script.pulse(0, 62, 0x000000, 0.55f, 13f);
        // At t = 0 the orbit is (35, 13.0, 2.2) and at t = 1 it is (10, 10.0, 3.2), so the camera
        // swings while it closes in and rises.
        script.shot(0, 60, (f, t) -> f.orbit(35 - 25 * t, 13.0 - 3.0 * t, 2.2 + 1.0 * t),
            CinematicScript.Path.fixed(f -> f.at(0, 3.0, 0)), 62f, 58f, false, true);
        script.shot(60, 100, CinematicScript.Path.lerp(f -> f.at(7, 2.2, 2.5), f -> f.at(5.5, 2.8, 1.6)),
            CinematicScript.Path.fixed(f -> f.at(0, 3.2, 0)), 56f, 50f);
        // Three flash and shake pairs at 60, 78 and 92 build toward the larger purple flash and
        // shake at 100.
        script.flash(60, 6, 0xE6D9FF);
        script.flash(78, 5, 0xE6D9FF);
        script.flash(92, 6, 0xE6D9FF);
        script.shake(60, 16, 1.8f);
        script.shake(78, 14, 1.6f);
        script.shake(92, 20, 2.2f);
        script.flash(100, 8, 0x6A2C91);
        script.shake(100, 30, 2.6f);
        script.shake(130, 40, 0.9f);
        // a series of short strikes, each a flash with a light shake
        for (int strike : new int[]{112, 134, 158, 185}) {
            script.flash(strike, 4, 0xE6D9FF);
            script.shake(strike, 10, 1.0f);
        }
        script.shot(100, 230, (f, t) -> f.orbit(-40 + 30 * t, 6.5, 1.0 + 0.4 * t),
            CinematicScript.Path.fixed(f -> f.at(0, 2.2, 0)), 54f, 48f);
        // The golem line is the only part of the curse film set by the caller.
        script.line(108, 228, CinematicScript.Speaker.GOLEM, tracks + golemLine);
        script.cue(108, SoundEvents.f_144243_, 0.8f, 0.5f);
        // The camera sits high above the boss, rising from 11 to 15 while it looks down at 1.0,
        // and a tinted pulse covers the same 230 to 402 span.
        script.shot(230, 402, CinematicScript.Path.lerp(f -> f.at(2.5, 11, 0.5), f -> f.at(2.0, 15, 0.3)),
            CinematicScript.Path.fixed(f -> f.at(0, 1.0, 0)), 60f, 66f);
        script.pulse(230, 402, 0x1A0830, 0.35f, 16f);
        script.line(234, 400, CinematicScript.Speaker.BOSS, tracks + "line2");
        script.shot(402, 510, CinematicScript.Path.lerp(f -> f.at(6, 2.6, 1.0), f -> f.at(13, 5, -2.5)),
            CinematicScript.Path.lerp(f -> f.at(0, 3.0, 0), f -> f.at(0, 2.6, 0)), 52f, 70f, false, true);
        script.flash(424, 6, 0xD9A6FF);
        script.shake(424, 36, 2.0f);
        // The title key is built from the curse prefix, unlike the boss films, which use their
        // boss name keys.
        script.title(436, 506, tracks + "title", tracks + "subtitle", 0x9D4EDD);
        script.cue(436, SoundEvents.f_11699_, 1.0f, 0.4f);
        return script;
    }

    // --- Phase changes and duels --- a short mid-fight cut without the black fade-in.
    private static CinematicScript phase(String titleKey, String subtitleKey, int color) {
        // The length 70 is written here as a literal, and the one shot spans all of it. noBlackIn
        // drops the black fade-in used by the other films.
        CinematicScript script = new CinematicScript(70).noBlackIn();
        script.flash(0, 8, color);
        // At t = 0 the orbit is (-35, 10.0, 3.0) and at t = 1 it is (10, 8.0, 4.2).
        script.shot(0, 70, (f, t) -> f.orbit(-35 + 45 * t, 10.0 - 2.0 * t, 3.0 + 1.2 * t),
            CinematicScript.Path.fixed(f -> f.at(0, 4.2, 0)), 62f, 52f);
        script.shake(12, 34, 2.6f);
        script.shake(46, 14, 1.8f);
        script.title(16, 68, titleKey, subtitleKey, color);
        return script;
    }

    // --- Architect ---
    private static CinematicScript architectFull(CinematicScript.Frame frame) {
        String tracks = "cinematic.fortressgolem.architect.";
        // With no golem, the first line key gets the _alone suffix and the middle shot switches to
        // pov.
        boolean vision = frame.golem() != null;
        CinematicScript script = new CinematicScript(ARCHITECT_FULL);
        script.heartbeats(4, 58, 1.0f);
        script.pulse(0, 62, 0x1A0830, 0.4f, 14f);
        script.shot(0, 55, CinematicScript.Path.lerp(f -> f.at(13, 8, -4), f -> f.at(10.5, 5.5, -2)),
            CinematicScript.Path.lerp(f -> f.at(0, 0.8, 0), f -> f.at(0, 1.6, 0)), 62f, 58f, false, true);
        // At t = 0 the orbit is (-55, 5.6, 0.7) and at t = 1 it is (-10, 4.6, 1.2), while the look
        // point rises from 2.0 to 2.3.
        script.shot(55, 175, (f, t) -> f.orbit(-55 + 45 * t, 5.6 - 1.0 * t, 0.7 + 0.5 * t),
            CinematicScript.Path.lerp(f -> f.at(0, 2.0, 0), f -> f.at(0, 2.3, 0)), 55f, 52f);
        script.flash(62, 8, 0xE6D9FF);
        script.shake(62, 18, 1.4f);
        script.line(66, 170, CinematicScript.Speaker.BOSS, tracks + (vision ? "line1" : "line1_alone"));
        if (vision) {
            script.shot(175, 285, CinematicScript.Path.lerp(f -> shoulder(f, 2.8, 3.8), f -> shoulder(f, 2.2, 3.5)),
                CinematicScript.Path.fixed(f -> f.at(0, 2.2, 0)), 60f, 56f);
            script.line(180, 282, CinematicScript.Speaker.GOLEM, tracks + "line2");
            script.cue(180, SoundEvents.f_144243_, 0.8f, 0.6f);
        } else {
            // The two-argument pov uses look height 2.3, which matches this shot's fixed look
            // point of 2.3.
            script.shot(175, 285, CinematicScript.Path.lerp(f -> pov(f, 1.4), f -> pov(f, 0.6)),
                CinematicScript.Path.fixed(f -> f.at(0, 2.3, 0)), 60f, 54f);
            script.line(180, 282, CinematicScript.Speaker.BOSS, tracks + "line2_alone");
        }
        script.shot(285, 390, CinematicScript.Path.lerp(f -> f.at(6.5, 1.7, 1.0), f -> f.at(3.2, 2.2, 0.35)),
            CinematicScript.Path.fixed(f -> f.at(0, 2.35, 0)), 58f, 44f, true, false);
        script.line(290, 386, CinematicScript.Speaker.BOSS, tracks + "line3");
        script.shake(390, 50, 2.8f);
        script.shake(410, 24, 1.2f);
        script.flash(390, 7, 0xFFFFFF);
        script.flash(396, 5, 0xB28CFF);
        // The pulse runs to 435, the script's full length, under the closing shot.
        script.pulse(390, 435, 0x2A0F4A, 0.25f, 10f);
        script.shot(390, 435, CinematicScript.Path.lerp(f -> f.at(3.6, 2.2, 0.4), f -> f.at(12, 4.5, -2.5)),
            CinematicScript.Path.lerp(f -> f.at(0, 2.3, 0), f -> f.at(0, 1.8, 0)), 46f, 70f, false, true);
        script.title(398, 433, "boss.fortressgolem.architect", tracks + "subtitle", 0xC77DFF);
        script.cue(398, SoundEvents.f_11699_, 1.0f, 0.5f);
        return script;
    }

    private static CinematicScript architectShort() {
        CinematicScript script = new CinematicScript(ARCHITECT_SHORT);
        // Like shadowShort, the short cut takes no frame and reuses the closing title, with a
        // white flash at the impact.
        script.shot(0, 30, CinematicScript.Path.lerp(f -> f.at(8, 1.2, 2.0), f -> f.at(5, 1.9, 0.9)),
            CinematicScript.Path.fixed(f -> f.at(0, 2.3, 0)), 60f, 52f, false, false);
        script.heartbeats(0, 26, 0.8f);
        script.shake(30, 40, 2.4f);
        script.flash(30, 6, 0xFFFFFF);
        script.shot(30, 90, CinematicScript.Path.lerp(f -> f.at(4.4, 2.0, 0.6), f -> f.at(11, 4.5, -2.0)),
            CinematicScript.Path.lerp(f -> f.at(0, 2.3, 0), f -> f.at(0, 1.8, 0)), 50f, 68f, false, true);
        script.title(36, 88, "boss.fortressgolem.architect", "cinematic.fortressgolem.architect.subtitle", 0xC77DFF);
        script.cue(36, SoundEvents.f_11699_, 1.0f, 0.5f);
        return script;
    }

    // --- camera poses: over the golem's shoulder, or just behind the viewer's eye ---
    private static Vec3 shoulder(CinematicScript.Frame f, double dist, double up) {
        // Without a golem the pose is built around the viewer's eye, so the shoulder pose still
        // works when the frame has no golem.
        Vec3 golem = f.golem() != null ? f.golem() : f.eye();
        // toBoss has its middle component set to zero, so the offset lies flat and the height
        // comes only from up.
        Vec3 toBoss = new Vec3(f.center().f_82479_ - golem.f_82479_, 0, f.center().f_82481_ - golem.f_82481_);
        // When the golem stands almost on the center and the m_82556_ value is below 0.01, the
        // direction falls back to one derived from f.front() instead of using the near-zero
        // vector.
        if (toBoss.m_82556_() < 0.01) toBoss = f.front().m_82548_();
        else toBoss = toBoss.m_82541_();
        Vec3 side = new Vec3(-toBoss.f_82481_, 0, toBoss.f_82479_);   // sideways offset from the golem
        // The pose steps dist back along toBoss from the golem, 1.8 along side, then up by up;
        // e.g. shoulder(f, 2.8, 3.8) gives 2.8 back, 1.8 sideways and 3.8 up.
        return golem.m_82546_(toBoss.m_82490_(dist)).m_82549_(side.m_82490_(1.8)).m_82520_(0, up, 0);
    }

    private static Vec3 pov(CinematicScript.Frame f, double dist) {
        // lookY defaults to 2.3 for callers that don't pass a height.
        return pov(f, dist, 2.3);
    }

    private static Vec3 pov(CinematicScript.Frame f, double dist, double lookY) {   // lookY: the height on the boss the camera faces
        // dir comes from the eye relative to the boss point at lookY, so stepping dist along it
        // places the camera behind the eye, away from the boss; the lerp from 1.4 to 0.6 brings it
        // closer to the eye across the shot.
        Vec3 dir = f.eye().m_82546_(f.at(0, lookY, 0)).m_82541_();
        // The extra 0.2 lifts the camera slightly above the eye.
        return f.eye().m_82549_(dir.m_82490_(dist)).m_82520_(0, 0.2, 0);
    }
}
