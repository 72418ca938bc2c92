/*
 * Builds and queries a cinematic timeline measured in ticks: the fluent methods append shots,
 * subtitle lines, shakes, flashes, sound cues and pulses to public lists and return the same
 * script for chaining. Shot paths are functions of a Frame, so camera points are resolved against
 * its center, axes and optional golem point each time a path is evaluated. At playback, shotAt
 * picks the active shot for a time, and progress turns that time into an eased 0..1 value for a
 * path's t.
 */
package com.renmeza.fortressgolem.client.cinematic;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Function;

import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.util.Mth;
import net.minecraft.world.phys.Vec3;

import org.jetbrains.annotations.Nullable;

/** A compiled cinematic: camera moves, subtitles, effects and audio cues on one timeline. */
public final class CinematicScript {
    public final int length;

    /** Reference points and axes that shot paths are resolved against. */
    public record Frame(Vec3 center, Vec3 front, Vec3 right, Vec3 eye, @Nullable Vec3 golem) {
        /** A point {@code fwd}/{@code side} along the front/right axes from the center, raised by {@code up}. */
        public Vec3 at(double fwd, double up, double side) {
            return center.m_82549_(front.m_82490_(fwd)).m_82549_(right.m_82490_(side)).m_82520_(0.0, up, 0.0);
        }

        /** Position on a circle around the center at the given angle in degrees and radius. */
        public Vec3 orbit(double angle, double dist, double up) {
            // degrees to radians
            double a = angle * 0.01745329238474369;
            // Cosine goes forward and sine goes right, so angle 0 sits dist ahead of the center
            // and angle 90 sits dist along the right axis.
            return at(Math.cos(a) * dist, up, Math.sin(a) * dist);
        }

        @Nullable
        public Vec3 golem() {
            return golem;
        }
    }

    /** How the camera moves within a shot. */
    public interface Path {
        Vec3 at(Frame f, float t);

        /**
         * The point function ignores t, so the camera holds still for the whole shot.
         */
        static Path fixed(Function<Frame, Vec3> point) {
            return (f, t) -> point.apply(f);
        }

        /**
         * Both endpoints are re-resolved from the frame on every call, so the path follows the
         * frame if it moves during the shot.
         */
        static Path lerp(Function<Frame, Vec3> a, Function<Frame, Vec3> b) {
            return (f, t) -> a.apply(f).m_165921_(b.apply(f), t);
        }
    }

    public enum Speaker { BOSS, GOLEM }

    public record Shot(int start, int end, Path pos, Path look, float fovFrom, float fovTo, boolean easeIn, boolean easeOut) {
    }

    public record Line(int start, int end, Speaker speaker, String key) {
    }

    public record Title(int start, int end, String nameKey, String subtitleKey, int color) {
    }

    public record Shake(int start, int duration, float strength) {
    }

    public record Flash(int start, int duration, int color) {
    }

    public record Cue(int tick, SoundEvent sound, float volume, float pitch) {
    }

    public record Pulse(int start, int end, int color, float maxAlpha, float period) {
    }

    public final List<Shot> shots = new ArrayList<>();
    public final List<Line> lines = new ArrayList<>();
    public final List<Shake> shakes = new ArrayList<>();
    public final List<Flash> flashes = new ArrayList<>();
    public final List<Cue> cues = new ArrayList<>();
    public final List<Pulse> pulses = new ArrayList<>();
    @Nullable public Title title;
    public boolean blackIn = true;
    /** Whether golems are hidden during the cinematic. */
    public boolean hideGolems = true;

    public CinematicScript(int length) {
        this.length = length;
    }

    public CinematicScript shot(int start, int end, Path pos, Path look, float fovFrom, float fovTo) {
        // Eases both ends by default, which gives the smoothstep curve in progress.
        return shot(start, end, pos, look, fovFrom, fovTo, true, true);
    }

    public CinematicScript shot(int start, int end, Path pos, Path look, float fovFrom, float fovTo,
                                boolean easeIn, boolean easeOut) {
        shots.add(new Shot(start, end, pos, look, fovFrom, fovTo, easeIn, easeOut));
        return this;
    }

    public CinematicScript showGolems() {
        hideGolems = false;
        return this;
    }

    public CinematicScript noBlackIn() {
        blackIn = false;
        return this;
    }

    public CinematicScript line(int start, int end, Speaker speaker, String key) {
        lines.add(new Line(start, end, speaker, key));
        return this;
    }

    public CinematicScript title(int start, int end, String nameKey, String subtitleKey, int color) {
        // Only one title is kept; a later call replaces the earlier one.
        title = new Title(start, end, nameKey, subtitleKey, color);
        return this;
    }

    public CinematicScript shake(int start, int duration, float strength) {
        shakes.add(new Shake(start, duration, strength));
        return this;
    }

    public CinematicScript flash(int start, int duration, int color) {
        flashes.add(new Flash(start, duration, color));
        return this;
    }

    public CinematicScript pulse(int start, int end, int color, float maxAlpha, float period) {
        pulses.add(new Pulse(start, end, color, maxAlpha, period));
        return this;
    }

    /** Heartbeats that accelerate until {@code end}. */
    public CinematicScript heartbeats(int start, int end, float volume) {
        // The gap shrinks by 3 after each beat before it is used, so the first spacing is 17, not
        // 20, and it bottoms out at 8; for start 0 and end 60 beats land at 0, 17, 31, 42, 50 and
        // 58.
        int gap = 20;
        for (int t = start; t < end; t += gap) {
            cue(t, SoundEvents.f_215762_, volume, 0.8f);
            gap = Math.max(8, gap - 3);
        }
        return this;
    }

    public CinematicScript cue(int tick, SoundEvent sound, float volume, float pitch) {
        cues.add(new Cue(tick, sound, volume, pitch));
        return this;
    }

    /** The last shot in the list that has started by the given time wins. */
    @Nullable
    public Shot shotAt(float time) {
        // List order decides, not start values, and end is ignored; this returns null before the
        // first added shot's start.
        Shot found = null;
        for (Shot shot : shots) {
            // With shots added at starts 0 and 40, time 50 yields the second; added as 40 then 0,
            // it yields the start-0 shot.
            if (time >= shot.start()) found = shot;
        }
        return found;
    }

    public static float progress(Shot shot, float time) {
        // The divisor is at least 1, so a shot with end at or before start never divides by zero
        // and just snaps to 0 or 1.
        float t = Mth.m_14036_((time - shot.start()) / Math.max(1f, shot.end() - shot.start()), 0f, 1f);
        // For a shot from 10 to 30 at time 20, t is 0.5; this gives 0.5, easeIn alone gives 0.25
        // and easeOut alone gives 0.75.
        if (shot.easeIn() && shot.easeOut()) return t * t * (3f - 2f * t);
        if (shot.easeIn()) return t * t;
        if (shot.easeOut()) return 1f - (1f - t) * (1f - t);
        return t;
    }
}
