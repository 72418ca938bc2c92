/*
 * Runs the /golem dev v13 subcommands as the operator player and checks the resulting inventory,
 * progress, world blocks or chat. count() totals one item across the player's inventory, and most
 * tests assert exact amounts for each RuneType or PlanType value. The last test shows the dev tree
 * does nothing without operator permission, even in creative mode.
 */
package com.renmeza.fortressgolem.command;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.renmeza.fortressgolem.GameTest;
import com.renmeza.fortressgolem.progress.CustodianBoss;
import com.renmeza.fortressgolem.progress.CustodianProgress;
import com.renmeza.fortressgolem.registry.ModBlocks;
import com.renmeza.fortressgolem.registry.ModItems;
import com.renmeza.fortressgolem.rune.PlanType;
import com.renmeza.fortressgolem.rune.RunePlanItem;
import com.renmeza.fortressgolem.rune.RuneType;

import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.world.item.ItemStack;

import org.junit.jupiter.api.Test;

/** /golem dev v13 (devorador is the Abyss helper's). */
class V13CommandsTest extends GameTest {

    private int count(net.minecraft.world.item.Item item) {
        return player.m_150109_().m_18947_(item);
    }

    @Test
    void runasGivesEightOfEachRune() {
        run("golem dev v13 runas");
        // Each rune type is checked on its own, with its name as the failure message.
        for (RuneType t : RuneType.values()) assertEquals(8, count(t.rune()), t.name());
    }

    @Test
    void esenciasGivesSixteenOfEachEssenceAndBlankRunes() {
        run("golem dev v13 esencias");
        for (RuneType t : RuneType.values()) assertEquals(16, count(t.essence()), t.name());
        assertEquals(16, count(ModItems.BLANK_RUNE.get()));
    }

    @Test
    void planosGivesOnePlanOfEachType() {
        run("golem dev v13 planos");
        for (PlanType p : PlanType.values()) {
            boolean found = false;
            // The plan type is stored on the stack, so every slot is scanned for a RUNE_PLAN
            // carrying the wanted type.
            for (int i = 0; i < player.m_150109_().m_6643_(); i++) {
                ItemStack s = player.m_150109_().m_8020_(i);
                found |= s.m_150930_(ModItems.RUNE_PLAN.get()) && RunePlanItem.plan(s) == p;
            }
            assertTrue(found, p.id);
        }
    }

    @Test
    void estrellaMarksCustodianAndGivesAFreshLunarStar() {
        // The flag is set first so the test can see the command remove it while handing over
        // exactly one lunar star.
        player.getPersistentData().m_128379_("fortressgolem_star_set", true);
        run("golem dev v13 estrella");
        assertTrue(CustodianProgress.get(game.server).hasDefeated(player.m_20148_(), CustodianBoss.CUSTODIAN));
        assertFalse(player.getPersistentData().m_128441_("fortressgolem_star_set"));
        assertEquals(1, count(ModItems.LUNAR_STAR.get()));
    }

    @Test
    void estructuraWithoutTemplateIsRefused() {
        List<String> chat = run("golem dev v13 estructura tower");
        // Without a tower template the command replies in plain chat text rather than a
        // translation key.
        assertTrue(chat.contains("Estructura desconocida: tower"), chat.toString());
    }

    @Test
    void forjaBuildsTheAltarAndUnknownPlanIsRefused() {
        player.m_7678_(-2000.5, 64, -2000.5, 0.0F, 0.0F); // facing south, away from everything else
        run("golem dev v13 forja " + PlanType.values()[0].id);
        // The player at (-2000.5, 64, -2000.5) stands in block (-2001, 64, -2001), so the altar is
        // expected five blocks further along z, at -1996.
        BlockPos altar = new BlockPos(-2001, 64, -1996);
        assertTrue(overworld.m_8055_(altar).m_60713_(ModBlocks.RUNE_FORGE_ALTAR.get()));
        run("golem dev v13 forja nonsense");
        assertTrue(player.getChatLog().stream().anyMatch(l -> l.contains("Plano desconocido")));
    }

    @Test
    void devOutsideOperatorIsRefusedAndDevoradorNeedsTheAbyss() {
        run("golem dev v13 devorador iniciar");
        // Outside the Abyss, devorador answers with a message mentioning it.
        assertTrue(player.getChatLog().stream().anyMatch(l -> l.contains("Abismo")));
        player.setPermissionLevel(0);
        player.setGameMode("creative");
        // At permission 0, even in creative mode, runas gives no runes.
        run("golem dev v13 runas");
        assertEquals(0, count(RuneType.values()[0].rune()));
    }
}
