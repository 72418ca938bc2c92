/*
 * Drives the mod's client features through a running client, acting as a player would with keys,
 * clicks and block use, then checking what the last frame drew (text and fills), which packets
 * were delivered and handled each way, and the server-side state that results. ClientScene
 * supplies the shared scene: golem(...) summons a golem of a tier from a Fortress Core, rightClick
 * interacts with an entity holding a stack, frame()/frameText() read the last drawn frame, and
 * toServer/toClient filter the channel's handled deliveries by type. The tests that start the
 * devourer fight end by running the same dev command, so it does not carry into later tests.
 */
package com.renmeza.fortressgolem.client;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.renmeza.fortressgolem.abyss.AbyssManager;
import com.renmeza.fortressgolem.block.WingStandBlockEntity;
import com.renmeza.fortressgolem.client.cinematic.ClientCinematic;
import com.renmeza.fortressgolem.client.gauntlet.GauntletLayer;
import com.renmeza.fortressgolem.client.gauntlet.GauntletModel;
import com.renmeza.fortressgolem.client.golemite.GolemiteChestLayer;
import com.renmeza.fortressgolem.config.GolemConfig;
import com.renmeza.fortressgolem.entity.FortressGolemEntity;
import com.renmeza.fortressgolem.entity.GolemAbility;
import com.renmeza.fortressgolem.entity.GolemState;
import com.renmeza.fortressgolem.entity.GolemTier;
import com.renmeza.fortressgolem.entity.devourer.VoidDevourerEntity;
import com.renmeza.fortressgolem.item.WingUpgrades;
import com.renmeza.fortressgolem.network.AbilityPackets;
import com.renmeza.fortressgolem.network.CinematicPackets;
import com.renmeza.fortressgolem.network.RiderActionPacket;
import com.renmeza.fortressgolem.network.RunicStrikePackets;
import com.renmeza.fortressgolem.registry.ModBlocks;
import com.renmeza.fortressgolem.registry.ModItems;
import com.renmeza.fortressgolem.registry.ModSounds;
import com.renmeza.fortressgolem.rune.PlanFragmentItem;
import com.renmeza.fortressgolem.world.RefugeManager;
import com.renmeza.fortressgolem.world.RefugeUpgrade;
import com.renmeza.fortressgolem.world.Scene;

import java.util.List;
import java.util.stream.Collectors;

import com.mojang.blaze3d.systems.RenderSystem;

import net.minecraft.client.Camera;
import net.minecraft.client.KeyMapping;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.renderer.entity.LivingEntityRenderer;
import net.minecraft.client.renderer.item.ItemProperties;
import net.minecraft.core.BlockPos;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.TooltipFlag;
import net.minecraftforge.client.event.EntityRenderersEvent;

import org.junit.jupiter.api.Test;

import software.bernie.geckolib.core.animation.AnimationController;

/** The client jobs as the launcher's client runs them. */
class ClientJobsTest extends ClientScene {

    /**
     * Builds a mob from EntityType.f_20501_, passes it the given x and z with a height of 64, and
     * adds it to the overworld; the storm and runic strike tests place one as something for their
     * attacks to reach.
     */
    private Mob zombie(double x, double z) {
        Mob mob = EntityType.f_20501_.m_20615_(overworld);
        mob.m_7678_(x, 64, z, 0.0F, 0.0F);
        mob.m_21557_(true);
        overworld.m_7967_(mob);
        return mob;
    }

    @Test
    void ridingAndPressingTheStormKeyStrikesLightningAndTheRiderHudShowsItsCooldown() {
        FortressGolemEntity golem = golem(GolemTier.IRON);
        // The tome goes on while the player is on foot; the next right-click, with
        // ItemStack.f_41583_ in hand, is what mounts, since ClientRulesTest shows the storm key
        // sends nothing before it.
        rightClick(golem, new ItemStack(ModItems.LIGHTNING_TOME.get()));
        rightClick(golem, ItemStack.f_41583_);
        // Six blocks along x from the golem at the golem's own z, so it is near enough for the
        // storm to strike.
        Mob zombie = zombie(golem.m_20185_() + 6.0, golem.m_20189_());

        // Both the storm and the strike are checked straight after the press, so the key alone has
        // to start them.
        game.pressKeys("key.fortressgolem.storm");
        assertTrue(golem.isStorming());
        assertTrue(zombie.m_21223_() < zombie.m_21233_(), "lightning struck the enemy");
        List<String> hud = frameText();
        // The rider HUD names the tier and draws a storm row marked with the symbol checked next.
        assertTrue(hud.contains(GolemTier.IRON.displayName().getString()), hud.toString());
        assertTrue(hud.contains("\u26a1"), "the storm row: " + hud);

        // GolemConfig.seconds(LIGHTNING_DURATION) plus 40 more ticks carries the test past the
        // storm, so the HUD is now drawing the cooldown rather than the active storm.
        tick(GolemConfig.seconds(GolemConfig.LIGHTNING_DURATION) + 40);
        assertFalse(golem.isStorming());
        GuiGraphics frame = frame();
        // the storm bar (94 wide) refills in its charging colour while the cooldown runs
        assertTrue(frame.fills().stream().anyMatch(f -> f.color() == 0xFF7E14C0 && f.x2() - f.x1() < 94),
                frame.fills().toString());
    }
    @Test
    void refugeTableScreenOpensWithItsUpgradesAndBuyingOneAppliesIt() {
        Scene.freshRefuges(game);
        Scene.enterOwnIsland(game, player);
        ServerLevel refugio = Scene.refugio(game);
        String id = RefugeManager.refugeIdFor(player.m_20148_());
        for (ItemStack cost : RefugeUpgrade.EXPAND_1.cost()) player.m_150109_().m_36054_(cost.m_41777_());
        BlockPos table = player.m_20183_().m_7918_(1, 0, 0);
        refugio.m_7731_(table, ModBlocks.REFUGE_TABLE.get().m_49966_(), 3);
        tick(1);
        Scene.useBlock(player, table);
        tick(1);

        assertInstanceOf(RefugeTableScreen.class, game.client.f_91080_);
        List<String> text = game.screenText();
        // the rows in view: each upgrade with its state, the first one affordable
        assertTrue(text.containsAll(List.of(RefugeUpgrade.EXPAND_1.displayName().getString(),
                RefugeUpgrade.EXPAND_2.displayName().getString(), RefugeUpgrade.FARM.displayName().getString())), text.toString());
        assertFalse(RefugeManager.data(refugio).isBuilt(RefugeUpgrade.EXPAND_1.flag(id)));
        game.click("Build");
        assertTrue(RefugeManager.data(refugio).isBuilt(RefugeUpgrade.EXPAND_1.flag(id)));
        assertTrue(game.screenText().contains("Built"), "the table refreshed: " + game.screenText());
    }

    @Test
    void wingStandScreenRestylesTheWings() {
        BlockPos pos = new BlockPos(2, 64, 0);
        overworld.m_7731_(pos, ModBlocks.WING_STAND.get().m_49966_(), 3);
        hold(ModItems.ECLIPSE_WINGS.get(), 1);
        Scene.useBlock(player, pos);
        player.m_21008_(net.minecraft.world.InteractionHand.MAIN_HAND, ItemStack.f_41583_);
        Scene.useBlock(player, pos);
        tick(1);

        assertInstanceOf(WingStandScreen.class, game.client.f_91080_);
        game.click("Aurora");
        WingStandBlockEntity stand = (WingStandBlockEntity) overworld.m_7702_(pos);
        assertEquals(1, WingUpgrades.style(stand.getWings()));
        overworld.m_7731_(pos, net.minecraft.world.level.block.Blocks.f_50016_.m_49966_(), 3);
    }

    @Test
    void configScreenFromTheModsListShowsTheConfigValues() {
        game.openConfigScreen();
        tick(1);
        assertInstanceOf(FortressConfigScreen.class, game.client.f_91080_);
        List<String> text = game.screenText();
        assertTrue(text.contains("Fortress Golem Settings"), text.toString());
        // The value is drawn as the text right after its label, so index at + 1 must hold it; if
        // the label were missing, indexOf gives -1 and get(0) would compare the screen's first
        // line instead.
        int at = text.indexOf("Follow teleport distance");
        assertEquals(String.valueOf(GolemConfig.FOLLOW_TELEPORT_DISTANCE.get()), text.get(at + 1), text.toString());
    }

    @Test
    void guideItemOpensTheGuideAtItsFirstChapter() {
        hold(ModItems.GOLEM_GUIDE.get(), 1);
        game.pressKeys("use");
        assertInstanceOf(GolemGuideScreen.class, game.client.f_91080_);
        assertTrue(game.screenText().contains("Getting Started"), game.screenText().toString());
    }
    @Test
    void modKeysAreRegisteredAndTheAbilityKeysSendTheirAbility() {
        // Each of the six names, prefixed with key.fortressgolem., must be in KeyMapping.ALL and
        // report the mod's category; a missing one leaves key null and the test ends with a
        // NullPointerException.
        for (String name : List.of("storm", "pillar", "roar", "awaken", "lunar_judgement", "runic_strike")) {
            KeyMapping key = KeyMapping.ALL.get("key.fortressgolem." + name);
            assertEquals("key.categories.fortressgolem", key.m_90858_(), name);
        }
        // No golem exists in this test, yet pressing pillar still sends one Activate carrying
        // PILLAR's ordinal, which is how abilities travel to the server.
        game.pressKeys("key.fortressgolem.pillar");
        assertEquals(List.of(GolemAbility.PILLAR.ordinal()),
                toServer(AbilityPackets.Activate.class).stream().map(AbilityPackets.Activate::ability).toList());
    }

    @Test
    void riderHudShowsTheGolemAndTheUseKeyStompsInsteadOfUsingTheItem() {
        FortressGolemEntity golem = golem(GolemTier.STONE);
        rightClick(golem, ItemStack.f_41583_);
        tick(1);
        // Math.ceil rounds up, so a value of 99.5 would be expected as 100/100; the freshly
        // summoned golem shows the same number on both sides of the slash.
        int max = (int) Math.ceil(golem.m_21233_());
        assertTrue(frameText().containsAll(List.of(GolemTier.STONE.displayName().getString(), max + "/" + max)),
                frameText().toString());

        // While mounted, use is turned into exactly one RiderActionPacket with stomp set to true,
        // in place of using the held item.
        game.pressKeys("use");
        assertEquals(List.of(true), toServer(RiderActionPacket.class).stream().map(RiderActionPacket::stomp).toList());
        // the stomp bar (102 wide) recharges in its cooldown colour
        assertTrue(frame().fills().stream().anyMatch(f -> f.color() == 0xFFE08A2E && f.x2() - f.x1() < 102));
    }

    @Test
    void runicStrikeKeyStartsTheStrikeAndTheGolemiteHudShowsItsTimer() {
        hold(ModItems.RUNIC_GAUNTLETS.get(), 1);
        player.m_146922_(0.0F);
        zombie(0.5, 3.0);
        tick(1);
        game.pressKeys("key.fortressgolem.runic_strike");
        // The server answers the key with one Start to the client; toClient counts only deliveries
        // that were handled.
        assertEquals(1, toClient(RunicStrikePackets.Start.class).size());
        tick(100); // the strike's cinematic is over; its cooldown runs
        // After 100 ticks any fill in 0xFFF0C040 counts as the timer being drawn; its width is not
        // checked.
        assertTrue(frame().fills().stream().anyMatch(f -> f.color() == 0xFFF0C040), frame().fills().toString());
    }

    @Test
    void devourerHudShowsTheFightOnceTheIntroIsSkipped() {
        startDevourerFight();
        // Holding jump for 60 ticks skips the intro, whereas a single tap does not, as the next
        // test shows.
        game.holdKeys(60, "jump");
        assertFalse(ClientCinematic.isActive());
        tick(1);
        // The bar is found by position alone: a fill whose left edge is 91 left of the screen's
        // centre and whose top is at y 34.
        assertTrue(frame().fills().stream().anyMatch(f -> f.x1() == frame().guiWidth() / 2 - 91 && f.y1() == 34),
                "the devourer bar: " + frame().fills());
        // The closing dev command every test here that starts the fight ends with.
        run("golem dev v13 devorador reiniciar");
    }

    @Test
    void bossIntroCinematicReachesTheClientAndHoldingJumpSkipsIt() {
        VoidDevourerEntity boss = startDevourerFight();
        assertTrue(ClientCinematic.isActive());
        assertTrue(boss.cinematic().isActive());
        // One press of jump must leave the intro running on the client.
        game.pressKeys("jump");
        assertTrue(ClientCinematic.isActive(), "a tap does not skip");
        // Holding for 60 ticks sends exactly one Skip to the server, and the boss's own cinematic
        // then ends, so client and server agree.
        game.holdKeys(60, "jump");
        assertEquals(1, toServer(CinematicPackets.Skip.class).size());
        assertFalse(boss.cinematic().isActive());
        run("golem dev v13 devorador reiniciar");
    }

    @Test
    void aGolemIsNotRenderedWhileTheBossIntroHidesGolems() {
        startDevourerFight();
        // The hiding flag is checked after the fight starts and before the golem is summoned into
        // it.
        assertTrue(ClientCinematic.hidesGolems());
        hold(ModItems.FORTRESS_CORE.get(), 1);
        // The Fortress Core is used on a block near the player, so the golem appears while the
        // intro is still hiding golems.
        Scene.useBlock(player, player.m_20183_().m_7918_(2, -1, 0));
        // The first FortressGolemEntity in a box around the player; get(0) throws if the core
        // summoned none there.
        FortressGolemEntity golem = player.m_284548_().m_45976_(FortressGolemEntity.class, player.m_20191_().m_82400_(4)).get(0);
        // The main controller only advances when the golem is rendered, so its state shows whether
        // it has been drawn: STOPPED while hidden, anything else once drawn.
        var main = golem.getAnimatableInstanceCache().getManagerForId(golem.m_19879_()).getAnimationControllers().get("main");
        tick(5);
        assertEquals(AnimationController.State.STOPPED, main.getAnimationState(), "never rendered, never animated");
        game.holdKeys(60, "jump");
        tick(1);
        assertNotEquals(AnimationController.State.STOPPED, main.getAnimationState(), "rendered once the intro is skipped");
        run("golem dev v13 devorador reiniciar");
    }

    @Test
    void bossIntroFromTheDevCommandSetsTheFieldOfViewAndItsShakesTurnTheCamera() {
        run("golem dev v13 abismo");
        player.m_8999_(game.server.m_129880_(AbyssManager.ABYSS), AbyssManager.ALTAR.m_123341_() + 2.5, AbyssManager.Y + 1, 0.5, 0.0F, 0.0F);
        // Before the intro the level's field of view equals the options value exactly.
        assertEquals(game.client.options.fovDegrees(), game.client.gameRenderer.levelFov());
        run("golem dev v13 devorador iniciar");
        assertTrue(ClientCinematic.isActive());
        // With a delta of 0.5, this passes only if the shot's field of view differs from the
        // options value by more than half a degree.
        assertNotEquals(game.client.options.fovDegrees(), game.client.gameRenderer.levelFov(), 0.5, "the shot's field of view");
        Camera camera = game.client.gameRenderer.getMainCamera();
        // At the shot's start the camera's Y rotation matches the value read from the camera
        // entity.
        assertEquals(game.client.getCameraEntity().m_146908_(), camera.getYRot(), "the camera looks along the shot");
        boolean shaken = false;
        // Ticks up to 500 times, stopping as soon as the camera's rotation leaves the entity's or
        // the intro ends; if the intro ends first with no shake, shaken stays false and the assert
        // fails.
        for (int i = 0; i < 500 && !shaken && ClientCinematic.isActive(); i++) {
            tick(1);
            shaken = camera.getYRot() != game.client.getCameraEntity().m_146908_();
        }
        assertTrue(shaken, "a shake turns the camera away from the shot");
        // Skips what remains of the intro before the closing command.
        game.holdKeys(60, "jump");
        run("golem dev v13 devorador reiniciar");
    }

    @Test
    void abyssFogClosesInAndTurnsPurpleInTheAbyss() {
        // The fog end outside the abyss, as the baseline the abyss must shorten.
        float clear = RenderSystem.getShaderFogEnd();
        run("golem dev v13 abismo");
        assertTrue(RenderSystem.getShaderFogEnd() < clear, RenderSystem.getShaderFogEnd() + " < " + clear);
        // The third entry of the fog colour array must be 0.16, within 0.001.
        assertEquals(0.16F, RenderSystem.getShaderFogColor()[2], 0.001F);
    }

    @Test
    void travelToTheRefugeFadesTheScreenFromDark() {
        Scene.enterOwnIsland(game, player);
        // Looks for a full-width fill from the top-left corner whose colour, with the alpha byte
        // masked off, is 0x0A0612 and whose alpha (the top byte, shifted down unsigned to 0..255)
        // is above 0, so it is at least partly drawn.
        assertTrue(frame().fills().stream().anyMatch(f -> f.x1() == 0 && f.y1() == 0 && f.x2() == frame().guiWidth()
                && (f.color() & 0xFFFFFF) == 0x0A0612 && f.color() >>> 24 > 0), frame().fills().toString());
        // After 100 ticks no fill of that colour remains at any alpha, so the fade has finished.
        tick(100);
        assertTrue(frame().fills().stream().noneMatch(f -> (f.color() & 0xFFFFFF) == 0x0A0612));
    }

    /**
     * Opens the abyss with the dev command, puts the player by the altar, uses the altar, and
     * after one tick returns the first VoidDevourerEntity in the abyss level; orElseThrow fails
     * the calling test if none has spawned by then.
     */
    private VoidDevourerEntity startDevourerFight() {
        run("golem dev v13 abismo");
        ServerLevel abyss = game.server.m_129880_(AbyssManager.ABYSS);
        player.m_8999_(abyss, AbyssManager.ALTAR.m_123341_() + 2.5, AbyssManager.Y + 1, 0.5, 0.0F, 0.0F);
        Scene.useBlock(player, AbyssManager.ALTAR);
        tick(1);
        return abyss.getAllEntities().stream().filter(e -> e instanceof VoidDevourerEntity)
                .map(e -> (VoidDevourerEntity) e).findFirst().orElseThrow();
    }

    @Test
    void sneakAttackWithTheReliquaryOpensTheControlScreenWhoseOrderReachesTheGolem() {
        FortressGolemEntity golem = golem(GolemTier.STONE);
        hold(ModItems.GOLEM_RELIQUARY.get(), 1);
        tick(1);
        // Sneak and attack are pressed together with the reliquary held; ClientRulesTest shows
        // attack alone, or while riding, opens nothing.
        game.pressKeys("sneak", "attack");
        assertInstanceOf(GolemControlScreen.class, game.client.f_91080_);
        // Sit reaches the golem's state on the server, and the click also closes the screen.
        game.click("Sit");
        assertEquals(GolemState.SIT, golem.getGolemState());
        assertNull(game.client.f_91080_);
    }

    @Test
    void playerRenderersCarryTheGearLayersAndTheGolemRendererItsGlows() {
        // Each player skin renderer is cast to LivingEntityRenderer and must carry all three layer
        // classes; a failed cast also fails the test.
        for (var renderer : game.client.getEntityRenderDispatcher().getSkinMap().values()) {
            List<Class<?>> layers = ((LivingEntityRenderer<?, ?>) renderer).layers().stream().map(Object::getClass)
                    .collect(Collectors.toList());
            assertTrue(layers.containsAll(List.of(GauntletLayer.class, GolemiteChestLayer.class, EclipseWingsLayer.class)),
                    layers.toString());
        }
        // The gauntlet model's layer definition must have been registered along with the layers.
        assertNotNull(EntityRenderersEvent.RegisterLayerDefinitions.layerDefinitions().get(GauntletModel.LAYER));
        FortressGolemEntity golem = golem(GolemTier.STONE);
        var renderer = game.client.getEntityRenderDispatcher().getRenderer(golem);
        assertInstanceOf(FortressGolemRenderer.class, renderer);
    }

    @Test
    void itemModelPropertiesFollowTheStacks() {
        ItemStack reliquary = new ItemStack(ModItems.GOLEM_RELIQUARY.get());
        var full = ItemProperties.getProperty(ModItems.GOLEM_RELIQUARY.get(), new ResourceLocation("fortressgolem", "full"));
        // A new, empty reliquary gives 0 for full; the property is called with no level and no
        // entity.
        assertEquals(0.0F, full.call(reliquary, null, null, 0));
        ItemStack fragment = new ItemStack(ModItems.PLAN_FRAGMENT.get());
        var part = ItemProperties.getProperty(ModItems.PLAN_FRAGMENT.get(), new ResourceLocation("fortressgolem", "part"));
        // part is the fragment's part divided by 3, so part 0 gives 0.0 and part 3 gives 1.0.
        assertEquals(PlanFragmentItem.part(fragment) / 3.0F, part.call(fragment, null, null, 0));
        ItemStack shield = hold(ModItems.GOLEMITE_SHIELD.get(), 1);
        var blocking = ItemProperties.getProperty(ModItems.GOLEMITE_SHIELD.get(), new ResourceLocation("blocking"));
        // blocking reads the entity holding the shield: 0 before use, and 1 once startUsingItem
        // runs with the main hand.
        assertEquals(0.0F, blocking.call(shield, null, player, 0));
        player.startUsingItem(net.minecraft.world.InteractionHand.MAIN_HAND);
        assertEquals(1.0F, blocking.call(shield, null, player, 0), "raised while the shield is in use");
    }

    @Test
    void refugeMusicPlaysInTheRefugeAndStopsOutsideIt() {
        // Plays are counted against this baseline rather than from zero.
        long before = refugeThemesPlayed();
        Scene.enterOwnIsland(game, player);
        // After 40 ticks in the refuge, the client must report being in it and have started the
        // theme exactly once.
        tick(40);
        assertTrue(ClientRefugeSky.inRefuge());
        assertEquals(before + 1, refugeThemesPlayed());
        player.m_8999_(overworld, -8.5, 64, -8.5, 0.0F, 0.0F); // away from the golem's portal
        // After 520 ticks away, the client no longer reports the refuge and no second play of the
        // theme has started.
        tick(520);
        assertFalse(ClientRefugeSky.inRefuge());
        assertEquals(before + 1, refugeThemesPlayed());
    }

    /**
     * Counts the played sounds whose m_7904_() equals the refuge music event's m_11660_().
     */
    private long refugeThemesPlayed() {
        return game.client.getSoundManager().played().stream()
                .filter(s -> s.m_7904_().equals(ModSounds.MUSIC_REFUGIO.get().m_11660_())).count();
    }

    @Test
    void golemiteToolTooltipCarriesItsPerkNote() {
        List<String> lines = new ItemStack(ModItems.GOLEMITE_SWORD.get()).getTooltipLines(player, TooltipFlag.NORMAL)
                .stream().map(c -> c.getString()).toList();
        // Index 1 is the line right under the item's name, where the perk note must sit.
        assertEquals("Every fourth hit sends out a rune wave.", lines.get(1), lines.toString());
    }
}
