/*
 * Supplies the client renderers for the Devourer fight's entities. Most extend GeoEntityRenderer
 * with models resolved through rl. The Devourer toggles bone groups by phase, and parts and echoes
 * retint themselves from entity state. The pillar and debris draw block states through the
 * context's BlockRenderDispatcher instead of a model. Each renderer is built once from an
 * EntityRendererProvider.Context and then reads entity state every frame; they share nothing
 * beyond the rl helper.
 */
package com.renmeza.fortressgolem.client.devourer;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;
import com.mojang.math.Axis;
import com.renmeza.fortressgolem.abyss.ChiseledMoonstoneBlock;
import com.renmeza.fortressgolem.abyss.VoidDebrisEntity;
import com.renmeza.fortressgolem.client.runeforge.BeamDrawer;
import com.renmeza.fortressgolem.entity.devourer.CorruptedEchoEntity;
import com.renmeza.fortressgolem.entity.devourer.LunarPillarEntity;
import com.renmeza.fortressgolem.entity.devourer.VoidDevourerEntity;
import com.renmeza.fortressgolem.entity.devourer.VoidPartEntity;
import com.renmeza.fortressgolem.registry.ModBlocks;

import net.minecraft.client.model.PlayerModel;
import net.minecraft.client.model.geom.ModelLayers;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.block.BlockRenderDispatcher;
import net.minecraft.client.renderer.culling.Frustum;
import net.minecraft.client.renderer.entity.EntityRenderer;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.client.renderer.entity.HumanoidMobRenderer;
import net.minecraft.client.renderer.texture.OverlayTexture;
import net.minecraft.client.renderer.texture.TextureAtlas;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.Mth;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.Vec3;

import org.jetbrains.annotations.Nullable;
import org.joml.Matrix4f;

import software.bernie.geckolib.animatable.GeoEntity;
import software.bernie.geckolib.core.animatable.model.CoreGeoBone;
import software.bernie.geckolib.core.animation.AnimationState;
import software.bernie.geckolib.core.object.Color;
import software.bernie.geckolib.model.DefaultedEntityGeoModel;
import software.bernie.geckolib.model.GeoModel;
import software.bernie.geckolib.renderer.GeoEntityRenderer;
import software.bernie.geckolib.renderer.layer.AutoGlowingGeoLayer;

/**
 * Entity renderers for the finale. GeckoLib models with the usual glow layer;
 * the pillar and debris render block models directly.
 */
public final class DevourerRenderers {

    private DevourerRenderers() {}

    /**
     * Every model, texture and animation path in this class resolves under the fortressgolem
     * namespace.
     */
    private static ResourceLocation rl(String path) {
        return new ResourceLocation("fortressgolem", path);
    }

    // ---------- The Devourer itself ----------

    public static class Devourer extends GeoEntityRenderer<VoidDevourerEntity> {
        public Devourer(EntityRendererProvider.Context context) {
            super(context, new DefaultedEntityGeoModel<VoidDevourerEntity>(rl("void_devourer"), false) {
                @Override
                public void setCustomAnimations(VoidDevourerEntity d, long instanceId,
                        AnimationState<VoidDevourerEntity> state) {
                    // The default animation handling runs first, then bone visibility is
                    // overridden, so the phase choice wins every frame.
                    super.setCustomAnimations(d, instanceId, state);
                    // Only the bone group of the current phase is shown.
                    int p = d.getPhase();
                    // Phase 1 shows only mist, 2 only torso and 3 only giant; any other phase
                    // value hides all three groups.
                    hide(this, "mist",  p != 1);
                    hide(this, "torso", p != 2);
                    hide(this, "giant", p != 3);
                }
            });
            this.f_114477_ = 0.0F; // no shadow
            // Same AutoGlowingGeoLayer as the parts and generic mobs; the GeckoLib echoes do not
            // add it.
            addRenderLayer(new AutoGlowingGeoLayer<>(this));
        }

        @Override
        public Color getRenderColor(VoidDevourerEntity d, float pt, int light) {
            // Armor is checked first, so an armored devourer keeps the cool tint even while DYING.
            // Otherwise DYING gets a paler tint and every other state draws untinted.
            if (d.hasArmor()) return Color.ofRGBA(190, 200, 230, 255);
            if (d.getState() == VoidDevourerEntity.State.DYING) return Color.ofRGBA(230, 235, 255, 255);
            return Color.WHITE;
        }

        @Override
        public RenderType getRenderType(VoidDevourerEntity d, ResourceLocation tex,
                @Nullable MultiBufferSource bufferSource, float pt) {
            return RenderType.m_110473_(tex);
        }

        @Override
        public boolean m_5523_(VoidDevourerEntity d, Frustum frustum, double x, double y, double z) {
            return true; // never culled
        }
    }

    /**
     * Looks the bone up by name on each call. A model without that bone is left unchanged instead
     * of failing.
     */
    private static void hide(GeoModel<?> model, String bone, boolean hidden) {
        CoreGeoBone b = model.getAnimationProcessor().getBone(bone);
        if (b != null) b.setHidden(hidden);
    }

    // ---------- Devourer parts ----------

    public static class Part extends GeoEntityRenderer<VoidPartEntity> {
        /**
         * name is the single location handed to DefaultedEntityGeoModel, so each part model needs
         * its own Part instance.
         */
        public Part(EntityRendererProvider.Context context, String name) {
            super(context, new DefaultedEntityGeoModel<>(rl(name), false));
            this.f_114477_ = 0.0F;
            addRenderLayer(new AutoGlowingGeoLayer<>(this));
        }

        @Override
        public Color getRenderColor(VoidPartEntity part, float pt, int light) {
            if (part.isStuck()) {
                // Green channel pulses while the part is stuck.
                float pulse = 0.75F + 0.25F * Mth.m_14031_((part.f_19797_ + pt) * 0.6F);
                // Only green moves: pulse 1 gives 1.0 and pulse 0.5 gives 0.625, while red, blue
                // and alpha stay at 1.
                return Color.ofRGBA(1.0F, 0.75F * pulse + 0.25F, 1.0F, 1.0F);
            }
            return Color.WHITE;
        }

        @Override
        public boolean m_5523_(VoidPartEntity part, Frustum frustum, double x, double y, double z) {
            // An inactive part fails this check whatever the frustum says; active parts fall back
            // to the usual test.
            return part.isActive() && super.m_5523_(part, frustum, x, y, z);
        }
    }

    // ---------- Generic GeckoLib mobs ----------

    /** A mob on the same renderer recipe, with its model/texture named by string. */
    public static class Mob<T extends LivingEntity & GeoEntity>
            extends GeoEntityRenderer<T> {
        /**
         * model names both the geo and animation files, and texture names the image. Model a with
         * texture b gives geo/entity/a.geo.json, animations/entity/a.animation.json and
         * textures/entity/b.png.
         */
        public Mob(EntityRendererProvider.Context context, String model, String texture, float shadow) {
            super(context, new GeoModel<T>() {
                // The locations are built once per renderer, so every entity it draws uses the
                // same three resources whatever entity the getters receive.
                private final ResourceLocation geo = rl("geo/entity/" + model + ".geo.json");
                private final ResourceLocation tex = rl("textures/entity/" + texture + ".png");
                private final ResourceLocation anim = rl("animations/entity/" + model + ".animation.json");

                @Override public ResourceLocation getModelResource(T a) { return geo; }
                @Override public ResourceLocation getTextureResource(T a) { return tex; }
                @Override public ResourceLocation getAnimationResource(T a) { return anim; }
            });
            // shadow goes straight into f_114477_, whereas the Devourer and part renderers set it
            // to zero.
            this.f_114477_ = shadow;
            addRenderLayer(new AutoGlowingGeoLayer<>(this));
        }
    }

    // ---------- Corrupted echoes ----------

    public static class Echo extends GeoEntityRenderer<CorruptedEchoEntity> {
        /**
         * Unlike Mob, the geo and animation names are separate. scale drives both withScale and
         * f_114477_: scale 1.5 gives 0.9.
         */
        public Echo(EntityRendererProvider.Context context, String geo, String anim, String texture, float scale) {
            super(context, new GeoModel<CorruptedEchoEntity>() {
                private final ResourceLocation modelLoc = rl("geo/entity/" + geo + ".geo.json");
                private final ResourceLocation textureLoc = rl("textures/entity/" + texture + ".png");
                private final ResourceLocation animLoc = rl("animations/entity/" + anim + ".animation.json");

                @Override public ResourceLocation getModelResource(CorruptedEchoEntity a) { return modelLoc; }
                @Override public ResourceLocation getTextureResource(CorruptedEchoEntity a) { return textureLoc; }
                @Override public ResourceLocation getAnimationResource(CorruptedEchoEntity a) { return animLoc; }
            });
            this.f_114477_ = 0.6F * scale;
            withScale(scale);
        }

        @Override
        public Color getRenderColor(CorruptedEchoEntity e, float pt, int light) {
            // Every echo gets the same purple tint with alpha 200, whatever its state.
            return Color.ofRGBA(210, 150, 255, 200);
        }

        @Override
        public RenderType getRenderType(CorruptedEchoEntity e, ResourceLocation tex,
                @Nullable MultiBufferSource bufferSource, float pt) {
            return RenderType.m_110473_(tex);
        }
    }

    /** A humanoid shadow echo drawn with the player model and its own texture. */
    public static class ShadowEcho extends HumanoidMobRenderer<CorruptedEchoEntity, PlayerModel<CorruptedEchoEntity>> {
        private static final ResourceLocation TEXTURE = rl("textures/entity/corrupted_shadow.png");

        @SuppressWarnings({"deprecation", "unchecked"})
        public ShadowEcho(EntityRendererProvider.Context context) {
            // Builds a PlayerModel from the f_171162_ layer and passes a fixed 0.5 to the
            // superclass.
            super(context, new PlayerModel<>(context.m_174023_(ModelLayers.f_171162_), false), 0.5F);
        }

        @Override
        public ResourceLocation m_5478_(CorruptedEchoEntity e) {
            return TEXTURE;
        }

        @Override
        @Nullable
        protected RenderType m_7225_(CorruptedEchoEntity e, boolean visible, boolean translucent, boolean glowing) {
            // Ignores the visible, translucent and glowing flags and always returns the
            // TEXTURE-based type, so those flags never change the type chosen.
            return RenderType.m_110473_(TEXTURE);
        }

        @Override
        protected void m_7546_(CorruptedEchoEntity e, PoseStack poseStack, float partialTick) {
            poseStack.m_85841_(1.1F, 1.1F, 1.1F); // slightly larger than a player
        }
    }

    // ---------- The Lunar Pillar ----------

    public static class Pillar extends EntityRenderer<LunarPillarEntity> {
        /**
         * Taken from the context once and reused for every frame and every pillar.
         */
        private final BlockRenderDispatcher blocks;

        public Pillar(EntityRendererProvider.Context context) {
            super(context);
            this.blocks = context.m_234597_();
        }

        @Override
        public void m_7392_(LunarPillarEntity p, float yaw, float pt, PoseStack pose,
                MultiBufferSource buffers, int light) {
            // Two moonstone bricks topped by a chiseled block (lit when charged).
            BlockState lit = ModBlocks.CHISELED_MOONSTONE.get().m_49966_()
                    .m_61124_(ChiseledMoonstoneBlock.LIT, p.isCharged());
            BlockState base = ModBlocks.MOONSTONE_BRICKS.get().m_49966_();
            // Stacks three blocks at heights 0, 1 and 2. The -0.5 x/z shift centers each unit
            // block on the entity origin, and i == 2 gets the lit state, whose LIT value follows
            // isCharged.
            for (int i = 0; i < 3; i++) {
                // Push and pop around each block so the translations do not accumulate across
                // iterations.
                pose.m_85836_();
                pose.m_85837_(-0.5, i, -0.5);
                // Uses the fixed value 0xF000F0 for light instead of the light argument the method
                // receives.
                blocks.m_110912_(i == 2 ? lit : base, pose, buffers, 0xF000F0, OverlayTexture.f_118083_);
                pose.m_85849_();
            }

            // Base ring, charge progress ring, and a floating ring once charged.
            float charge = p.getCharge() / 60.0F;
            float time = p.f_19797_ + pt;
            // All rings share one vertex consumer and the pose matrix, taken after the block loop
            // has popped back to the entity origin.
            VertexConsumer vc = buffers.m_6299_(RenderType.m_110502_());
            Matrix4f matrix = pose.m_85850_().m_252922_();
            BeamDrawer.ring(vc, matrix, new Vec3(0, 0.05, 0), 2.2F, 0.05F, 32,
                    0.85F, 0.9F, 1.0F, 0.25F);
            // charge is getCharge / 60 with no clamp: 30 gives radius 1.1, 60 matches the 2.2 base
            // ring, and larger values overshoot it. Zero skips this ring.
            if (charge > 0) {
                // Raised to 0.08, above the base ring's 0.05, so the progress ring sits over it.
                BeamDrawer.ring(vc, matrix, new Vec3(0, 0.08, 0), 2.2F * charge, 0.07F, 32,
                        0.85F, 0.92F, 1.0F, 0.7F);
            }
            if (p.isCharged()) {
                // Bob swings between -0.1 and 0.1, keeping the floating ring between 3.1 and 3.3,
                // just above the three-block stack that ends at 3.
                double bob = Math.sin(time * 0.2F) * 0.1;
                BeamDrawer.ring(vc, matrix, new Vec3(0, 3.2 + bob, 0), 0.8F, 0.06F, 20,
                        0.9F, 0.95F, 1.0F, 0.8F);
            }
            super.m_7392_(p, yaw, pt, pose, buffers, light);
        }

        @Override
        public ResourceLocation m_5478_(LunarPillarEntity p) {
            // Both block-drawing renderers report the same TextureAtlas constant.
            return TextureAtlas.f_118259_;
        }
    }

    // ---------- Void debris ----------

    public static class Debris extends EntityRenderer<VoidDebrisEntity> {
        private final BlockRenderDispatcher blocks;

        public Debris(EntityRendererProvider.Context context) {
            super(context);
            this.blocks = context.m_234597_();
            // Debris sets f_114477_ to 0.3; the pillar leaves it untouched.
            this.f_114477_ = 0.3F;
        }

        @Override
        public void m_7392_(VoidDebrisEntity e, float yaw, float pt, PoseStack pose,
                MultiBufferSource buffers, int light) {
            float time = e.f_19797_ + pt;
            pose.m_85836_();
            // Lifts by half a block, rotates, then shifts back by -0.5 on every axis, so the block
            // turns about its own center rather than its corner.
            pose.m_85837_(0, 0.5, 0);
            // The two axes turn at different rates, 9 and 6 per tick of time, so after 20 ticks
            // the angles are 180 and 120 and the motion is a tumble rather than a single spin.
            pose.m_252781_(Axis.f_252436_.m_252977_(time * 9.0F));
            pose.m_252781_(Axis.f_252529_.m_252977_(time * 6.0F));
            pose.m_85837_(-0.5, -0.5, -0.5);
            // Draws whatever getBlockState returns, lit by the light the method receives.
            blocks.m_110912_(e.getBlockState(), pose, buffers, light, OverlayTexture.f_118083_);
            pose.m_85849_();
            super.m_7392_(e, yaw, pt, pose, buffers, light);
        }

        @Override
        public ResourceLocation m_5478_(VoidDebrisEntity e) {
            return TextureAtlas.f_118259_;
        }
    }
}
