// Stand-in for Minecraft's net.minecraft.client.model.HumanoidModel, written from this mod's calls; not the real class.
package net.minecraft.client.model;

import java.util.List;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;

import net.minecraft.client.model.geom.ModelPart;
import net.minecraft.client.model.geom.PartPose;
import net.minecraft.client.model.geom.builders.CubeDeformation;
import net.minecraft.client.model.geom.builders.CubeListBuilder;
import net.minecraft.client.model.geom.builders.MeshDefinition;
import net.minecraft.client.model.geom.builders.PartDefinition;
import net.minecraft.world.entity.HumanoidArm;
import net.minecraft.world.entity.LivingEntity;
import net.minecraftforge.client.IArmPoseTransformer;

/** Head, hat, body, two arms and two legs; setupAnim turns the head and swings the limbs. */
public class HumanoidModel<T extends LivingEntity> extends EntityModel<T> {
    public final ModelPart f_102808_;  // head
    public final ModelPart f_102809_;  // hat
    public final ModelPart f_102810_;  // body
    public final ModelPart f_102811_;  // rightArm
    public final ModelPart f_102812_;  // leftArm
    public final ModelPart f_102813_;  // rightLeg
    public final ModelPart f_102814_;  // leftLeg
    public ArmPose f_102815_ = ArmPose.EMPTY;  // leftArmPose
    public ArmPose f_102816_ = ArmPose.EMPTY;  // rightArmPose
    public boolean f_102817_;  // crouching

    public HumanoidModel(ModelPart root) {
        this.f_102808_ = root.getChild("head");
        this.f_102809_ = root.getChild("hat");
        this.f_102810_ = root.getChild("body");
        this.f_102811_ = root.getChild("right_arm");
        this.f_102812_ = root.getChild("left_arm");
        this.f_102813_ = root.getChild("right_leg");
        this.f_102814_ = root.getChild("left_leg");
    }

    public static MeshDefinition createMesh(CubeDeformation grow, float yOffset) {
        MeshDefinition mesh = new MeshDefinition();
        PartDefinition root = mesh.getRoot();
        root.addOrReplaceChild("head", CubeListBuilder.create().texOffs(0, 0).addBox(-4f, -8f, -4f, 8f, 8f, 8f, grow),
                PartPose.offset(0f, yOffset, 0f));
        root.addOrReplaceChild("hat", CubeListBuilder.create().texOffs(32, 0).addBox(-4f, -8f, -4f, 8f, 8f, 8f, grow.extend(0.5f)),
                PartPose.offset(0f, yOffset, 0f));
        root.addOrReplaceChild("body", CubeListBuilder.create().texOffs(16, 16).addBox(-4f, 0f, -2f, 8f, 12f, 4f, grow),
                PartPose.offset(0f, yOffset, 0f));
        root.addOrReplaceChild("right_arm", CubeListBuilder.create().texOffs(40, 16).addBox(-3f, -2f, -2f, 4f, 12f, 4f, grow),
                PartPose.offset(-5f, 2f + yOffset, 0f));
        root.addOrReplaceChild("left_arm", CubeListBuilder.create().texOffs(40, 16).mirror().addBox(-1f, -2f, -2f, 4f, 12f, 4f, grow),
                PartPose.offset(5f, 2f + yOffset, 0f));
        root.addOrReplaceChild("right_leg", CubeListBuilder.create().texOffs(0, 16).addBox(-2f, 0f, -2f, 4f, 12f, 4f, grow),
                PartPose.offset(-1.9f, 12f + yOffset, 0f));
        root.addOrReplaceChild("left_leg", CubeListBuilder.create().texOffs(0, 16).mirror().addBox(-2f, 0f, -2f, 4f, 12f, 4f, grow),
                PartPose.offset(1.9f, 12f + yOffset, 0f));
        return mesh;
    }

    protected List<ModelPart> headParts() { return List.of(f_102808_); }

    protected List<ModelPart> bodyParts() { return List.of(f_102810_, f_102811_, f_102812_, f_102813_, f_102814_, f_102809_); }

    /**
     * Only turns the head, swings the arms and legs from limbSwing and then runs the Forge
     * arm-pose transformers. ageInTicks, crouching, riding and attackTime are ignored here.
     * Minecraft's setupAnim also bobs the arms with ageInTicks, bends the body when crouching,
     * seats the legs when riding and plays the attack swing.
     */
    @Override
    public void m_6973_(T entity, float limbSwing, float limbSwingAmount, float ageInTicks,
                        float netHeadYaw, float headPitch) {
        f_102808_.f_104204_ = netHeadYaw * ((float) Math.PI / 180f);
        f_102808_.f_104203_ = headPitch * ((float) Math.PI / 180f);
        f_102810_.f_104204_ = 0f;
        f_102811_.f_104203_ = (float) Math.cos(limbSwing * 0.6662f + Math.PI) * 2f * limbSwingAmount * 0.5f;
        f_102812_.f_104203_ = (float) Math.cos(limbSwing * 0.6662f) * 2f * limbSwingAmount * 0.5f;
        f_102811_.f_104205_ = 0f;
        f_102812_.f_104205_ = 0f;
        f_102813_.f_104203_ = (float) Math.cos(limbSwing * 0.6662f) * 1.4f * limbSwingAmount;
        f_102814_.f_104203_ = (float) Math.cos(limbSwing * 0.6662f + Math.PI) * 1.4f * limbSwingAmount;
        f_102813_.f_104204_ = 0f;
        f_102814_.f_104204_ = 0f;
        if (f_102816_ != null) f_102816_.applyTransform(this, entity, HumanoidArm.RIGHT);
        if (f_102815_ != null) f_102815_.applyTransform(this, entity, HumanoidArm.LEFT);
        f_102809_.copyFrom(f_102808_);
    }

    /**
     * The young flag f_102610_ is ignored, so head and body parts render the same way. Minecraft
     * scales and shifts them apart for young models.
     */
    @Override
    public void m_7695_(PoseStack poseStack, VertexConsumer consumer, int light, int overlay,
                        float r, float g, float b, float a) {
        for (ModelPart p : headParts()) p.render(poseStack, consumer, light, overlay, r, g, b, a);
        for (ModelPart p : bodyParts()) p.render(poseStack, consumer, light, overlay, r, g, b, a);
    }

    public void m_102872_(HumanoidModel<T> other) {  // copyPropertiesTo
        super.m_102624_(other);
        other.f_102815_ = f_102815_;
        other.f_102816_ = f_102816_;
        other.f_102817_ = f_102817_;
        other.f_102808_.copyFrom(f_102808_);
        other.f_102809_.copyFrom(f_102809_);
        other.f_102810_.copyFrom(f_102810_);
        other.f_102811_.copyFrom(f_102811_);
        other.f_102812_.copyFrom(f_102812_);
        other.f_102813_.copyFrom(f_102813_);
        other.f_102814_.copyFrom(f_102814_);
    }

    /**
     * How an arm holds its item. Forge's create adds new poses with a transformer that setupAnim
     * applies to the arm.
     */
    public static final class ArmPose {
        /**
         * EMPTY is the only pose defined, and ArmPose is a class here. In Minecraft it is an enum
         * that also has vanilla poses such as BOW_AND_ARROW, which setupAnim poses itself before
         * it falls back to a Forge transformer.
         */
        public static final ArmPose EMPTY = new ArmPose("EMPTY", false, null);

        private final String name;
        private final boolean twoHanded;
        private final IArmPoseTransformer transformer;

        private ArmPose(String name, boolean twoHanded, IArmPoseTransformer transformer) {
            this.name = name;
            this.twoHanded = twoHanded;
            this.transformer = transformer;
        }

        public static ArmPose create(String name, boolean twoHanded, IArmPoseTransformer transformer) {
            return new ArmPose(name, twoHanded, transformer);
        }

        public <T extends LivingEntity> void applyTransform(HumanoidModel<T> model, T entity, HumanoidArm arm) {
            if (transformer != null) transformer.applyTransform(model, entity, arm);
        }

        @Override
        public String toString() { return name; }
    }
}
