/*
 * Registers every client-only visual hook of the mod. It maps entity and block-entity types to
 * their renderers, adds the gauntlet model layer and three player layers, and sets up item-model
 * predicates. It also registers key mappings, HUD overlays and sky effects. Forge calls each
 * annotated handler once, during client startup, with the matching event. The state they set up
 * lives in the game's renderer, key and overlay registries, not in this class.
 */
package com.renmeza.fortressgolem.client;

import com.renmeza.fortressgolem.client.abyss.LunarPedestalRenderer;
import com.renmeza.fortressgolem.client.devourer.DevourerRenderers;
import com.renmeza.fortressgolem.client.runeforge.RuneForgeAltarRenderer;
import com.renmeza.fortressgolem.client.runeforge.RunePillarRenderer;
import com.renmeza.fortressgolem.registry.ModBlockEntities;
import com.renmeza.fortressgolem.registry.ModEntities;

import net.minecraft.client.renderer.entity.player.PlayerRenderer;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.EntityRenderersEvent;
import net.minecraftforge.client.event.RegisterGuiOverlaysEvent;
import net.minecraftforge.client.event.RegisterKeyMappingsEvent;
import net.minecraftforge.client.gui.overlay.VanillaGuiOverlay;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.fml.event.lifecycle.FMLClientSetupEvent;

/**
 * The subscriber attaches these static handlers to the mod event bus, and only on a physical
 * client, so a dedicated server never loads these renderer classes.
 */
@Mod.EventBusSubscriber(modid = "fortressgolem", bus = Mod.EventBusSubscriber.Bus.MOD, value = Dist.CLIENT)
public final class ClientModEvents {

    /**
     * Holds only static handlers, so it is never instantiated.
     */
    private ClientModEvents() {}

    @SubscribeEvent
    public static void registerRenderers(EntityRenderersEvent.RegisterRenderers event) {
        // Renderers with a one-argument constructor are given as constructor references. The
        // lambdas below are needed wherever a renderer takes more arguments than the context Forge
        // supplies.
        event.registerEntityRenderer(ModEntities.FORTRESS_GOLEM.get(), FortressGolemRenderer::new);
        event.registerEntityRenderer(ModEntities.GOLEM_LIGHTNING.get(), GolemLightningRenderer::new);
        // One GlowingGeoRenderer class serves several mobs, each given its own asset name and a
        // float. Here that is 0.4, and 0.8 for the fallen architect.
        event.registerEntityRenderer(ModEntities.MOSS_GOLEM.get(),
                ctx -> new GlowingGeoRenderer<>(ctx, "moss_golem", 0.4f));
        event.registerEntityRenderer(ModEntities.SMITH_GOLEM.get(),
                ctx -> new GlowingGeoRenderer<>(ctx, "smith_golem", 0.6f));
        event.registerEntityRenderer(ModEntities.FALLEN_ARCHITECT.get(),
                ctx -> new GlowingGeoRenderer<>(ctx, "fallen_architect", 0.8f));
        event.registerEntityRenderer(ModEntities.RUNIC_MINION.get(), RunicMinionRenderer::new);
        event.registerEntityRenderer(ModEntities.ENERGY_PILLAR.get(), EnergyPillarRenderer::new);
        event.registerEntityRenderer(ModEntities.GUARDIAN_PILLAR.get(), GuardianPillarRenderer::new);
        event.registerEntityRenderer(ModEntities.SHADOW_OF_THE_CORE.get(), ShadowRenderer::new);
        event.registerEntityRenderer(ModEntities.AUREATE_CHAMPION.get(), AureateChampionRenderer::new);
        event.registerEntityRenderer(ModEntities.SHADOW_GOLEM.get(), ShadowGolemRenderer::new);
        event.registerEntityRenderer(ModEntities.TELEGRAPH.get(), TelegraphRenderer::new);
        event.registerEntityRenderer(ModEntities.RUNE_BOLT.get(), RuneBoltRenderer::new);
        event.registerEntityRenderer(ModEntities.SHADOW_ECHO.get(), ShadowEchoRenderer::new);
        event.registerEntityRenderer(ModEntities.FIRST_CUSTODIAN.get(), FirstCustodianRenderer::new);
        // Block entities go through registerBlockEntityRenderer, which takes a block-entity
        // renderer provider rather than an entity one.
        event.registerBlockEntityRenderer(ModBlockEntities.MEMORY_ALTAR.get(), MemoryAltarRenderer::new);
        event.registerBlockEntityRenderer(ModBlockEntities.RUNE_FORGE_ALTAR.get(), RuneForgeAltarRenderer::new);
        event.registerBlockEntityRenderer(ModBlockEntities.RUNE_PILLAR.get(), RunePillarRenderer::new);
        event.registerBlockEntityRenderer(ModBlockEntities.LUNAR_PEDESTAL.get(), LunarPedestalRenderer::new);

        event.registerBlockEntityRenderer(com.renmeza.fortressgolem.registry.ModBlockEntities.WING_STAND.get(), WingStandRenderer::new);

        // The boss body gets DevourerRenderers.Devourer. Its hand, maw and core share the Part
        // renderer and differ only in the name string passed.
        event.registerEntityRenderer(com.renmeza.fortressgolem.registry.ModEntities.VOID_DEVOURER.get(),
                DevourerRenderers.Devourer::new);
        event.registerEntityRenderer(com.renmeza.fortressgolem.registry.ModEntities.VOID_HAND.get(),
                c -> new DevourerRenderers.Part(c, "void_hand"));
        event.registerEntityRenderer(com.renmeza.fortressgolem.registry.ModEntities.VOID_MAW.get(),
                c -> new DevourerRenderers.Part(c, "void_maw"));
        event.registerEntityRenderer(com.renmeza.fortressgolem.registry.ModEntities.VOID_CORE.get(),
                c -> new DevourerRenderers.Part(c, "void_core"));

        // Mob takes two names and a float. The gluttonous larva passes "void_larva" as its first
        // name and its own name second, so it shares the first-name argument with the plain larva.
        // The watcher passes 0.0f.
        event.registerEntityRenderer(com.renmeza.fortressgolem.registry.ModEntities.VOID_LARVA.get(),
                c -> new DevourerRenderers.Mob<>(c, "void_larva", "void_larva", 0.4f));
        event.registerEntityRenderer(com.renmeza.fortressgolem.registry.ModEntities.GLUTTONOUS_LARVA.get(),
                c -> new DevourerRenderers.Mob<>(c, "void_larva", "gluttonous_larva", 0.5f));
        event.registerEntityRenderer(com.renmeza.fortressgolem.registry.ModEntities.ECLIPSE_PHANTOM.get(),
                EclipsePhantomRenderer::new);
        event.registerEntityRenderer(com.renmeza.fortressgolem.registry.ModEntities.VOID_WATCHER.get(),
                c -> new DevourerRenderers.Mob<>(c, "void_watcher", "void_watcher", 0.0f));
        event.registerEntityRenderer(com.renmeza.fortressgolem.registry.ModEntities.VOID_BRUTE.get(),
                c -> new DevourerRenderers.Mob<>(c, "void_brute", "void_brute", 0.9f));

        // Echo takes three names and 1.0f. The custodian echo passes "fortress_golem" as its
        // second name rather than "first_custodian", so changing that asset affects both.
        event.registerEntityRenderer(com.renmeza.fortressgolem.registry.ModEntities.ECHO_ARCHITECT.get(),
                c -> new DevourerRenderers.Echo(c, "fallen_architect", "fallen_architect", "corrupted_architect", 1.0f));
        event.registerEntityRenderer(com.renmeza.fortressgolem.registry.ModEntities.ECHO_CUSTODIAN.get(),
                c -> new DevourerRenderers.Echo(c, "first_custodian", "fortress_golem", "corrupted_custodian", 1.0f));
        event.registerEntityRenderer(com.renmeza.fortressgolem.registry.ModEntities.ECHO_SHADOW.get(),
                DevourerRenderers.ShadowEcho::new);

        event.registerEntityRenderer(com.renmeza.fortressgolem.registry.ModEntities.LUNAR_PILLAR.get(),
                DevourerRenderers.Pillar::new);
        event.registerEntityRenderer(com.renmeza.fortressgolem.registry.ModEntities.VOID_DEBRIS.get(),
                DevourerRenderers.Debris::new);

        event.registerEntityRenderer(com.renmeza.fortressgolem.registry.ModEntities.FALLEN_WATCHER.get(),
                ctx -> new GlowingGeoRenderer<>(ctx, "fallen_watcher", 0.5f));
        event.registerEntityRenderer(com.renmeza.fortressgolem.registry.ModEntities.SEPULCHRE_GUARDIAN.get(),
                ctx -> new GlowingGeoRenderer<>(ctx, "sepulchre_guardian", 0.7f));
        event.registerEntityRenderer(com.renmeza.fortressgolem.registry.ModEntities.CASTLE_LORD.get(),
                ctx -> new GlowingGeoRenderer<>(ctx, "castle_lord", 0.6f));
        event.registerEntityRenderer(com.renmeza.fortressgolem.registry.ModEntities.FROST_PRIESTESS.get(),
                ctx -> new GlowingGeoRenderer<>(ctx, "frost_priestess", 0.5f));
        event.registerEntityRenderer(com.renmeza.fortressgolem.registry.ModEntities.ECHO_HERALD.get(),
                ctx -> new GlowingGeoRenderer<>(ctx, "echo_herald", 0.7f));
    }

    @SubscribeEvent
    public static void registerLayerDefinitions(EntityRenderersEvent.RegisterLayerDefinitions event) {
        // Registers the gauntlet mesh under GauntletModel.LAYER with create as its factory, so
        // that key can be baked when entity models are loaded.
        event.registerLayerDefinition(com.renmeza.fortressgolem.client.gauntlet.GauntletModel.LAYER,
                com.renmeza.fortressgolem.client.gauntlet.GauntletModel::create);
    }

    @SubscribeEvent
    public static void addLayers(EntityRenderersEvent.AddLayers event) {
        // Visits every player skin variant the event reports, so each player model gets the
        // layers. The instanceof test skips any renderer that is not a PlayerRenderer, and it also
        // rejects a null result.
        for (String skin : event.getSkins()) {
            var renderer = event.getSkin(skin);
            if (renderer instanceof PlayerRenderer player) {
                // The three layers are handed to m_115326_ in this order on each skin's renderer,
                // each one built around that renderer.
                player.m_115326_(new com.renmeza.fortressgolem.client.gauntlet.GauntletLayer(player));
                player.m_115326_(new com.renmeza.fortressgolem.client.golemite.GolemiteChestLayer(player));
                player.m_115326_(new com.renmeza.fortressgolem.client.EclipseWingsLayer(player));
            }
        }
    }

    public static void registerConfigScreen() {
        // This method is not an event handler. ModLoadingContext.get() returns the context of the
        // mod currently loading, so it must be called while this mod is being constructed. The
        // factory receives the parent screen so FortressConfigScreen can return to it.
        net.minecraftforge.fml.ModLoadingContext.get().registerExtensionPoint(
                net.minecraftforge.client.ConfigScreenHandler.ConfigScreenFactory.class,
                () -> new net.minecraftforge.client.ConfigScreenHandler.ConfigScreenFactory(
                        (mc, parent) -> new FortressConfigScreen(parent)));
    }

    @SubscribeEvent
    public static void clientSetup(FMLClientSetupEvent event) {
        // The item-property registry is not meant for the parallel setup threads, so enqueueWork
        // runs this body later on the main thread. The two gauntlet init calls run first, once.
        event.enqueueWork(() -> {
            com.renmeza.fortressgolem.client.gauntlet.GauntletClient.init();
            com.renmeza.fortressgolem.client.gauntlet.GauntletAnimations.init();
            // Each predicate returns a float that item model overrides compare against. The
            // reliquary gives 1 when isFull is true, else 0. The shield gives 1 only while the
            // holder is using this exact stack. The plan fragment gives part divided by 3, so part
            // 2 yields about 0.667 and part 3 yields 1.0. The Lunar Star passes a null level only
            // when both the given level and the holder are absent.
            net.minecraft.client.renderer.item.ItemProperties.register(
                    com.renmeza.fortressgolem.registry.ModItems.GOLEM_RELIQUARY.get(),
                    new net.minecraft.resources.ResourceLocation("fortressgolem", "full"),
                    (stack, level, entity, seed) -> com.renmeza.fortressgolem.item.GolemReliquaryItem.isFull(stack) ? 1.0F : 0.0F);
            // Vanilla "blocking" predicate: raised while this shield is the item in use.
            net.minecraft.client.renderer.item.ItemProperties.register(
                    com.renmeza.fortressgolem.registry.ModItems.GOLEMITE_SHIELD.get(),
                    new net.minecraft.resources.ResourceLocation("blocking"),
                    (stack, level, entity, seed) -> entity != null && entity.m_6117_()
                            && entity.m_21211_() == stack ? 1.0F : 0.0F);

            // Plan fragment icon follows the fragment's part number.
            net.minecraft.client.renderer.item.ItemProperties.register(
                    com.renmeza.fortressgolem.registry.ModItems.PLAN_FRAGMENT.get(),
                    new net.minecraft.resources.ResourceLocation("fortressgolem", "part"),
                    (stack, level, entity, seed) ->
                            com.renmeza.fortressgolem.rune.PlanFragmentItem.part(stack) / 3.0f);
            // Lunar Star angle; falls back to the holder's level when none is given.
            net.minecraft.client.renderer.item.ItemProperties.register(
                    com.renmeza.fortressgolem.registry.ModItems.LUNAR_STAR.get(),
                    new net.minecraft.resources.ResourceLocation("fortressgolem", "angle"),
                    (stack, level, entity, seed) -> com.renmeza.fortressgolem.abyss.LunarStarItem
                            .angle(stack, entity, level != null ? level
                                    : entity != null ? entity.m_9236_() : null));
        });
    }

    @SubscribeEvent
    public static void registerKeys(RegisterKeyMappingsEvent event) {
        // Key mappings must be registered through this event to appear in the controls screen and
        // receive presses. ClientRiderInput polls STORM, PILLAR, AWAKEN, ROAR and LUNAR each tick.
        event.register(ModKeys.STORM);
        event.register(ModKeys.PILLAR);
        event.register(ModKeys.ROAR);
        event.register(ModKeys.AWAKEN);
        event.register(ModKeys.RUNIC_STRIKE);
        event.register(ModKeys.LUNAR);
    }

    @SubscribeEvent
    public static void registerOverlays(RegisterGuiOverlaysEvent event) {
        // registerAbove places each overlay directly after the named vanilla one. So the rider HUD
        // draws over the hotbar, the golemite HUD over the crosshair, and the Devourer HUD over
        // the boss bars.
        event.registerAbove(VanillaGuiOverlay.HOTBAR.id(), "golem_rider", GolemRiderHud.OVERLAY);
        event.registerAbove(VanillaGuiOverlay.CROSSHAIR.id(), "golemite_hud", GolemiteHud.OVERLAY);
        event.registerAbove(VanillaGuiOverlay.BOSS_EVENT_PROGRESS.id(), "devourer_hud",
                com.renmeza.fortressgolem.client.devourer.DevourerHud.OVERLAY);
    }

    @SubscribeEvent
    public static void registerDimensionEffects(
            net.minecraftforge.client.event.RegisterDimensionSpecialEffectsEvent event) {
        // Each effects object is keyed by its class's ID. A dimension type uses these only when
        // its effects key names that same ID.
        event.register(RefugeSkyEffects.ID, new RefugeSkyEffects());
        event.register(com.renmeza.fortressgolem.client.abyss.AbyssSkyEffects.ID,
                new com.renmeza.fortressgolem.client.abyss.AbyssSkyEffects());
    }

}
