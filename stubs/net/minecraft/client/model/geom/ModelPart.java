// Stand-in for Minecraft's net.minecraft.client.model.geom.ModelPart, written from this mod's calls; not the real class.
package net.minecraft.client.model.geom;

import java.util.List;
import java.util.Map;
import java.util.NoSuchElementException;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;

import org.joml.Quaternionf;

/**
 * A model part: a pose (offset, rotation, scale), its cubes and named children. Rendering only
 * walks the tree with the pose applied; no vertex is emitted.
 */
public final class ModelPart {
    public float f_104200_;  // x
    public float f_104201_;  // y
    public float f_104202_;  // z
    public float f_104203_;  // xRot
    public float f_104204_;  // yRot
    public float f_104205_;  // zRot
    public float f_233553_ = 1f;  // xScale
    public float f_233554_ = 1f;  // yScale
    public float f_233555_ = 1f;  // zScale
    public boolean f_104207_ = true;  // visible
    private final List<Cube> cubes;
    private final Map<String, ModelPart> children;
    private PartPose initialPose = PartPose.f_171404_;

    public ModelPart(List<Cube> cubes, Map<String, ModelPart> children) {
        this.cubes = cubes;
        this.children = children;
    }

    public void setInitialPose(PartPose pose) { this.initialPose = pose; }

    public void loadPose(PartPose pose) {
        f_104200_ = pose.f_171405_;
        f_104201_ = pose.f_171406_;
        f_104202_ = pose.f_171407_;
        f_104203_ = pose.f_171408_;
        f_104204_ = pose.f_171409_;
        f_104205_ = pose.f_171410_;
        f_233553_ = f_233554_ = f_233555_ = 1f;
    }

    public void m_171322_(PartPose pose) { loadPose(pose); }

    public void copyFrom(ModelPart other) {
        f_233553_ = other.f_233553_;
        f_233554_ = other.f_233554_;
        f_233555_ = other.f_233555_;
        f_104203_ = other.f_104203_;
        f_104204_ = other.f_104204_;
        f_104205_ = other.f_104205_;
        f_104200_ = other.f_104200_;
        f_104201_ = other.f_104201_;
        f_104202_ = other.f_104202_;
    }

    public void m_104315_(ModelPart other) { copyFrom(other); }

    public ModelPart getChild(String name) {
        ModelPart part = children.get(name);
        if (part == null) throw new NoSuchElementException("Can't find part " + name);
        return part;
    }

    public ModelPart m_171324_(String name) { return getChild(name); }

    /** Applies this part's offset, rotation (Z, Y, X order) and scale to the pose stack. */
    public void translateAndRotate(PoseStack poseStack) {
        poseStack.translate(f_104200_ / 16f, f_104201_ / 16f, f_104202_ / 16f);
        if (f_104203_ != 0f || f_104204_ != 0f || f_104205_ != 0f) {
            poseStack.mulPose(new Quaternionf().rotationZYX(f_104205_, f_104204_, f_104203_));
        }
        if (f_233553_ != 1f || f_233554_ != 1f || f_233555_ != 1f) {
            poseStack.scale(f_233553_, f_233554_, f_233555_);
        }
    }

    public void m_104299_(PoseStack poseStack) { translateAndRotate(poseStack); }

    public void render(PoseStack poseStack, VertexConsumer consumer, int light, int overlay) {
        render(poseStack, consumer, light, overlay, 1f, 1f, 1f, 1f);
    }

    public void m_104301_(PoseStack poseStack, VertexConsumer consumer, int light, int overlay) {
        render(poseStack, consumer, light, overlay);
    }

    /**
     * No cube is turned into vertices, so nothing reaches the consumer, and colour, light and
     * overlay are only passed down to the children. Minecraft's render writes the vertices of each
     * visible cube.
     */
    public void render(PoseStack poseStack, VertexConsumer consumer, int light, int overlay,
                       float r, float g, float b, float a) {
        if (!f_104207_ || (cubes.isEmpty() && children.isEmpty())) return;
        poseStack.pushPose();
        translateAndRotate(poseStack);
        for (ModelPart child : children.values()) child.render(poseStack, consumer, light, overlay, r, g, b, a);
        poseStack.popPose();
    }

    /** A box: corner, size (in sixteenths) and texture offset. */
    public static final class Cube {
        public final float minX, minY, minZ, maxX, maxY, maxZ;
        public final int texU, texV;

        /**
         * The stored bounds here include grow, and no faces are built. Minecraft's Cube keeps the
         * ungrown box in its min and max fields and applies grow only to the vertices of the quads
         * it builds.
         */
        public Cube(int texU, int texV, float x, float y, float z, float w, float h, float d, float grow) {
            this.texU = texU;
            this.texV = texV;
            this.minX = x - grow;
            this.minY = y - grow;
            this.minZ = z - grow;
            this.maxX = x + w + grow;
            this.maxY = y + h + grow;
            this.maxZ = z + d + grow;
        }
    }
}
