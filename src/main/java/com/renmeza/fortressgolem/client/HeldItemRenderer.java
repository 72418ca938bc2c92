/*
 * Generic GeckoLib item renderer whose nested model resolves geometry, texture and animation files
 * from the item's registry path, caching the three locations per item. A glow layer is stacked on
 * top. The texture lookup is overridden so a reliquary whose stack reports full is drawn with a
 * separate texture instead of the path-derived one.
 */
package com.renmeza.fortressgolem.client;

import com.renmeza.fortressgolem.item.GolemReliquaryItem;

import java.util.IdentityHashMap;
import java.util.Map;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.Item;
import net.minecraftforge.registries.ForgeRegistries;

import software.bernie.geckolib.core.animatable.GeoAnimatable;
import software.bernie.geckolib.model.GeoModel;
import software.bernie.geckolib.renderer.GeoItemRenderer;
import software.bernie.geckolib.renderer.layer.AutoGlowingGeoLayer;

/**
 * Renders mod items with their GeckoLib models, resolving model, texture and
 * animation paths from each item's registry name.
 */
public class HeldItemRenderer<T extends Item & GeoAnimatable> extends GeoItemRenderer<T> {

    public HeldItemRenderer() {
        super(new Model<>());
        addRenderLayer(new AutoGlowingGeoLayer<>(this));
    }

    // A full reliquary swaps to its own texture.
    private static final ResourceLocation RELIQUARY_FULL =
            new ResourceLocation("fortressgolem", "textures/item/golem_reliquary_full.png");

    @Override
    public ResourceLocation getTextureLocation(T animatable) {
        // Fullness is read from the stack being rendered, not from the item, so the stack must be
        // present before isFull is asked.
        if (animatable instanceof GolemReliquaryItem && currentItemStack != null
                && GolemReliquaryItem.isFull(currentItemStack)) {
            return RELIQUARY_FULL;
        }
        // Otherwise the default applies, which goes through Model and yields the path-derived
        // texture.
        return super.getTextureLocation(animatable);
    }

    // Paths derived from the registry name, cached per item.
    private static final Map<Item, ResourceLocation[]> PATHS = new IdentityHashMap<>();

    private static ResourceLocation[] paths(Item item) {
        // Keyed by item identity, so each item's array is built once. An item registered under the
        // path golem_reliquary gets geo/item/golem_reliquary.geo.json,
        // textures/item/golem_reliquary.png and animations/item/golem_reliquary.animation.json,
        // always in the fortressgolem namespace whatever its registry namespace.
        return PATHS.computeIfAbsent(item, i -> {
            ResourceLocation id = ForgeRegistries.ITEMS.getKey(i);
            // Unregistered items fall back to the fortress core assets.
            String name = id == null ? "fortress_core" : id.m_135815_();
            return new ResourceLocation[]{
                    new ResourceLocation("fortressgolem", "geo/item/" + name + ".geo.json"),
                    new ResourceLocation("fortressgolem", "textures/item/" + name + ".png"),
                    new ResourceLocation("fortressgolem", "animations/item/" + name + ".animation.json")};
        });
    }

    /**
     * Indices 0, 1 and 2 of the cached array map to model, texture and animation, matching the
     * order built in paths.
     */
    private static final class Model<T extends Item & GeoAnimatable> extends GeoModel<T> {
        @Override
        public ResourceLocation getModelResource(T animatable) {
            return paths(animatable)[0];
        }

        @Override
        public ResourceLocation getTextureResource(T animatable) {
            return paths(animatable)[1];
        }

        @Override
        public ResourceLocation getAnimationResource(T animatable) {
            return paths(animatable)[2];
        }
    }
}
