// Stand-in for playerAnimator's dev.kosmx.playerAnim.impl.Helper, written from this mod's calls; not the real class.
package dev.kosmx.playerAnim.impl;

/** Library switches. */
public final class Helper {
    /** Whether limbs bend at elbows and knees (the bend transforms are computed here, so yes). */
    public static boolean isBendEnabled() {
        return true;
    }
}
