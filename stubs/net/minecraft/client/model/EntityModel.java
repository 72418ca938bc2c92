// Stand-in for Minecraft's net.minecraft.client.model.EntityModel, written from this mod's calls; not the real class.
package net.minecraft.client.model;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;

import net.minecraft.world.entity.Entity;

public abstract class EntityModel<T extends Entity> {
    public float f_102608_;   // attackTime
    public boolean f_102609_;  // riding
    public boolean f_102610_;  // young

    protected EntityModel() {}

    /** Poses the parts for this frame. */
    public abstract void m_6973_(T entity, float limbSwing, float limbSwingAmount, float ageInTicks,
                                 float netHeadYaw, float headPitch);  // setupAnim

    public abstract void m_7695_(PoseStack poseStack, VertexConsumer consumer, int light, int overlay,
                                 float r, float g, float b, float a);  // renderToBuffer

    public void m_102624_(EntityModel<T> other) {  // copyPropertiesTo
        other.f_102608_ = f_102608_;
        other.f_102609_ = f_102609_;
        other.f_102610_ = f_102610_;
    }
}
