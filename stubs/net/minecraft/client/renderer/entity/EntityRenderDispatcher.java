// Stand-in for Minecraft's net.minecraft.client.renderer.entity.EntityRenderDispatcher, written from this mod's calls; not the real class.
package net.minecraft.client.renderer.entity;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

import com.mojang.blaze3d.vertex.PoseStack;

import net.minecraft.client.Camera;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.model.geom.EntityModelSet;
import net.minecraft.client.player.AbstractClientPlayer;
import net.minecraft.client.renderer.ItemInHandRenderer;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.block.BlockRenderDispatcher;
import net.minecraft.client.renderer.culling.Frustum;
import net.minecraft.client.renderer.entity.player.PlayerRenderer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.player.Player;
import net.minecraftforge.client.event.EntityRenderersEvent;

import org.joml.Quaternionf;

/**
 * Entity renderers by entity type: register keeps the provider (what Forge's RegisterRenderers
 * event hands over), and the renderer is made from it on first use. Players use the skin
 * renderers ("default" and "slim"), made on first use too.
 */
public class EntityRenderDispatcher {
    private final Minecraft minecraft;
    private final ItemRenderer itemRenderer;
    private final BlockRenderDispatcher blockRenderDispatcher;
    private final ItemInHandRenderer itemInHandRenderer;
    private final EntityModelSet entityModels;
    private final Font font;
    private final Map<EntityType<?>, EntityRendererProvider<?>> providers = new HashMap<>();
    private final Map<EntityType<?>, EntityRenderer<?>> renderers = new HashMap<>();
    private Map<String, EntityRenderer<? extends Player>> playerRenderers;

    public EntityRenderDispatcher(Minecraft minecraft, ItemRenderer itemRenderer, BlockRenderDispatcher blockRenderDispatcher,
                                  EntityModelSet entityModels, Font font) {
        this.minecraft = minecraft;
        this.itemRenderer = itemRenderer;
        this.blockRenderDispatcher = blockRenderDispatcher;
        this.entityModels = entityModels;
        this.font = font;
        this.itemInHandRenderer = new ItemInHandRenderer(minecraft, this, itemRenderer);
        // The game's renderers of the vanilla mobs the mod summons.
        register(EntityType.f_20501_, ZombieRenderer::new);
        register(EntityType.f_20524_, SkeletonRenderer::new);
        register(EntityType.f_20481_, SkeletonRenderer::new);
        register(EntityType.f_20497_, WitherSkeletonRenderer::new);
        register(EntityType.f_20493_, VindicatorRenderer::new);
        register(EntityType.f_20513_, PillagerRenderer::new);
    }

    public EntityRendererProvider.Context context() {
        return new EntityRendererProvider.Context(this, itemRenderer, blockRenderDispatcher, itemInHandRenderer,
                minecraft.getResourceManager(), entityModels, font);
    }

    public <T extends Entity> void register(EntityType<? extends T> type, EntityRendererProvider<T> provider) {
        providers.put(type, provider);
        renderers.remove(type);
    }

    /** The renderers made so far, by entity type. */
    public Map<EntityType<?>, EntityRenderer<?>> renderers() { return renderers; }

    /** The player renderers by skin model name ("default", "slim"). */
    public Map<String, EntityRenderer<? extends Player>> getSkinMap() {
        if (playerRenderers == null) {
            playerRenderers = new LinkedHashMap<>();
            playerRenderers.put("default", new PlayerRenderer(context(), false));
            playerRenderers.put("slim", new PlayerRenderer(context(), true));
        }
        return playerRenderers;
    }

    /** The renderer for this entity (its type's registered one), or null when none is registered. */
    @SuppressWarnings("unchecked")
    public <T extends Entity> EntityRenderer<? super T> getRenderer(T entity) {
        if (entity instanceof AbstractClientPlayer) {
            return (EntityRenderer<? super T>) getSkinMap().get("default");
        }
        EntityType<?> type = entity.m_6095_();
        EntityRenderer<?> r = renderers.get(type);
        if (r == null) {
            EntityRendererProvider<?> p = providers.get(type);
            if (p == null) p = EntityRenderersEvent.RegisterRenderers.entityRenderer(type);
            if (p == null) return null;
            r = p.create(context());
            renderers.put(type, r);
        }
        return (EntityRenderer<? super T>) r;
    }

    public <T extends Entity> EntityRenderer<? super T> m_114382_(T entity) { return getRenderer(entity); }

    /** Whether the frame draws this entity: it has a renderer and the renderer's shouldRender agrees. */
    public <T extends Entity> boolean shouldRender(T entity, Frustum frustum, double camX, double camY, double camZ) {
        EntityRenderer<? super T> renderer = getRenderer(entity);
        return renderer != null && renderer.m_5523_(entity, frustum, camX, camY, camZ);
    }

    /** Draws the entity through its renderer (if it has one) at x, y, z from the camera. */
    public <T extends Entity> void render(T entity, double x, double y, double z, float yaw, float partialTick,
                                          PoseStack poseStack, MultiBufferSource buffers, int light) {
        EntityRenderer<? super T> renderer = getRenderer(entity);
        if (renderer == null) return;
        poseStack.pushPose();
        poseStack.translate(x, y, z);
        renderer.m_7392_(entity, yaw, partialTick, poseStack, buffers, light);
        poseStack.popPose();
    }

    public Camera camera() { return minecraft.gameRenderer.getMainCamera(); }

    /** Squared distance from the camera to the entity. */
    public double distanceToSqr(Entity entity) {
        return entity.m_20182_().m_82557_(camera().getPosition());
    }

    public double m_114471_(Entity entity) { return distanceToSqr(entity); }

    /** The camera's rotation (billboards face the camera with it). */
    public Quaternionf cameraOrientation() { return camera().rotation(); }

    public Quaternionf m_253208_() { return cameraOrientation(); }

    public ItemInHandRenderer getItemInHandRenderer() { return itemInHandRenderer; }
    public ItemInHandRenderer m_234586_() { return itemInHandRenderer; }
}
