// Stand-in for Minecraft's net.minecraft.client.model.PlayerModel, written from this mod's calls; not the real class.
package net.minecraft.client.model;

import java.util.List;

import net.minecraft.client.model.geom.ModelPart;
import net.minecraft.client.model.geom.PartPose;
import net.minecraft.client.model.geom.builders.CubeDeformation;
import net.minecraft.client.model.geom.builders.CubeListBuilder;
import net.minecraft.client.model.geom.builders.MeshDefinition;
import net.minecraft.client.model.geom.builders.PartDefinition;
import net.minecraft.world.entity.LivingEntity;

/** The humanoid model plus the outer skin layers (sleeves, pants, jacket) that follow their limbs. */
public class PlayerModel<T extends LivingEntity> extends HumanoidModel<T> {
    public final ModelPart f_103374_;  // leftSleeve
    public final ModelPart f_103375_;  // rightSleeve
    public final ModelPart f_103376_;  // leftPants
    public final ModelPart f_103377_;  // rightPants
    public final ModelPart f_103378_;  // jacket
    private final boolean slim;

    public PlayerModel(ModelPart root, boolean slim) {
        super(root);
        this.slim = slim;
        this.f_103374_ = root.getChild("left_sleeve");
        this.f_103375_ = root.getChild("right_sleeve");
        this.f_103376_ = root.getChild("left_pants");
        this.f_103377_ = root.getChild("right_pants");
        this.f_103378_ = root.getChild("jacket");
    }

    public static MeshDefinition createMesh(CubeDeformation grow, boolean slim) {
        MeshDefinition mesh = HumanoidModel.createMesh(grow, 0f);
        PartDefinition root = mesh.getRoot();
        float armW = slim ? 3f : 4f;
        root.addOrReplaceChild("ear", CubeListBuilder.create().texOffs(24, 0).addBox(-3f, -6f, -1f, 6f, 6f, 1f, grow), PartPose.ZERO);
        root.addOrReplaceChild("cloak", CubeListBuilder.create().texOffs(0, 0).addBox(-5f, 0f, -1f, 10f, 16f, 1f, grow), PartPose.offset(0f, 0f, 0f));
        // Slim arms and sleeves keep the y 2 pivot of wide arms here. In Minecraft the slim arm
        // and sleeve parts pivot at y 2.5.
        root.addOrReplaceChild("left_arm", CubeListBuilder.create().texOffs(32, 48).addBox(-1f, -2f, -2f, armW, 12f, 4f, grow), PartPose.offset(5f, 2f, 0f));
        root.addOrReplaceChild("right_arm", CubeListBuilder.create().texOffs(40, 16).addBox(-armW + 1f, -2f, -2f, armW, 12f, 4f, grow), PartPose.offset(-5f, 2f, 0f));
        root.addOrReplaceChild("left_sleeve", CubeListBuilder.create().texOffs(48, 48).addBox(-1f, -2f, -2f, armW, 12f, 4f, grow.extend(0.25f)), PartPose.offset(5f, 2f, 0f));
        root.addOrReplaceChild("right_sleeve", CubeListBuilder.create().texOffs(40, 32).addBox(-armW + 1f, -2f, -2f, armW, 12f, 4f, grow.extend(0.25f)), PartPose.offset(-5f, 2f, 0f));
        root.addOrReplaceChild("left_leg", CubeListBuilder.create().texOffs(16, 48).addBox(-2f, 0f, -2f, 4f, 12f, 4f, grow), PartPose.offset(1.9f, 12f, 0f));
        root.addOrReplaceChild("left_pants", CubeListBuilder.create().texOffs(0, 48).addBox(-2f, 0f, -2f, 4f, 12f, 4f, grow.extend(0.25f)), PartPose.offset(1.9f, 12f, 0f));
        root.addOrReplaceChild("right_pants", CubeListBuilder.create().texOffs(0, 32).addBox(-2f, 0f, -2f, 4f, 12f, 4f, grow.extend(0.25f)), PartPose.offset(-1.9f, 12f, 0f));
        root.addOrReplaceChild("jacket", CubeListBuilder.create().texOffs(16, 32).addBox(-4f, 0f, -2f, 8f, 12f, 4f, grow.extend(0.25f)), PartPose.ZERO);
        return mesh;
    }

    @Override
    protected List<ModelPart> bodyParts() {
        return List.of(f_102810_, f_102811_, f_102812_, f_102813_, f_102814_, f_102809_,
                f_103374_, f_103375_, f_103376_, f_103377_, f_103378_);
    }

    @Override
    public void m_6973_(T entity, float limbSwing, float limbSwingAmount, float ageInTicks,
                        float netHeadYaw, float headPitch) {
        super.m_6973_(entity, limbSwing, limbSwingAmount, ageInTicks, netHeadYaw, headPitch);
        f_103376_.copyFrom(f_102814_);
        f_103377_.copyFrom(f_102813_);
        f_103374_.copyFrom(f_102812_);
        f_103375_.copyFrom(f_102811_);
        f_103378_.copyFrom(f_102810_);
    }
}
