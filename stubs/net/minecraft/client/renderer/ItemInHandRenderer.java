// Stand-in for Minecraft's net.minecraft.client.renderer.ItemInHandRenderer, written from this mod's calls; not the real class.
package net.minecraft.client.renderer;

import com.mojang.blaze3d.vertex.PoseStack;

import net.minecraft.client.Minecraft;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.client.renderer.entity.EntityRenderDispatcher;
import net.minecraft.client.renderer.entity.ItemRenderer;
import net.minecraft.client.renderer.texture.OverlayTexture;
import net.minecraft.util.Mth;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.ItemDisplayContext;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.client.event.RenderHandEvent;
import net.minecraftforge.common.MinecraftForge;

/** First-person hands and held items; draws nothing. */
public class ItemInHandRenderer {
    private final Minecraft minecraft;
    private final EntityRenderDispatcher entityRenderDispatcher;
    private final ItemRenderer itemRenderer;

    public ItemInHandRenderer(Minecraft minecraft, EntityRenderDispatcher dispatcher, ItemRenderer itemRenderer) {
        this.minecraft = minecraft;
        this.entityRenderDispatcher = dispatcher;
        this.itemRenderer = itemRenderer;
    }

    /**
     * The first-person hands, main (right) hand first: each through Forge's RenderHandEvent (a cancel
     * skips that hand), the swinging one with its swing progress, both fully raised, then the item
     * it holds.
     */
    public void renderHandsWithItems(float partialTick, PoseStack poseStack, MultiBufferSource buffers,
                                     LocalPlayer player, int light) {
        float pitch = Mth.lerp(partialTick, player.f_19860_, player.m_146909_());
        float swing = player.f_20911_ ? Math.max(0, player.f_20913_) / 6F : 0F;
        for (InteractionHand hand : InteractionHand.values()) {
            if (MinecraftForge.EVENT_BUS.post(new RenderHandEvent(hand, poseStack, buffers, light, partialTick, pitch,
                    hand == player.f_20912_ ? swing : 0F, 0F, player.m_21120_(hand)))) continue;
            renderItem(player, player.m_21120_(hand), hand == InteractionHand.MAIN_HAND
                    ? ItemDisplayContext.FIRST_PERSON_RIGHT_HAND : ItemDisplayContext.FIRST_PERSON_LEFT_HAND, poseStack, buffers, light);
        }
    }

    /** A stack the entity holds or wears, through the item renderer. */
    public void renderItem(LivingEntity entity, ItemStack stack, ItemDisplayContext context, PoseStack poseStack,
                           MultiBufferSource buffers, int light) {
        itemRenderer.renderStatic(stack, context, light, OverlayTexture.f_118083_, poseStack, buffers, entity.m_9236_(),
                entity.m_19879_() + context.ordinal());
    }
}
