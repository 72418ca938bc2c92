// Stand-in for playerAnimator's dev.kosmx.playerAnim.api.layered.IAnimation, written from this mod's calls; not the real class.
package dev.kosmx.playerAnim.api.layered;

import dev.kosmx.playerAnim.api.TransformType;
import dev.kosmx.playerAnim.core.util.Vec3f;

/** A running player animation: ticked each client tick, asked for each body part's transform. */
public interface IAnimation {
    boolean isActive();

    default void tick() {
    }

    /** The transform of the part (head, body, rightArm, leftArm, rightLeg, leftLeg, torso); value0 when untouched. */
    Vec3f get3DTransform(String modelName, TransformType type, float tickDelta, Vec3f value0);
}
