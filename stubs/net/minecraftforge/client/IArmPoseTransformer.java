// Stand-in for Forge's net.minecraftforge.client.IArmPoseTransformer, written from this mod's calls; not the real class.
package net.minecraftforge.client;

import net.minecraft.client.model.HumanoidModel;
import net.minecraft.world.entity.HumanoidArm;
import net.minecraft.world.entity.LivingEntity;

/** Poses a humanoid model's arms for a custom HumanoidModel.ArmPose. */
@FunctionalInterface
public interface IArmPoseTransformer {
    void applyTransform(HumanoidModel<?> model, LivingEntity entity, HumanoidArm arm);
}
