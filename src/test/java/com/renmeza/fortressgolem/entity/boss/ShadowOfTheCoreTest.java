/*
 * Tests the Shadow Seal fight. A player whose ARCHITECT defeat is recorded either uses the seal or
 * simply stands near it, and one non-clone ShadowOfTheCoreEntity appears holding a copy of the
 * player's sword and plays its cinematic. The fight then summons a Shadow Golem and, once the boss
 * is shot below half, splits off two clones. Every test builds the same room with sealRoom and
 * reads or changes defeat records through progress(), which returns the server's
 * CustodianProgress.
 */
package com.renmeza.fortressgolem.entity.boss;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.renmeza.fortressgolem.block.BlockScene;
import com.renmeza.fortressgolem.progress.CustodianBoss;
import com.renmeza.fortressgolem.progress.CustodianProgress;
import com.renmeza.fortressgolem.registry.ModBlocks;
import com.renmeza.fortressgolem.registry.ModItems;

import java.util.List;

import net.minecraft.core.BlockPos;

import org.junit.jupiter.api.Test;

/** The Shadow Seal wakes the Shadow of the Core, who copies the player and splits below half. */
class ShadowOfTheCoreTest extends BlockScene {
    /**
     * sealRoom lays a floor of size 10 around this position, places the seal here and puts the
     * player 5.5 blocks away along x, half a block into z.
     */
    private static final BlockPos SEAL = new BlockPos(0, 64, 200);

    private CustodianProgress progress() {
        return CustodianProgress.get(game.server);
    }

    private void sealRoom() {
        floor(SEAL.m_7494_(), 10);
        place(SEAL, ModBlocks.SHADOW_SEAL.get());
        player.m_6021_(SEAL.m_123341_() + 5.5, SEAL.m_123342_() + 1, SEAL.m_123343_() + 0.5);
    }

    /**
     * With false this yields the boss itself, and with true only the echoes it splits into, so
     * each count checks one kind alone.
     */
    private List<ShadowOfTheCoreEntity> shadows(boolean clones) {
        return living(ShadowOfTheCoreEntity.class).stream().filter(s -> s.isClone() == clones).toList();
    }

    @Test
    void sealWakesTheShadowAndTheFightRunsToItsDefeat() {
        sealRoom();
        // Without this record the seal stays locked, which sealIsLockedUntilTheArchitectFalls
        // checks.
        progress().defeat(player, CustodianBoss.ARCHITECT);
        hold(ModItems.GOLEMITE_SWORD.get(), 1);
        use(SEAL);
        assertEquals(1, shadows(false).size());
        ShadowOfTheCoreEntity boss = shadows(false).get(0);
        assertTrue(boss.m_21205_().m_150930_(ModItems.GOLEMITE_SWORD.get()), "it copies the player's weapon");
        // The cinematic is only checked after two ticks have passed, not straight after the use.
        tick(2);
        assertTrue(boss.cinematic().isActive());
        skipCinematic(boss);
        fight(210);
        assertFalse(living(ShadowGolemEntity.class).isEmpty(), "a Shadow Golem is summoned");

        // Each round shoots for 30% of m_21233_ and runs one fight tick. It stops once m_21223_ is
        // below half, or after 200 rounds. If every shot landed in full, two rounds would take it
        // from 100% to 40%.
        for (int i = 0; i < 200 && boss.m_21223_() >= boss.m_21233_() * 0.5F; i++) {
            shoot(boss, boss.m_21233_() * 0.3F);
            fight(1);
        }
        // Two more ticks give the split time to happen before the echoes are counted.
        fight(2);
        assertEquals(2, shadows(true).size(), "below half it splits into two echoes " + boss.m_21223_() + "/" + boss.m_21233_() + " " + overworld.getAllEntities());

        // One kill must remove the echoes too, record the SHADOW defeat and leave exactly one of
        // each reward, with the tome counted as the first-kill reward.
        kill(boss);
        assertTrue(shadows(true).isEmpty());
        assertTrue(progress().hasDefeated(player.m_20148_(), CustodianBoss.SHADOW));
        assertEquals(1, countOwnedOrLying(ModItems.MEMORY_SHARD.get()));
        assertEquals(1, countOwnedOrLying(ModItems.CUSTODIAN_MAP.get()));
        assertEquals(1, countOwnedOrLying(ModItems.ECHO_TOME.get()), "first kill: the tome");
        assertTrue(advancementDone("shadow"));
    }

    @Test
    void sealIsLockedUntilTheArchitectFalls() {
        sealRoom();
        use(SEAL);
        tick(40);
        assertTrue(shadows(false).isEmpty());
    }

    @Test
    void sealWakesTheShadowByItselfForAnEligiblePlayerNearby() {
        sealRoom();
        progress().defeat(player, CustodianBoss.ARCHITECT);
        // Nobody uses the seal here: the ARCHITECT record and the player standing nearby are
        // enough, and the shadow must appear within 21 ticks.
        tick(21);
        assertEquals(1, shadows(false).size());
        ShadowOfTheCoreEntity shadow = shadows(false).get(0);
        tick(1);
        skipCinematic(shadow);
        kill(shadow);
        // Clearing the SHADOW record makes the player eligible again, so if no shadow appears
        // within the next 40 ticks, it is the cooldown that holds it back, not the lock.
        progress().setDefeated(player.m_20148_(), CustodianBoss.SHADOW, false);
        tick(40);
        assertTrue(shadows(false).isEmpty(), "then it waits out its cooldown");
    }
}
