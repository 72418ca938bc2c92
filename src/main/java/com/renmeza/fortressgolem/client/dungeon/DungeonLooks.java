/*
 * Swaps the renderer for tagged dungeon mobs at draw time. set records a dungeon type and boss
 * flag per client entity in a weak map. On each living-entity pre-render, onRender looks the
 * entity up and asks rendererFor for a cached variant renderer built from the mob name and dungeon
 * id. If one exists, onRender cancels the event and draws the entity itself through it. The
 * rendering flag lets that nested draw pass through the same event, and logout clears both the
 * looks and the renderer cache.
 */
package com.renmeza.fortressgolem.client.dungeon;

import com.renmeza.fortressgolem.dungeon.DungeonType;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;
import java.util.WeakHashMap;

import net.minecraft.client.Minecraft;
import net.minecraft.client.model.EntityModel;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.entity.BlazeRenderer;
import net.minecraft.client.renderer.entity.CaveSpiderRenderer;
import net.minecraft.client.renderer.entity.EntityRenderer;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.client.renderer.entity.LivingEntityRenderer;
import net.minecraft.client.renderer.entity.MagmaCubeRenderer;
import net.minecraft.client.renderer.entity.PillagerRenderer;
import net.minecraft.client.renderer.entity.SkeletonRenderer;
import net.minecraft.client.renderer.entity.SpiderRenderer;
import net.minecraft.client.renderer.entity.VindicatorRenderer;
import net.minecraft.client.renderer.entity.WitchRenderer;
import net.minecraft.client.renderer.entity.WitherSkeletonRenderer;
import net.minecraft.client.renderer.entity.ZombieRenderer;
import net.minecraft.client.renderer.entity.layers.EyesLayer;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.Mth;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.monster.AbstractSkeleton;
import net.minecraft.world.entity.monster.Blaze;
import net.minecraft.world.entity.monster.CaveSpider;
import net.minecraft.world.entity.monster.MagmaCube;
import net.minecraft.world.entity.monster.Pillager;
import net.minecraft.world.entity.monster.Spider;
import net.minecraft.world.entity.monster.Vindicator;
import net.minecraft.world.entity.monster.Witch;
import net.minecraft.world.entity.monster.Zombie;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.ClientPlayerNetworkEvent;
import net.minecraftforge.client.event.RenderLivingEvent;
import net.minecraftforge.eventbus.api.EventPriority;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

import org.jetbrains.annotations.Nullable;

/**
 * Draws dungeon mobs in their per-dungeon looks. Each tagged mob remembers its dungeon type;
 * non-boss mobs whose dungeon and mob type have a variant texture are cancelled before their
 * own renderer runs and drawn instead by the stock renderer of their type with that texture
 * forced and a glow layer added. Bosses and all other mobs render normally.
 */
@Mod.EventBusSubscriber(modid = "fortressgolem", value = Dist.CLIENT)
public final class DungeonLooks {

    /** The mob types a dungeon can tint — one standalone texture per dungeon per mob. */
    private static final Set<String> VARIANTS = Set.of(
            "tower_zombie", "tower_skeleton", "tower_spider",
            "catacombs_skeleton", "catacombs_zombie", "catacombs_cave_spider",
            "castle_pillager", "castle_vindicator", "castle_witch", "castle_skeleton",
            "sanctuary_stray", "sanctuary_skeleton",
            "bastion_wither_skeleton", "bastion_blaze", "bastion_magma_cube");

    /**
     * Holds only static state and helpers, so it is never instantiated.
     */
    private DungeonLooks() {}

    /**
     * One entry per tagged entity; rendererFor checks boss before anything else, so a boss never
     * gets a variant even when its key is listed.
     */
    private record Look(DungeonType type, boolean boss) {}

    /** Weak-keyed so dead and unloaded entities fall out of the map on their own. */
    private static final Map<Entity, Look> LOOKS = new WeakHashMap<>();

    /** Lazily built variant renderers, keyed "dungeon_mob". */
    private static final Map<String, EntityRenderer<? extends LivingEntity>> RENDERERS = new HashMap<>();

    /** Guards the render re-entry: our nested render call must actually draw. */
    private static boolean rendering;

    /** Remembers the dungeon look for one entity. */
    public static void set(int entityId, DungeonType type, boolean boss) {
        Minecraft mc = Minecraft.m_91087_();
        // Without a loaded client level, or when the id is not present in it, the look is dropped
        // silently with no retry; calling again for the same entity replaces its earlier look.
        Entity entity = mc.f_91073_ == null ? null : mc.f_91073_.m_6815_(entityId);
        if (entity != null) LOOKS.put(entity, new Look(type, boss));
    }

    @SubscribeEvent
    public static void onLogout(ClientPlayerNetworkEvent.LoggingOut event) {
        // Entities from the old session are gone, and cached renderers were built from that
        // session's context, so both are dropped and renderers are rebuilt on first use
        // afterwards.
        LOOKS.clear();
        RENDERERS.clear();
    }

    /**
     * HIGH priority makes the swap decision before normal-priority listeners run; once cancelled,
     * the entity's own renderer does not draw it.
     */
    @SubscribeEvent(priority = EventPriority.HIGH)
    public static void onRender(RenderLivingEvent.Pre<?, ?> event) {
        // The draw below fires this same event again for the same entity; returning here lets that
        // nested pass render instead of being cancelled again.
        if (rendering) return;

        LivingEntity entity = event.getEntity();
        Look look = LOOKS.get(entity);
        if (look == null) return;

        @SuppressWarnings("unchecked")
        EntityRenderer<LivingEntity> renderer = (EntityRenderer<LivingEntity>) rendererFor(entity, look);
        // No variant renderer for this mob (or it is a boss): let it render normally.
        if (renderer == null) return;

        // Cancel first so only the variant is drawn, and set the flag right before the nested draw
        // so only that call is let through.
        event.setCanceled(true);
        rendering = true;
        try {
            float partial = event.getPartialTick();
            // The yaw is blended from two rotation values on the entity by the partial tick, in
            // place of the value the normal render path would have passed.
            float yaw = Mth.m_14179_(partial, entity.f_19859_, entity.m_146908_());
            renderer.m_7392_(entity, yaw, partial, event.getPoseStack(),
                    event.getMultiBufferSource(), event.getPackedLight());
        } finally {
            // Reset in finally: if the draw threw and the flag stayed true, every later call would
            // return early and all dungeon mobs would fall back to their normal looks.
            rendering = false;
        }
    }

    /**
     * The variant renderer for this entity's mob + dungeon look, or null to leave it alone.
     * Bosses always get null.
     */
    @Nullable
    private static EntityRenderer<? extends LivingEntity> rendererFor(LivingEntity entity, Look look) {
        String mob = BuiltInRegistries.f_256780_.m_7981_(entity.m_6095_()).m_135815_();
        // Example: a tower zombie gives key tower_zombie, which is listed, while a bastion zombie
        // gives bastion_zombie, which is not, so null comes back and it renders normally.
        String key = look.type().id + "_" + mob;
        if (look.boss() || !VARIANTS.contains(key)) return null;

        // containsKey rather than a null check, because a null from variant is cached too, so an
        // unmatched mob is not rebuilt every frame.
        if (RENDERERS.containsKey(key)) return RENDERERS.get(key);

        Minecraft mc = Minecraft.m_91087_();
        // The context is assembled from the client's current managers and font, the same kinds of
        // objects stock renderers are constructed with; it is only built on a cache miss.
        EntityRendererProvider.Context context = new EntityRendererProvider.Context(
                mc.m_91290_(), mc.m_91291_(), mc.m_91289_(),
                mc.m_91290_().m_234586_(), mc.m_91098_(),
                mc.m_167973_(), mc.f_91062_);
        EntityRenderer<? extends LivingEntity> made =
                variant(context, mob, tex(key, ""), tex(key, "_glow"));
        RENDERERS.put(key, made);
        return made;
    }

    /** fortressgolem:textures/entity/dungeon/{key}{suffix}.png */
    private static ResourceLocation tex(String key, String suffix) {
        // Example: key castle_witch with suffix _glow resolves to
        // textures/entity/dungeon/castle_witch_glow.png in the fortressgolem namespace.
        return new ResourceLocation("fortressgolem",
                "textures/entity/dungeon/" + key + suffix + ".png");
    }

    /**
     * The stock renderer of the matching vanilla mob type with its texture forced, plus the
     * _glow sibling texture as an emissive eyes layer.
     */
    @SuppressWarnings({"unchecked", "rawtypes"})
    @Nullable
    private static EntityRenderer<? extends LivingEntity> variant(EntityRendererProvider.Context c,
                                                                  String mob, ResourceLocation tex,
                                                                  ResourceLocation glow) {
        // Each case subclasses the stock renderer, so model, animation and layers stay vanilla
        // while the texture override always returns tex for any entity. Stray shares the skeleton
        // renderer, so a sanctuary stray uses that model with its own texture; any mob without a
        // case yields null.
        return switch (mob) {
            case "zombie" -> glow(new ZombieRenderer(c) {
                @Override public ResourceLocation m_5478_(Zombie e) { return tex; }
            }, glow);
            case "skeleton", "stray" -> glow(new SkeletonRenderer(c) {
                @Override public ResourceLocation m_5478_(AbstractSkeleton e) { return tex; }
            }, glow);
            case "wither_skeleton" -> glow(new WitherSkeletonRenderer(c) {
                @Override public ResourceLocation m_5478_(AbstractSkeleton e) { return tex; }
            }, glow);
            case "spider" -> glow(new SpiderRenderer<Spider>(c) {
                @Override public ResourceLocation m_5478_(Spider e) { return tex; }
            }, glow);
            case "cave_spider" -> glow(new CaveSpiderRenderer(c) {
                @Override public ResourceLocation m_5478_(CaveSpider e) { return tex; }
            }, glow);
            case "pillager" -> glow(new PillagerRenderer(c) {
                @Override public ResourceLocation m_5478_(Pillager e) { return tex; }
            }, glow);
            case "vindicator" -> glow(new VindicatorRenderer(c) {
                @Override public ResourceLocation m_5478_(Vindicator e) { return tex; }
            }, glow);
            case "witch" -> glow(new WitchRenderer(c) {
                @Override public ResourceLocation m_5478_(Witch e) { return tex; }
            }, glow);
            case "blaze" -> glow(new BlazeRenderer(c) {
                @Override public ResourceLocation m_5478_(Blaze e) { return tex; }
            }, glow);
            case "magma_cube" -> glow(new MagmaCubeRenderer(c) {
                @Override public ResourceLocation m_5478_(MagmaCube e) { return tex; }
            }, glow);
            default -> null;
        };
    }

    private static <T extends LivingEntity, M extends EntityModel<T>, R extends LivingEntityRenderer<T, M>>
    R glow(R renderer, ResourceLocation tex) {
        // The render type is made once per renderer, and the layer returns that same instance
        // every frame.
        RenderType type = RenderType.m_110488_(tex);
        renderer.m_115326_(new EyesLayer<T, M>(renderer) {
            @Override public RenderType m_5708_() { return type; }
        });
        // Returning the same renderer, typed as its own subclass, lets variant wrap each
        // constructor call in one expression.
        return renderer;
    }
}
