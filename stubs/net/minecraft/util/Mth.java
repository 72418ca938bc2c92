// Stand-in for Minecraft's Mth, written from this mod's calls; not the real class.
package net.minecraft.util;

/** Math helpers (plain java.lang.Math underneath, no lookup tables). */
public final class Mth {
    public static final float PI = (float) Math.PI;
    public static final float DEG_TO_RAD = PI / 180.0F;

    /** sin */
    public static float m_14031_(float v) { return (float) Math.sin(v); }
    public static float sin(float v) { return m_14031_(v); }

    /** cos */
    public static float m_14089_(float v) { return (float) Math.cos(v); }
    public static float cos(float v) { return m_14089_(v); }

    /** sqrt(float) */
    public static float m_14116_(float v) { return (float) Math.sqrt(v); }

    /** floor(double) */
    public static int m_14107_(double v) { int i = (int) v; return v < i ? i - 1 : i; }

    /** floor(float) */
    public static int m_14143_(float v) { int i = (int) v; return v < i ? i - 1 : i; }

    /** ceil(double) */
    public static int m_14165_(double v) { int i = (int) v; return v > i ? i + 1 : i; }

    /** ceil(float) */
    public static int m_14167_(float v) { int i = (int) v; return v > i ? i + 1 : i; }

    /** clamp(int) */
    public static int m_14045_(int v, int min, int max) { return v < min ? min : Math.min(v, max); }

    /** clamp(float) */
    public static float m_14036_(float v, float min, float max) { return v < min ? min : Math.min(v, max); }
    public static float clamp(float v, float min, float max) { return m_14036_(v, min, max); }

    /** clamp(double) */
    public static double m_14008_(double v, double min, double max) { return v < min ? min : Math.min(v, max); }

    /** atan2 */
    public static double m_14136_(double y, double x) { return Math.atan2(y, x); }

    /** lerp(double) */
    public static double m_14139_(double delta, double start, double end) { return start + delta * (end - start); }

    /** lerp(float) */
    public static float m_14179_(float delta, float start, float end) { return start + delta * (end - start); }
    public static float lerp(float delta, float start, float end) { return m_14179_(delta, start, end); }

    /** rotLerp: interpolates an angle in degrees the short way round. */
    public static float m_14189_(float delta, float start, float end) {
        return start + delta * m_14177_(end - start);
    }

    /** wrapDegrees(float): into [-180, 180). */
    public static float m_14177_(float deg) {
        float f = deg % 360.0F;
        if (f >= 180.0F) f -= 360.0F;
        if (f < -180.0F) f += 360.0F;
        return f;
    }

    /** approachDegrees: moves current toward target by at most step, the short way round. */
    public static float m_14148_(float current, float target, float step) {
        float diff = m_14177_(target - current);
        return current + m_14036_(diff, -step, step);
    }

    /** positiveModulo(double) */
    public static double m_14109_(double a, double b) {
        return (a % b + b) % b;
    }
}
