// Stand-in for GeckoLib's software.bernie.geckolib.util.RenderUtils, written from this mod's calls; not the real class.
package software.bernie.geckolib.util;

import com.mojang.blaze3d.vertex.PoseStack;

import net.minecraft.client.Minecraft;

import org.joml.Quaternionf;

import software.bernie.geckolib.cache.object.GeoCube;
import software.bernie.geckolib.core.animatable.model.CoreGeoBone;

/** Pose-stack steps for walking a baked model (pixels are 1/16 block). */
public final class RenderUtils {
    /** Moves the pose into a bone's frame: to its pivot, its position, rotation (Z, Y, X), scale, and back. */
    public static void prepMatrixForBone(PoseStack poseStack, CoreGeoBone bone) {
        translateToPivotPoint(poseStack, bone);
        poseStack.m_85837_(-bone.getPosX() / 16f, bone.getPosY() / 16f, bone.getPosZ() / 16f);
        if (bone.getRotZ() != 0 || bone.getRotY() != 0 || bone.getRotX() != 0) {
            poseStack.m_252781_(new Quaternionf().rotationZYX(bone.getRotZ(), bone.getRotY(), bone.getRotX()));
        }
        if (bone.getScaleX() != 1 || bone.getScaleY() != 1 || bone.getScaleZ() != 1) {
            poseStack.m_85841_(bone.getScaleX(), bone.getScaleY(), bone.getScaleZ());
        }
        translateAwayFromPivotPoint(poseStack, bone);
    }

    public static void translateToPivotPoint(PoseStack poseStack, CoreGeoBone bone) {
        poseStack.m_85837_(bone.getPivotX() / 16f, bone.getPivotY() / 16f, bone.getPivotZ() / 16f);
    }

    public static void translateAwayFromPivotPoint(PoseStack poseStack, CoreGeoBone bone) {
        poseStack.m_85837_(-bone.getPivotX() / 16f, -bone.getPivotY() / 16f, -bone.getPivotZ() / 16f);
    }

    public static void translateToPivotPoint(PoseStack poseStack, GeoCube cube) {
        poseStack.m_85837_(cube.pivot().f_82479_ / 16f, cube.pivot().f_82480_ / 16f, cube.pivot().f_82481_ / 16f);
    }

    public static void rotateMatrixAroundCube(PoseStack poseStack, GeoCube cube) {
        if (cube.rotation().f_82479_ == 0 && cube.rotation().f_82480_ == 0 && cube.rotation().f_82481_ == 0) return;
        poseStack.m_252781_(new Quaternionf().rotationZYX((float) cube.rotation().f_82481_,
                (float) cube.rotation().f_82480_, (float) cube.rotation().f_82479_));
    }

    public static void translateAwayFromPivotPoint(PoseStack poseStack, GeoCube cube) {
        poseStack.m_85837_(-cube.pivot().f_82479_ / 16f, -cube.pivot().f_82480_ / 16f, -cube.pivot().f_82481_ / 16f);
    }

    /** The client's time in ticks: the client level's game time, else wall-clock ticks (20 a second). */
    public static double getCurrentTick() {
        Minecraft mc = Minecraft.m_91087_();
        if (mc != null && mc.f_91073_ != null) return mc.f_91073_.m_46467_();
        return System.nanoTime() / 50_000_000d;
    }
}
