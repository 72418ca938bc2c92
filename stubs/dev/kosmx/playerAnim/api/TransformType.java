// Stand-in for playerAnimator's dev.kosmx.playerAnim.api.TransformType, written from this mod's calls; not the real class.
package dev.kosmx.playerAnim.api;

/** Which transform of a body part is asked for: position, rotation (pitch, yaw, roll), bend (direction, amount) or scale. */
public enum TransformType {
    POSITION, ROTATION, BEND, SCALE
}
