// Stand-in for Minecraft's net.minecraft.client.renderer.entity.EntityRenderer, written from this mod's calls; not the real class.
package net.minecraft.client.renderer.entity;

import com.mojang.blaze3d.vertex.PoseStack;

import net.minecraft.client.gui.Font;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.culling.Frustum;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.Entity;

/** Draws one kind of entity; the base draws nothing. */
public abstract class EntityRenderer<T extends Entity> {
    protected final EntityRenderDispatcher f_114476_;  // entityRenderDispatcher
    protected float f_114477_;  // shadowRadius
    private final Font font;

    protected EntityRenderer(EntityRendererProvider.Context context) {
        this.f_114476_ = context.m_174022_();
        this.font = context.m_174028_();
    }

    /** Whether to draw this entity this frame: always, since nothing is culled here. */
    public boolean m_5523_(T entity, Frustum frustum, double camX, double camY, double camZ) {  // shouldRender
        return true;
    }

    public void m_7392_(T entity, float yaw, float partialTick, PoseStack poseStack,
                        MultiBufferSource buffers, int light) {}  // render

    public abstract ResourceLocation m_5478_(T entity);  // getTextureLocation

    public Font m_114481_() { return font; }  // getFont
}
