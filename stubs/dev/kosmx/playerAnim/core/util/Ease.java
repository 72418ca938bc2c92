// Stand-in for playerAnimator's dev.kosmx.playerAnim.core.util.Ease, written from this mod's calls; not the real class.
package dev.kosmx.playerAnim.core.util;

/** Easing curves: invoke maps progress 0..1 to eased progress (the usual easings.net shapes). */
public enum Ease {
    LINEAR, CONSTANT,
    INSINE, OUTSINE, INOUTSINE,
    INCUBIC, OUTCUBIC, INOUTCUBIC,
    INQUAD, OUTQUAD, INOUTQUAD,
    INQUART, OUTQUART, INOUTQUART,
    INQUINT, OUTQUINT, INOUTQUINT,
    INEXPO, OUTEXPO, INOUTEXPO,
    INCIRC, OUTCIRC, INOUTCIRC,
    INBACK, OUTBACK, INOUTBACK,
    INELASTIC, OUTELASTIC, INOUTELASTIC,
    INBOUNCE, OUTBOUNCE, INOUTBOUNCE;

    private static final double C1 = 1.70158;
    private static final double C2 = C1 * 1.525;
    private static final double C3 = C1 + 1;
    private static final double C4 = 2 * Math.PI / 3;
    private static final double C5 = 2 * Math.PI / 4.5;

    public float invoke(float f) {
        // In this stub, progress is clamped to 0..1 before the curve is applied. The
        // playerAnimator class passes it to the curve unclamped, so input outside that range gives
        // extrapolated values there but end values here.
        double x = Math.max(0, Math.min(1, f));
        double r = switch (this) {
            case LINEAR -> x;
            case CONSTANT -> 0;
            case INSINE -> 1 - Math.cos(x * Math.PI / 2);
            case OUTSINE -> Math.sin(x * Math.PI / 2);
            case INOUTSINE -> -(Math.cos(Math.PI * x) - 1) / 2;
            case INCUBIC -> x * x * x;
            case OUTCUBIC -> 1 - Math.pow(1 - x, 3);
            case INOUTCUBIC -> x < 0.5 ? 4 * x * x * x : 1 - Math.pow(-2 * x + 2, 3) / 2;
            case INQUAD -> x * x;
            case OUTQUAD -> 1 - (1 - x) * (1 - x);
            case INOUTQUAD -> x < 0.5 ? 2 * x * x : 1 - Math.pow(-2 * x + 2, 2) / 2;
            case INQUART -> Math.pow(x, 4);
            case OUTQUART -> 1 - Math.pow(1 - x, 4);
            case INOUTQUART -> x < 0.5 ? 8 * Math.pow(x, 4) : 1 - Math.pow(-2 * x + 2, 4) / 2;
            case INQUINT -> Math.pow(x, 5);
            case OUTQUINT -> 1 - Math.pow(1 - x, 5);
            case INOUTQUINT -> x < 0.5 ? 16 * Math.pow(x, 5) : 1 - Math.pow(-2 * x + 2, 5) / 2;
            case INEXPO -> x == 0 ? 0 : Math.pow(2, 10 * x - 10);
            case OUTEXPO -> x == 1 ? 1 : 1 - Math.pow(2, -10 * x);
            case INOUTEXPO -> x == 0 ? 0 : x == 1 ? 1 : x < 0.5 ? Math.pow(2, 20 * x - 10) / 2 : (2 - Math.pow(2, -20 * x + 10)) / 2;
            case INCIRC -> 1 - Math.sqrt(1 - x * x);
            case OUTCIRC -> Math.sqrt(1 - Math.pow(x - 1, 2));
            case INOUTCIRC -> x < 0.5 ? (1 - Math.sqrt(1 - Math.pow(2 * x, 2))) / 2 : (Math.sqrt(1 - Math.pow(-2 * x + 2, 2)) + 1) / 2;
            case INBACK -> C3 * x * x * x - C1 * x * x;
            case OUTBACK -> 1 + C3 * Math.pow(x - 1, 3) + C1 * Math.pow(x - 1, 2);
            case INOUTBACK -> x < 0.5 ? (Math.pow(2 * x, 2) * ((C2 + 1) * 2 * x - C2)) / 2
                    : (Math.pow(2 * x - 2, 2) * ((C2 + 1) * (x * 2 - 2) + C2) + 2) / 2;
            case INELASTIC -> x == 0 ? 0 : x == 1 ? 1 : -Math.pow(2, 10 * x - 10) * Math.sin((x * 10 - 10.75) * C4);
            case OUTELASTIC -> x == 0 ? 0 : x == 1 ? 1 : Math.pow(2, -10 * x) * Math.sin((x * 10 - 0.75) * C4) + 1;
            case INOUTELASTIC -> x == 0 ? 0 : x == 1 ? 1 : x < 0.5
                    ? -(Math.pow(2, 20 * x - 10) * Math.sin((20 * x - 11.125) * C5)) / 2
                    : (Math.pow(2, -20 * x + 10) * Math.sin((20 * x - 11.125) * C5)) / 2 + 1;
            case INBOUNCE -> 1 - outBounce(1 - x);
            case OUTBOUNCE -> outBounce(x);
            case INOUTBOUNCE -> x < 0.5 ? (1 - outBounce(1 - 2 * x)) / 2 : (1 + outBounce(2 * x - 1)) / 2;
        };
        return (float) r;
    }

    private static double outBounce(double x) {
        double n1 = 7.5625, d1 = 2.75;
        if (x < 1 / d1) return n1 * x * x;
        if (x < 2 / d1) return n1 * (x -= 1.5 / d1) * x + 0.75;
        if (x < 2.5 / d1) return n1 * (x -= 2.25 / d1) * x + 0.9375;
        return n1 * (x -= 2.625 / d1) * x + 0.984375;
    }
}
