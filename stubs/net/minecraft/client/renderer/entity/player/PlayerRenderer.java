// Stand-in for Minecraft's net.minecraft.client.renderer.entity.player.PlayerRenderer, written from this mod's calls; not the real class.
package net.minecraft.client.renderer.entity.player;

import com.mojang.blaze3d.vertex.PoseStack;

import net.minecraft.client.model.PlayerModel;
import net.minecraft.client.model.geom.ModelLayers;
import net.minecraft.client.player.AbstractClientPlayer;
import net.minecraft.client.renderer.ItemInHandRenderer;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.client.renderer.entity.LivingEntityRenderer;
import net.minecraft.client.renderer.entity.layers.RenderLayer;
import net.minecraft.client.renderer.texture.OverlayTexture;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.item.ArmorItem;
import net.minecraft.world.item.ItemDisplayContext;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.client.event.RenderPlayerEvent;
import net.minecraftforge.common.MinecraftForge;

/** The player renderer for one skin model (wide or slim). */
public class PlayerRenderer extends LivingEntityRenderer<AbstractClientPlayer, PlayerModel<AbstractClientPlayer>> {
    private static final ResourceLocation WIDE = new ResourceLocation("minecraft", "textures/entity/player/wide/steve.png");
    private static final ResourceLocation SLIM = new ResourceLocation("minecraft", "textures/entity/player/slim/alex.png");
    private final boolean slim;

    public PlayerRenderer(EntityRendererProvider.Context context, boolean slim) {
        // Only the layer below is added, unlike Minecraft, which also adds armour, cape, elytra,
        // arrow and parrot layers, among others.
        super(context, new PlayerModel<>(context.m_174023_(slim ? ModelLayers.PLAYER_SLIM : ModelLayers.PLAYER), slim), 0.5f);
        this.slim = slim;
        // The game's held-item and custom-head layers: the items in the hands, and a worn head item that is no armour.
        m_115326_(new RenderLayer<>(this) {
            @Override
            public void m_6494_(PoseStack poseStack, MultiBufferSource buffers, int light, AbstractClientPlayer player,
                                float limbSwing, float limbSwingAmount, float partialTick, float ageInTicks,
                                float netHeadYaw, float headPitch) {
                ItemInHandRenderer items = context.getItemInHandRenderer();
                // Items are drawn at the pose as given, unlike Minecraft's layer, which first
                // moves them to the model's hand.
                items.renderItem(player, player.m_21205_(), ItemDisplayContext.THIRD_PERSON_RIGHT_HAND, poseStack, buffers, light);
                items.renderItem(player, player.m_21206_(), ItemDisplayContext.THIRD_PERSON_LEFT_HAND, poseStack, buffers, light);
                ItemStack head = player.m_6844_(EquipmentSlot.HEAD);
                if (!(head.m_41720_() instanceof ArmorItem)) items.renderItem(player, head, ItemDisplayContext.HEAD, poseStack, buffers, light);
            }
        });
    }

    /**
     * Returns a default skin fixed by model type, unlike Minecraft, which returns the player's own
     * skin.
     */
    @Override
    public ResourceLocation m_5478_(AbstractClientPlayer player) { return slim ? SLIM : WIDE; }

    /** Draws the player between Forge's RenderPlayerEvent.Pre (a cancel hides the player) and Post. */
    @Override
    public void m_7392_(AbstractClientPlayer player, float yaw, float partialTick, PoseStack poseStack,
                        MultiBufferSource buffers, int light) {
        // Model properties such as part visibility and arm poses are not set first, as Minecraft
        // does before this event.
        if (MinecraftForge.EVENT_BUS.post(new RenderPlayerEvent.Pre(player, this, partialTick, poseStack, buffers, light))) return;
        super.m_7392_(player, yaw, partialTick, poseStack, buffers, light);
        MinecraftForge.EVENT_BUS.post(new RenderPlayerEvent.Post(player, this, partialTick, poseStack, buffers, light));
    }

    /** First-person right arm: poses and "draws" the arm and sleeve. */
    public void renderRightHand(PoseStack poseStack, MultiBufferSource buffers, int light, AbstractClientPlayer player) {
        renderHand(poseStack, buffers, light, player, true);
    }

    public void m_117770_(PoseStack poseStack, MultiBufferSource buffers, int light, AbstractClientPlayer player) {
        renderRightHand(poseStack, buffers, light, player);
    }

    public void renderLeftHand(PoseStack poseStack, MultiBufferSource buffers, int light, AbstractClientPlayer player) {
        renderHand(poseStack, buffers, light, player, false);
    }

    public void m_117813_(PoseStack poseStack, MultiBufferSource buffers, int light, AbstractClientPlayer player) {
        renderLeftHand(poseStack, buffers, light, player);
    }

    private void renderHand(PoseStack poseStack, MultiBufferSource buffers, int light, AbstractClientPlayer player,
                            boolean right) {
        PlayerModel<AbstractClientPlayer> model = m_7200_();
        model.f_102608_ = 0f;
        model.m_6973_(player, 0f, 0f, 0f, 0f, 0f);
        var arm = right ? model.f_102811_ : model.f_102812_;
        var sleeve = right ? model.f_103375_ : model.f_103374_;
        arm.f_104203_ = 0f;
        arm.render(poseStack, buffers.m_6299_(net.minecraft.client.renderer.RenderType.m_110458_(m_5478_(player))),
                light, OverlayTexture.f_118083_);
        sleeve.f_104203_ = 0f;
        sleeve.render(poseStack, buffers.m_6299_(net.minecraft.client.renderer.RenderType.m_110473_(m_5478_(player))),
                light, OverlayTexture.f_118083_);
    }
}
