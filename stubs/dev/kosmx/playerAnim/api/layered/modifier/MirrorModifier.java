// Stand-in for playerAnimator's dev.kosmx.playerAnim.api.layered.modifier.MirrorModifier, written from this mod's calls; not the real class.
package dev.kosmx.playerAnim.api.layered.modifier;

import dev.kosmx.playerAnim.api.TransformType;
import dev.kosmx.playerAnim.core.util.Vec3f;

/** When enabled, plays the animation mirrored: left and right parts swap, and sideways values flip. */
public class MirrorModifier extends AbstractModifier {
    private boolean enabled;

    public MirrorModifier(boolean enabled) {
        this.enabled = enabled;
    }

    @Override
    public Vec3f get3DTransform(String modelName, TransformType type, float tickDelta, Vec3f value0) {
        if (!enabled) return super.get3DTransform(modelName, type, tickDelta, value0);
        String mirrored = swapSide(modelName);
        return mirror(type, super.get3DTransform(mirrored, type, tickDelta, mirror(type, value0)));
    }

    private static String swapSide(String name) {
        if (name.startsWith("left")) return "right" + name.substring(4);
        if (name.startsWith("right")) return "left" + name.substring(5);
        return name;
    }

    /** Reflection across the body's middle (x): positions flip x; rotations flip yaw and roll; bends flip direction. */
    private static Vec3f mirror(TransformType type, Vec3f v) {
        return switch (type) {
            case POSITION -> new Vec3f(-v.getX(), v.getY(), v.getZ());
            case ROTATION -> new Vec3f(v.getX(), -v.getY(), -v.getZ());
            case BEND -> new Vec3f(-v.getX(), v.getY(), v.getZ());
            case SCALE -> v;
        };
    }
}
