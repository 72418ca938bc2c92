// Stand-in for Minecraft's com.mojang.math.Axis, written from this mod's calls; not the real class.
package com.mojang.math;

import org.joml.Quaternionf;

/** A rotation axis; rotationDegrees gives the JOML quaternion turning about it. */
@FunctionalInterface
public interface Axis {
    Axis f_252529_ = rad -> new Quaternionf().rotateX(rad);  // XP
    Axis f_252436_ = rad -> new Quaternionf().rotateY(rad);  // YP
    Axis f_252403_ = rad -> new Quaternionf().rotateZ(rad);  // ZP
    Axis XP = f_252529_;
    Axis YP = f_252436_;

    Quaternionf rotation(float radians);

    default Quaternionf rotationDegrees(float degrees) {
        return rotation((float) Math.toRadians(degrees));
    }

    default Quaternionf m_252977_(float degrees) { return rotationDegrees(degrees); }
}
