/*
 * Drives the /golem progreso command on the shared test server and checks its effects in three
 * places: the server-side CustodianProgress store, ClientProgress, and the translation keys sent
 * back in chat. Most tests first note how many system messages the player already has. They then
 * run a command and read only the keys added after that mark through Scene.keys. progress()
 * fetches the store from game.server on every call instead of holding one.
 */
package com.renmeza.fortressgolem.command;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.renmeza.fortressgolem.GameTest;
import com.renmeza.fortressgolem.client.ClientProgress;
import com.renmeza.fortressgolem.entity.FortressGolemEntity;
import com.renmeza.fortressgolem.progress.CustodianBoss;
import com.renmeza.fortressgolem.progress.CustodianProgress;
import com.renmeza.fortressgolem.world.Scene;

import java.util.List;

import org.junit.jupiter.api.Test;

/** /golem progreso show, set, reset, maldicion. */
class ProgressCommandsTest extends GameTest {

    /**
     * Looked up on each call, so every assertion reads the store the server holds at that moment.
     */
    private CustodianProgress progress() {
        return CustodianProgress.get(game.server);
    }

    @Test
    void showPrintsStageAndDefeatedBosses() {
        progress().setDefeated(player.m_20148_(), CustodianBoss.SHADOW, true);
        // Messages before this index are skipped, so the check sees only what the show command
        // sent.
        int mark = player.getSystemMessages().size();
        run("golem progreso");
        List<String> keys = Scene.keys(player, mark);
        // The header key comes first, and each defeated boss adds its own key. SHADOW was marked
        // above, so it appears, while the undefeated ARCHITECT does not.
        assertEquals("commands.fortressgolem.progress.show", keys.get(0));
        assertTrue(keys.contains("boss.fortressgolem.shadow"), keys.toString());
        assertFalse(keys.contains("boss.fortressgolem.architect"));
        mark = player.getSystemMessages().size();
        run("golem progreso Player");
        // Naming the caller must produce exactly the same key sequence as the bare form.
        assertEquals(keys, Scene.keys(player, mark), "naming oneself shows the same");
    }

    @Test
    void setMarksDefeatedAndRestoredAndSyncsTheClient() {
        // With true the boss is both defeated and restored. The false run below clears the
        // restored flag, and through the sync it also clears the client's defeated view.
        run("golem progreso Player custodian true");
        assertTrue(progress().hasDefeated(player.m_20148_(), CustodianBoss.CUSTODIAN));
        assertTrue(progress().isRestored(player.m_20148_(), CustodianBoss.CUSTODIAN));
        // ClientProgress is read directly, so the command must already have pushed the change to
        // the client side.
        assertTrue(ClientProgress.hasDefeated(CustodianBoss.CUSTODIAN));
        run("golem progreso Player custodian false");
        assertFalse(progress().isRestored(player.m_20148_(), CustodianBoss.CUSTODIAN));
        assertFalse(ClientProgress.hasDefeated(CustodianBoss.CUSTODIAN));
    }

    @Test
    void unknownBossOrPlayerChangesNothing() {
        int mark = player.getSystemMessages().size();
        // An unknown boss name produces only the unknown key. An unknown player name must leave
        // this player's boss mask at zero.
        run("golem progreso Player dragon true");
        assertEquals(List.of("commands.fortressgolem.progress.unknown"), Scene.keys(player, mark));
        run("golem progreso Nobody architect true");
        assertEquals(0, progress().bossMask(player.m_20148_()));
    }

    @Test
    void resetWipesProgress() {
        progress().setDefeated(player.m_20148_(), CustodianBoss.ARCHITECT, true);
        progress().setDefeated(player.m_20148_(), CustodianBoss.VOID, true);
        run("golem progreso Player reiniciar");
        assertEquals(0, progress().bossMask(player.m_20148_()));
        assertEquals(0, progress().stage(player.m_20148_()));
        assertFalse(ClientProgress.hasDefeated(CustodianBoss.ARCHITECT));
    }

    @Test
    void curseArmsOwnGolemsWithin32Blocks() {
        FortressGolemEntity near = Scene.summonGolem(game, player);
        run("golem sit");
        // Moving 40 blocks along x before summoning puts the second golem beyond the 32-block
        // curse radius.
        player.m_7678_(40.5, 64, 0.5, 0, 0);
        FortressGolemEntity far = Scene.summonGolem(game, player);
        run("golem sit");
        // The player returns to the origin, so the near golem is in range and the far one, about
        // 40 blocks away, is not.
        player.m_7678_(0.5, 64, 0.5, 0, 0);
        // checked before the next tick: a golem with nothing unearned drops the mark on its next AI step
        game.server.m_129892_().performPrefixedCommand(
                net.minecraft.commands.CommandSourceStack.forPlayer(player), "golem progreso Player maldicion");
        // Only the golem inside the radius becomes a legacy candidate.
        assertTrue(near.isLegacyCandidate());
        assertFalse(far.isLegacyCandidate());
    }

    @Test
    void progresoNeedsOperatorLevelTwo() {
        // Permission 0 in creative mode shows that game mode alone does not unlock the command,
        // and the boss stays undefeated.
        player.setPermissionLevel(0);
        player.setGameMode("creative");
        run("golem progreso Player architect true");
        assertFalse(progress().hasDefeated(player.m_20148_(), CustodianBoss.ARCHITECT));
    }
}
