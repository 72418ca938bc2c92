/*
 * Drives the Void Devourer fight through the VoidDevourerEntity states: the intro, WAVE, ASSAULT,
 * COLLAPSE, RISE, STUN and DYING. It also covers phases 2 and 3, the lunar pillar armour, erosion
 * of the arena edge, the rewards and the reset. Most tests begin with DevourerScene.startFight,
 * clear waves with clearWave, jump to states with `golem dev v13 devorador` commands, and step
 * ticks with until. The boolean result of hit is read as whether the hit landed, so the same call
 * checks both damage and immunity.
 */
package com.renmeza.fortressgolem.entity.devourer;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotSame;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.renmeza.fortressgolem.abyss.AbyssArena;
import com.renmeza.fortressgolem.abyss.AbyssManager;
import com.renmeza.fortressgolem.client.cinematic.ClientCinematic;
import com.renmeza.fortressgolem.entity.devourer.VoidDevourerEntity.State;
import com.renmeza.fortressgolem.progress.CustodianBoss;
import com.renmeza.fortressgolem.progress.CustodianProgress;
import com.renmeza.fortressgolem.registry.ModItems;

import java.util.List;

import com.renmeza.fortressgolem.entity.FortressGolemEntity;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.context.UseOnContext;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;
import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.item.Item;

import org.junit.jupiter.api.Test;

/** The Void Devourer fight from its start to its rewards. */
class DevourerFightTest extends DevourerScene {

    @Test
    void introCinematicPlaysOnTheClientThenWaveThenAssault() {
        // The fight is started here by hand instead of through startFight, so the intro is still
        // playing when the cinematic and the camera are checked.
        abyss = enterArena();
        player.setGameMode("creative");
        run("golem dev v13 devorador iniciar");
        boss = com.renmeza.fortressgolem.abyss.DevourerAltarBlockEntity.devourer(abyss);
        assertTrue(ClientCinematic.isActive(), "the `devourer` intro reached the client's player");
        // While the cinematic runs, the client's camera entity from m_91288_ must be something
        // other than the local player.
        assertNotSame(game.client.f_91074_, game.client.m_91288_(), "its camera has taken over");
        assertFalse(hit(boss, 50.0F), "no damage during the intro");
        // INTRO_FULL is the tick limit for the intro to hand over to the first wave.
        until(() -> boss.getState() == State.WAVE, VoidDevourerEntity.INTRO_FULL);
        assertFalse(ClientCinematic.isActive());
        assertSame(game.client.f_91074_, game.client.m_91288_());
        assertEquals(1, boss.getWave());
        assertFalse(boss.waveMobs(abyss).isEmpty());
        assertFalse(hit(boss, 50.0F), "no damage during a wave");
        clearWave();
        assertTrue(hit(boss, 50.0F));
    }

    @Test
    void fullFractureCollapsesTheBodyAndExposesTheCore() {
        startFight();
        clearWave();
        assertFalse(AbyssManager.data(abyss).isDamaged());
        // 30% of m_21233_ is more than the quarter that fills the fracture bar, so getFracture is
        // expected at exactly 1.0.
        hit(boss, boss.m_21233_() * 0.3F); // a quarter of its health fills the bar
        assertEquals(1.0F, boss.getFracture());
        until(() -> boss.getState() == State.COLLAPSE, 400);
        // 31 ticks into the collapse, the CORE part is looked up. orElseThrow fails the test if no
        // CORE part exists.
        tick(31);
        VoidPartEntity core = living(abyss, VoidPartEntity.class).stream()
                .filter(p -> p.kind() == VoidPartEntity.Kind.CORE).findFirst().orElseThrow();
        float before = boss.m_21223_();
        hit(core, 10.0F);
        // A 10.0 hit on the core must take more than 10 from the boss's m_21223_.
        assertTrue(before - boss.m_21223_() > 10.0F, "the exposed core takes the collapse multiplier");
        until(() -> boss.getState() == State.RISE, 200);
        until(() -> boss.getState() == State.WAVE, 100);
        // After the rise, the fight moves on to wave 2 and the fracture bar starts empty again.
        assertEquals(2, boss.getWave());
        assertEquals(0.0F, boss.getFracture());
        assertTrue(AbyssManager.data(abyss).isDamaged(), "the rise broke a bridge or satellite");
    }

    @Test
    void healthThresholdsChangePhaseThroughTheirScene() {
        startFight();
        clearWave();
        // 40% of m_21233_ leaves 60%, which is below the 66% threshold for phase 2.
        hit(boss, boss.m_21233_() * 0.4F); // below 66%
        tick(2);
        assertEquals(2, boss.getPhase());
        assertTrue(ClientCinematic.isActive(), "`devourer_phase2` reached the client");
        until(() -> boss.getState() == State.WAVE, VoidDevourerEntity.PHASE_TICKS + 5);
        assertFalse(ClientCinematic.isActive());
        clearWave();
        // Hits for the current value minus 20% of m_21233_ to leave about 20%, below 33%. For
        // example, with 1000 the boss goes from 600 to 200.
        hit(boss, boss.m_21223_() - boss.m_21233_() * 0.2F); // below 33%
        tick(2);
        assertEquals(3, boss.getPhase());
        assertTrue(ClientCinematic.isActive(), "`devourer_phase3` reached the client");
    }

    @Test
    void lunarPillarsChargedByThePlayerBreakTheArmor() {
        startFight();
        clearWave();
        float before = boss.m_21223_();
        hit(boss, 100.0F);
        // bare is what a 100.0 hit takes without armour, and it is the baseline for the armoured
        // hit below.
        float bare = before - boss.m_21223_();
        run("golem dev v13 devorador coraza");
        assertTrue(boss.hasArmor());
        assertTrue(drawn(Component.m_237115_("hud.fortressgolem.devourer.armor")), "the HUD tells of the armor");
        List<LunarPillarEntity> pillars = living(abyss, LunarPillarEntity.class);
        assertEquals(3, pillars.size());
        before = boss.m_21223_();
        hit(boss, 100.0F);
        // If bare were 100, the armoured hit must take 20 within 0.01.
        assertEquals(bare * 0.2F, before - boss.m_21223_(), 0.01F, "the armor takes 80%");
        for (LunarPillarEntity pillar : pillars) {
            // The player stands one block from each pillar along x for CHARGE_TICKS + 1 ticks,
            // which must charge it. Once all three are charged, the armour and the pillars go one
            // tick later.
            player.m_6021_(pillar.m_20185_() + 1.0, pillar.m_20186_(), pillar.m_20189_());
            tick(LunarPillarEntity.CHARGE_TICKS + 1);
            assertTrue(pillar.isCharged());
        }
        tick(1);
        assertFalse(boss.hasArmor());
        assertTrue(living(abyss, LunarPillarEntity.class).isEmpty());
        assertTrue(ClientCinematic.isActive(), "`devourer_armor` reached the client");
    }

    @Test
    void deathPlaysItsSceneThenRewardsTheFirstKill() {
        startFight();
        clearWave();
        // Even a hit far beyond the boss's health must not kill it at once: the boss enters DYING
        // and stays alive for the death scene.
        hit(boss, 1.0E6F);
        assertEquals(State.DYING, boss.getState());
        assertTrue(boss.m_6084_(), "held at 1 health for the death scene");
        tick(2);
        assertTrue(ClientCinematic.isActive(), "`devourer_death` reached the client");
        // The death scene gets DEATH_TICKS plus 5 ticks to end, and one more tick lets the drops
        // spawn.
        until(() -> !boss.m_6084_(), VoidDevourerEntity.DEATH_TICKS + 5);
        tick(1);
        for (Item item : new Item[]{ModItems.DEVOURER_CORE.get(), ModItems.DEVOURER_ESSENCE.get(),
                ModItems.LUNAR_JUDGEMENT_TOME.get()}) {
            assertTrue(dropped(item), item + " dropped");
        }
        assertTrue(CustodianProgress.get(game.server).hasDefeated(player.m_20148_(), CustodianBoss.VOID));
        assertTrue(advancementDone("devourer"));
        assertTrue(AbyssManager.data(abyss).isRestoring(), "the arena is restored after the fight");
    }

    @Test
    void repeatKillDropsNoFirstKillRewards() {
        // With VOID marked as defeated beforehand, this kill is a repeat, so the core still drops
        // but the essence does not.
        CustodianProgress.get(game.server).setDefeated(player.m_20148_(), CustodianBoss.VOID, true);
        startFight();
        clearWave();
        hit(boss, 1.0E6F);
        until(() -> !boss.m_6084_(), VoidDevourerEntity.DEATH_TICKS + 5);
        tick(1);
        assertTrue(dropped(ModItems.DEVOURER_CORE.get()));
        assertFalse(dropped(ModItems.DEVOURER_ESSENCE.get()));
    }

    @Test
    void emptyArenaResetsTheFightAndRestoresTheArena() {
        startFight();
        clearWave();
        run("golem dev v13 devorador derrumbe");
        until(() -> AbyssManager.data(abyss).isDamaged(), 300);
        // Picks the first template position whose current state passes m_60795_. It is kept as
        // broken so it can be compared after restoring, and orElseThrow fails the test if there is
        // none.
        BlockPos broken = AbyssArena.template().keySet().stream()
                .filter(p -> abyss.m_8055_(p).m_60795_()).findFirst().orElseThrow();
        // Moving the player to the arrival point's x takes them out of the arena.
        player.m_6021_(AbyssManager.arrivalPoint().f_82479_, AbyssManager.Y + 1, 0.5); // leaves the arena
        // Waits 202 ticks with no player in the arena.
        tick(201 + 1);
        // Passes if the boss is either no longer alive or removed.
        assertFalse(boss.m_6084_() && !boss.m_213877_(), "the fight resets without players");
        until(() -> !AbyssManager.data(abyss).isRestoring(), 100);
        // Restoring must bring the broken position back to exactly its template state.
        assertEquals(AbyssArena.template().get(broken), abyss.m_8055_(broken));
    }

    @Test
    void everyPhasesAssaultLandsOnSurvivalPlayers() {
        startFight();
        // Phases 2 and 3 are forced by command, and their scene runs out into a wave. In each
        // phase a survival player standing in front of the body must be hurt within 600 ticks,
        // then goes back to creative so the boss spares them until the next phase.
        for (int phase = 1; phase <= 3; phase++) {
            if (phase > 1) {
                run("golem dev v13 devorador fase " + phase);
                until(() -> boss.getState() == State.WAVE, VoidDevourerEntity.PHASE_TICKS + 5);
            }
            clearWave();
            player.setGameMode("survival");
            player.m_6021_(0.5, AbyssManager.Y + 1, -6.5); // before the body, in reach of its blows
            float max = player.m_21233_();
            until(() -> {
                boolean hurt = player.m_21223_() < max;
                player.m_21153_(max);
                return hurt;
            }, 600);
            player.setGameMode("creative");
        }
        // Forcing phase 1 after phase 3 must stick: five ticks later the boss is in phase 1 and in
        // WAVE.
        run("golem dev v13 devorador fase 1"); // lowering holds: no rise back to the old phase
        tick(5);
        assertEquals(1, boss.getPhase());
        assertEquals(State.WAVE, boss.getState());
    }

    @Test
    void phaseTwoEatsTheArenaEdgeOutsideWaves() {
        startFight();
        clearWave();
        run("golem dev v13 devorador fase 2");
        until(() -> boss.getState() == State.WAVE, VoidDevourerEntity.PHASE_TICKS + 5);
        // edgeRing collects the rim positions between radii 16.4 and 19.0.
        List<BlockPos> rim = AbyssArena.edgeRing(16.4, 19.0); // the rings the six breaks take, outermost first
        // 150 ticks inside a wave must leave every rim block matching its template.
        tick(150);
        assertTrue(rim.stream().allMatch(p -> abyss.m_8055_(p) == AbyssArena.template().get(p)), "not during a wave");
        clearWave();
        // Checks every 20 ticks, up to 15 times (300 ticks), for any rim block that passes
        // m_60795_.
        for (int i = 0; i < 15 && rim.stream().noneMatch(p -> abyss.m_8055_(p).m_60795_()); i++) tick(20);
        assertTrue(rim.stream().anyMatch(p -> abyss.m_8055_(p).m_60795_()));
        assertTrue(AbyssManager.data(abyss).isDamaged());
    }

    @Test
    void playerHitsOnTheGrabbingHandFreeTheGolemAndStunTheBoss() {
        startFight();
        ItemStack core = new ItemStack(ModItems.FORTRESS_CORE.get());
        player.m_21008_(InteractionHand.MAIN_HAND, core);
        BlockPos floor = new BlockPos(-6, AbyssManager.Y, 4);
        // Uses the core on the top face of the floor at (-6, Y, 4) to raise a golem, then waits
        // EMERGE_TOTAL + 1 ticks for it to finish emerging.
        core.useOn(new UseOnContext(player, InteractionHand.MAIN_HAND,
                new BlockHitResult(Vec3.m_82512_(floor), Direction.UP, floor, false)));
        tick(FortressGolemEntity.EMERGE_TOTAL + 1);
        FortressGolemEntity golem = living(abyss, FortressGolemEntity.class).get(0);
        run("golem dev v13 devorador fase 2");
        until(() -> boss.getState() == State.WAVE, VoidDevourerEntity.PHASE_TICKS + 5);
        clearWave();
        VoidPartEntity hand = rightHand();
        // Runs up to 3000 ticks until the right hand grabs. Each tick the golem's health is
        // refilled, it is kept at a fixed spot in the arena, and any wave is cleared.
        for (int i = 0; i < 3000 && !hand.isGrabbing(); i++) {
            golem.m_21153_(golem.m_21233_()); // the player keeps the golem on its feet
            golem.m_6021_(-5.5, AbyssManager.Y + 1, 4.5); // and in the arena, where the grab looks for it
            if (boss.getState() == State.WAVE) clearWave(); // the grab is an assault move
            tick(1);
            hand = rightHand(); // the parts are made anew when the body rises
        }
        assertTrue(hand.isGrabbing());
        tick(25);
        assertTrue(golem.m_20186_() > AbyssManager.Y + 3, "the golem is lifted");
        // Three player hits of 1.0 on the grabbing hand must stun the boss and release the golem.
        for (int i = 0; i < 3; i++) hit(hand, 1.0F);
        tick(1);
        assertEquals(State.STUN, boss.getState());
        assertFalse(hand.isGrabbing());
    }

    /**
     * Finds the current RIGHT_HAND part and throws if none exists, so callers have to ask again
     * after the body rises.
     */
    private VoidPartEntity rightHand() {
        return living(abyss, VoidPartEntity.class).stream()
                .filter(p -> p.kind() == VoidPartEntity.Kind.RIGHT_HAND).findFirst().orElseThrow();
    }

    private boolean dropped(Item item) {
        // Counts only item entities that are not removed and whose stack matches the item.
        return abyss.getAllEntities().stream().anyMatch(e -> e instanceof ItemEntity i && !i.m_213877_()
                && i.m_32055_().m_150930_(item));
    }
}
