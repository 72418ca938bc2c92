// Stand-in for GeckoLib's software.bernie.geckolib.renderer.layer.AutoGlowingGeoLayer, written from this mod's calls; not the real class.
package software.bernie.geckolib.renderer.layer;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;

import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.resources.ResourceLocation;

import software.bernie.geckolib.cache.object.BakedGeoModel;
import software.bernie.geckolib.core.animatable.GeoAnimatable;
import software.bernie.geckolib.renderer.GeoRenderer;

/** Draws the model's "_glowmask" texture at full brightness; here it only names that texture and draws nothing. */
public class AutoGlowingGeoLayer<T extends GeoAnimatable> extends GeoRenderLayer<T> {
    public AutoGlowingGeoLayer(GeoRenderer<T> renderer) {
        super(renderer);
    }

    /** The glow mask beside the model's texture: textures/x.png -> textures/x_glowmask.png. */
    public ResourceLocation getGlowmaskTexture(T animatable) {
        ResourceLocation base = getTextureResource(animatable);
        String path = base.m_135815_();
        String glow = path.endsWith(".png") ? path.substring(0, path.length() - 4) + "_glowmask.png" : path + "_glowmask";
        return new ResourceLocation(base.m_135827_(), glow);
    }

    @Override
    public void render(PoseStack poseStack, T animatable, BakedGeoModel bakedModel, RenderType renderType,
                       MultiBufferSource bufferSource, VertexConsumer buffer, float partialTick,
                       int packedLight, int packedOverlay) {
    }
}
