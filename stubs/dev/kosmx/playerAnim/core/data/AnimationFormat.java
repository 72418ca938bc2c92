// Stand-in for playerAnimator's dev.kosmx.playerAnim.core.data.AnimationFormat, written from this mod's calls; not the real class.
package dev.kosmx.playerAnim.core.data;

/** Where an animation came from (its file format). */
public enum AnimationFormat {
    JSON_EMOTECRAFT
}
