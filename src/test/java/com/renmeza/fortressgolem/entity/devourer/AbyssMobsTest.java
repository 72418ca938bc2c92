/*
 * Spawns Abyss mobs straight into the abyss level around the player and steps ticks to check how
 * they behave. A gluttonous larva has to reach the Devourer and heal it by the configured
 * fraction. Void mobs have to take their configured values and hunt the player, never each other.
 * The corrupted echo has to reject hits while it is emerging and strike once it is out.
 */
package com.renmeza.fortressgolem.entity.devourer;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.renmeza.fortressgolem.abyss.AbyssManager;
import com.renmeza.fortressgolem.config.GolemConfig;
import com.renmeza.fortressgolem.registry.ModEntities;

import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.Mob;

import net.minecraft.world.entity.ai.attributes.Attributes;

import org.junit.jupiter.api.Test;

/** The Abyss's mobs, spawned through the level around a player in the arena. */
class AbyssMobsTest extends DevourerScene {

    /**
     * Creates the mob in the abyss level, places it at the given x and z one block above
     * AbyssManager.Y with zero rotation, and adds it to the level. No spawn rules or natural
     * spawning are involved.
     */
    private <T extends Mob> T spawn(EntityType<T> type, double x, double z) {
        T mob = type.m_20615_(abyss);
        mob.m_7678_(x, AbyssManager.Y + 1, z, 0.0F, 0.0F);
        abyss.m_7967_(mob);
        return mob;
    }

    @Test
    void gluttonousLarvaWalksToTheDevourerAndHealsIt() {
        startFight();
        clearWave();
        assertTrue(hit(boss, boss.m_21233_() * 0.2F)); // still above the phase-2 threshold
        float hurt = boss.m_21223_();
        GluttonousLarvaEntity larva = spawn(ModEntities.GLUTTONOUS_LARVA.get(), 0.5, 2.5);
        // The larva counts as done once m_213877_ holds, and it has 400 ticks to get there.
        until(() -> larva.m_213877_(), 400);
        assertTrue(boss.m_21223_() > hurt);
        // The expected value is hurt plus DEVOURER_GLUTTON_HEAL times m_21233_. For example, with
        // 1000 and a config of 0.05, a boss left at 800 by the 20% hit must end at 850.
        assertEquals(hurt + boss.m_21233_() * GolemConfig.DEVOURER_GLUTTON_HEAL.get(), boss.m_21223_(), 0.01);
    }

    @Test
    void hostileMobsTakeTheirConfigAndHuntThePlayerButNotEachOther() {
        abyss = enterArena();
        double x = player.m_20185_(), z = player.m_20189_();
        Mob larva = spawn(ModEntities.VOID_LARVA.get(), x + 4, z);
        Mob brute = spawn(ModEntities.VOID_BRUTE.get(), x - 4, z);
        Mob watcher = spawn(ModEntities.VOID_WATCHER.get(), x, z + 4);
        tick(2);
        assertTrue(Math.abs(larva.m_21233_() - GolemConfig.LARVA_HEALTH.get()) < 0.01);
        assertTrue(Math.abs(brute.m_21233_() - GolemConfig.BRUTE_HEALTH.get()) < 0.01);
        // The brute is hit by a source built from the larva, so the loop below also checks that
        // this hit did not turn the brute against its ally.
        brute.m_6469_(abyss.m_269111_().m_269333_(larva), 1.0F); // a stray hit from an ally
        float max = player.m_21233_();
        // Polls each tick until the player has been hurt, putting m_21223_ back to max every time
        // so the player never dies. It fails after 300 ticks.
        until(() -> {
            boolean hurt = player.m_21223_() < max;
            player.m_21153_(max);
            return hurt;
        }, 300);
        for (Mob mob : new Mob[]{larva, brute, watcher}) {
            // A null target also passes, since a mob may have no target at that moment.
            assertTrue(mob.m_5448_() == null || mob.m_5448_() == player, "void mobs never target one another");
        }
    }

    @Test
    void corruptedEchoRisesUntouchableThenStrikes() {
        abyss = enterArena();
        player.m_21051_(Attributes.f_22276_).m_22100_(200.0); // no death that respawns the player away
        player.m_21153_(200.0F);
        CorruptedEchoEntity echo = spawn(ModEntities.ECHO_CUSTODIAN.get(), player.m_20185_() + 3, player.m_20189_());
        tick(1);
        assertTrue(echo.isEmerging());
        assertFalse(hit(echo, 5.0F));
        // The emerging phase must end within 45 ticks, and after that the same 5.0 hit has to
        // land.
        until(() -> !echo.isEmerging(), 45);
        assertTrue(hit(echo, 5.0F));
        float max = player.m_21233_();
        until(() -> {
            boolean hurt = player.m_21223_() < max;
            player.m_21153_(max);
            return hurt;
        }, 300);
    }
}
