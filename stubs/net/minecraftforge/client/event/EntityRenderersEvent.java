// Stand-in for Forge's net.minecraftforge.client.event.EntityRenderersEvent, written from this mod's calls; not the real class.
package net.minecraftforge.client.event;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;
import java.util.function.Supplier;

import net.minecraft.client.model.geom.ModelLayerLocation;
import net.minecraft.client.model.geom.builders.LayerDefinition;
import net.minecraft.client.renderer.blockentity.BlockEntityRendererProvider;
import net.minecraft.client.renderer.entity.EntityRenderer;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraftforge.eventbus.api.Event;

import org.jetbrains.annotations.Nullable;

/** Client start-up events about entity and block-entity renderers (mod bus). */
public abstract class EntityRenderersEvent extends Event {

    /** Maps entity and block-entity types to renderer factories; the maps can be listed. */
    public static class RegisterRenderers extends EntityRenderersEvent {
        /**
         * Forge hands each provider to vanilla's renderer registries, but this stub keeps them in
         * static maps shared by all instances; they are read back through entityRenderer and
         * blockEntityRenderer, which Forge does not have.
         */
        private static final Map<EntityType<?>, EntityRendererProvider<?>> ENTITY = new LinkedHashMap<>();
        private static final Map<BlockEntityType<?>, BlockEntityRendererProvider<?>> BLOCK_ENTITY = new LinkedHashMap<>();

        public RegisterRenderers() {}

        public <T extends Entity> void registerEntityRenderer(EntityType<? extends T> entityType,
                                                              EntityRendererProvider<T> provider) {
            synchronized (ENTITY) {
                ENTITY.put(entityType, provider);
            }
        }

        public <T extends BlockEntity> void registerBlockEntityRenderer(BlockEntityType<? extends T> type,
                                                                        BlockEntityRendererProvider<T> provider) {
            synchronized (BLOCK_ENTITY) {
                BLOCK_ENTITY.put(type, provider);
            }
        }

        @Nullable
        public static EntityRendererProvider<?> entityRenderer(EntityType<?> type) {
            synchronized (ENTITY) {
                return ENTITY.get(type);
            }
        }

        @Nullable
        public static BlockEntityRendererProvider<?> blockEntityRenderer(BlockEntityType<?> type) {
            synchronized (BLOCK_ENTITY) {
                return BLOCK_ENTITY.get(type);
            }
        }
    }

    /** Model layer meshes by layer location; listable. */
    public static class RegisterLayerDefinitions extends EntityRenderersEvent {
        private static final Map<ModelLayerLocation, Supplier<LayerDefinition>> LAYERS = new LinkedHashMap<>();

        public RegisterLayerDefinitions() {}

        public void registerLayerDefinition(ModelLayerLocation layerLocation, Supplier<LayerDefinition> supplier) {
            synchronized (LAYERS) {
                LAYERS.put(layerLocation, supplier);
            }
        }

        /**
         * Forge has no such getter on this event; this one returns a read-only copy, so
         * registrations made after the call are not seen in it.
         */
        public static Map<ModelLayerLocation, Supplier<LayerDefinition>> layerDefinitions() {
            synchronized (LAYERS) {
                return Collections.unmodifiableMap(new LinkedHashMap<>(LAYERS));
            }
        }
    }

    /**
     * Lets mods add layers to the built renderers: the player renderers by skin name ("default",
     * "slim") and the others by entity type. The layers themselves live in each renderer.
     */
    public static class AddLayers extends EntityRenderersEvent {
        private final Map<String, EntityRenderer<? extends Player>> skins;
        /**
         * Forge's AddLayers also offers getRenderer(EntityType); this stub stores renderers but
         * has no getter for them.
         */
        private final Map<EntityType<?>, EntityRenderer<?>> renderers;

        public AddLayers(Map<String, EntityRenderer<? extends Player>> skins,
                         Map<EntityType<?>, EntityRenderer<?>> renderers) {
            this.skins = skins;
            this.renderers = renderers;
        }

        public Set<String> getSkins() {
            return skins.keySet();
        }

        @Nullable
        public EntityRenderer<? extends Player> getSkin(String skinName) {
            return skins.get(skinName);
        }
    }
}
