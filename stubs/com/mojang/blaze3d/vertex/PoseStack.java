// Stand-in for Minecraft's com.mojang.blaze3d.vertex.PoseStack, written from this mod's calls; not the real class.
package com.mojang.blaze3d.vertex;

import java.util.ArrayDeque;
import java.util.Deque;

import org.joml.Matrix3f;
import org.joml.Matrix4f;
import org.joml.Quaternionf;

/** A real matrix stack: a pose matrix and a normal matrix per level. */
public class PoseStack {
    private final Deque<Pose> poses = new ArrayDeque<>();

    public PoseStack() {
        poses.addLast(new Pose(new Matrix4f(), new Matrix3f()));
    }

    public void translate(double x, double y, double z) {
        translate((float) x, (float) y, (float) z);
    }

    public void m_85837_(double x, double y, double z) { translate(x, y, z); }

    public void translate(float x, float y, float z) {
        poses.getLast().pose.translate(x, y, z);
    }

    public void m_252880_(float x, float y, float z) { translate(x, y, z); }

    public void scale(float x, float y, float z) {
        Pose p = poses.getLast();
        p.pose.scale(x, y, z);
        if (x == y && y == z) {
            if (x < 0) p.normal.scale(-1f);
            return;
        }
        float ix = 1f / x, iy = 1f / y, iz = 1f / z;
        float cbrt = (float) Math.cbrt(ix * iy * iz);
        p.normal.scale(cbrt * ix, cbrt * iy, cbrt * iz);
    }

    public void m_85841_(float x, float y, float z) { scale(x, y, z); }

    public void mulPose(Quaternionf rotation) {
        Pose p = poses.getLast();
        p.pose.rotate(rotation);
        p.normal.rotate(rotation);
    }

    public void m_252781_(Quaternionf rotation) { mulPose(rotation); }

    public void pushPose() {
        Pose p = poses.getLast();
        poses.addLast(new Pose(new Matrix4f(p.pose), new Matrix3f(p.normal)));
    }

    public void m_85836_() { pushPose(); }

    public void popPose() {
        // This stub throws when only the base pose is left; Minecraft's popPose just removes the
        // last entry without that check.
        if (poses.size() <= 1) throw new IllegalStateException("popPose without a matching pushPose");
        poses.removeLast();
    }

    public void m_85849_() { popPose(); }

    public Pose last() { return poses.getLast(); }

    public Pose m_85850_() { return last(); }

    public static final class Pose {
        final Matrix4f pose;
        final Matrix3f normal;

        Pose(Matrix4f pose, Matrix3f normal) {
            this.pose = pose;
            this.normal = normal;
        }

        public Matrix4f pose() { return pose; }

        public Matrix4f m_252922_() { return pose; }

        public Matrix3f m_252943_() { return normal; }
    }
}
