/*
 * Runs the /golem command tree as the player and checks what it does to golems summoned through
 * Scene.summonGolem: order states, attack targets, patrol routes, item pickup, collect sweeps, the
 * help reply and who may use the tree at all. Each test starts with one golem and records mark,
 * the size of the player's system message list, so Scene.keys(player, mark) returns only the reply
 * keys sent after that point. Tests move mark forward before any command whose reply they check on
 * its own.
 */
package com.renmeza.fortressgolem.command;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.renmeza.fortressgolem.GameTest;
import com.renmeza.fortressgolem.entity.FortressGolemEntity;
import com.renmeza.fortressgolem.entity.GolemState;
import com.renmeza.fortressgolem.registry.ModItems;
import com.renmeza.fortressgolem.world.Scene;

import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.monster.Monster;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/** The /golem tree and the command tree resent on a game-mode change. */
class GolemCommandsTest extends GameTest {
    /**
     * The golem summoned before each test; tests that need a second one summon it locally.
     */
    private FortressGolemEntity golem;
    /**
     * The index in the player's system messages where the replies under test begin.
     */
    private int mark;

    @BeforeEach
    void ownGolem() {
        golem = Scene.summonGolem(game, player);
        mark = player.getSystemMessages().size();
    }

    /** Gives the golem its chest as a player does: right-click it holding a Golem Storage. */
    private void giveChest(FortressGolemEntity g) {
        hold(ModItems.GOLEM_STORAGE.get(), 1);
        player.interactOn(g, InteractionHand.MAIN_HAND);
        assertTrue(g.hasChest());
    }

    @Test
    void bareGolemPrintsHelp() {
        // A bare /golem answers with the help key and nothing else.
        run("golem");
        assertEquals(List.of("commands.fortressgolem.help"), Scene.keys(player, mark));
    }

    @Test
    void fromTheConsoleOnlyTheHelpAnswers() {
        // From the console, the bare command succeeds with 1, while an order returns 0 and leaves
        // the golem in FOLLOW.
        var console = net.minecraft.commands.CommandSourceStack.console(game.server, overworld);
        assertEquals(1, game.server.m_129892_().performPrefixedCommand(console, "golem"));
        assertEquals(0, game.server.m_129892_().performPrefixedCommand(console, "golem sit all"));
        assertEquals(GolemState.FOLLOW, golem.getGolemState());
    }

    @Test
    void ordersSetTheNearestGolemsStateAndAllReachesEveryGolem() {
        run("golem sit");
        assertEquals(GolemState.SIT, golem.getGolemState());
        assertTrue(golem.m_21827_(), "sitting");
        // The player moves to x 60.5 and summons a second golem there, which is then the nearest,
        // so guard reaches only it.
        player.m_7678_(60.5, 64, 0.5, 0, 0);
        FortressGolemEntity far = Scene.summonGolem(game, player);
        run("golem guard");
        assertEquals(GolemState.GUARD, far.getGolemState());
        assertEquals(GolemState.SIT, golem.getGolemState(), "only the nearest golem obeys");
        // all reaches every golem, and following also ends the sitting that sit started.
        run("golem follow all");
        assertEquals(GolemState.FOLLOW, golem.getGolemState());
        assertFalse(golem.m_21827_());
        run("golem attack all");
        assertEquals(GolemState.ATTACK, golem.getGolemState());
        assertEquals(GolemState.ATTACK, far.getGolemState());
    }

    @Test
    void attackTargetSetsTheGolemOnItAndRefusesWhatIsNotAlive() {
        // A dropped item is not alive, so naming its id as the target is refused with
        // invalid_target.
        var item = player.drop(new ItemStack(Items.f_42416_), false);
        run("golem attack " + item.m_20148_() + " all");
        assertEquals(List.of("commands.fortressgolem.invalid_target"), Scene.keys(player, mark));
        Monster zombie = EntityType.f_20501_.m_20615_(overworld);
        zombie.m_7678_(5.5, 64, 5.5, 0, 0);
        overworld.m_7967_(zombie);
        // The golem sits first, so the test can see the attack order stand it back up in FOLLOW.
        golem.applyOrder(GolemState.SIT);
        game.server.m_129892_().performPrefixedCommand(
                net.minecraft.commands.CommandSourceStack.forPlayer(player), "golem attack " + zombie.m_20148_());
        assertSame(zombie, golem.m_5448_());
        assertEquals(GolemState.FOLLOW, golem.getGolemState(), "a sitting golem stands up to attack");
        // 200 ticks for the golem to kill the mob.
        tick(200);
        assertFalse(zombie.m_6084_(), "the golem killed it");
    }

    @Test
    void patrolAddListClear() {
        // Positions are floored to block points: 3.5, 2.5 gives (3, 64, 2) and -2.5, -1.5 gives
        // (-3, 64, -2).
        player.m_7678_(3.5, 64, 2.5, 0, 0);
        run("golem patrol add");
        player.m_7678_(-2.5, 64, -1.5, 0, 0);
        run("golem patrol add");
        assertEquals(List.of(new BlockPos(3, 64, 2), new BlockPos(-3, 64, -2)), golem.getPatrolPoints());
        // mark moves forward so only the list's reply is compared.
        mark = player.getSystemMessages().size();
        run("golem patrol list");
        assertEquals(List.of("commands.fortressgolem.patrol.list"), Scene.keys(player, mark));
        run("golem patrol clear");
        assertTrue(golem.getPatrolPoints().isEmpty());
        mark = player.getSystemMessages().size();
        // A bare patrol on an empty route answers patrol.empty.
        run("golem patrol");
        assertEquals(List.of("commands.fortressgolem.patrol.empty"), Scene.keys(player, mark));
    }

    @Test
    void patrolRouteIsCappedAtEightPoints() {
        // Nine adds at x 0.5 through 8.5: the first eight are kept and the ninth is refused with
        // patrol.full.
        for (int i = 0; i < 9; i++) {
            player.m_7678_(i + 0.5, 64, 0.5, 0, 0);
            run("golem patrol add");
        }
        assertEquals(8, golem.getPatrolPoints().size());
        assertTrue(Scene.keys(player, mark).contains("commands.fortressgolem.patrol.full"));
    }

    @Test
    void pickupTogglesOnlyGolemsWithAChest() {
        // Pickup needs a chest, so without one it stays off and needs_chest is sent.
        run("golem pickup on");
        assertFalse(golem.isCollectingItems());
        assertTrue(Scene.keys(player, mark).contains("message.fortressgolem.needs_chest"));
        giveChest(golem);
        run("golem pickup on");
        assertTrue(golem.isCollectingItems());
        // A bare pickup flips the setting each time: on to off, then back to on.
        run("golem pickup");
        assertFalse(golem.isCollectingItems(), "bare pickup toggles");
        run("golem pickup");
        assertTrue(golem.isCollectingItems());
        run("golem pickup off all");
        assertFalse(golem.isCollectingItems());
    }

    @Test
    void collectSweepsAroundThePlayerWithTheRadiusCapped() {
        giveChest(golem);
        // A bare collect sets COLLECT, the default radius of 16 and the player's block as the
        // guard position.
        run("golem collect");
        assertEquals(GolemState.COLLECT, golem.getGolemState());
        assertEquals(16, golem.getCollectRadius(), "config default radius");
        assertEquals(player.m_20183_(), golem.getGuardPos());
        // 100 is accepted but clamped to collect.maxRadius, 32.
        run("golem collect 100");
        assertEquals(32, golem.getCollectRadius(), "capped by collect.maxRadius");
        // 500 is above 128, so the command is refused with a reply naming 128 and the radius stays
        // at 32.
        List<String> chat = run("golem collect 500");
        assertTrue(chat.stream().anyMatch(l -> l.contains("128")), chat.toString());
        assertEquals(32, golem.getCollectRadius(), "past 128 the command is refused");
        // With all, a radius of 8 within the cap is applied as given.
        run("golem collect 8 all");
        assertEquals(8, golem.getCollectRadius());
    }

    @Test
    void playerWithoutGolemsIsTold() {
        // After m_146870_ on the only golem, each command in the list must answer no_golem alone.
        golem.m_146870_();
        for (String cmd : List.of("golem follow", "golem patrol add", "golem patrol clear", "golem pickup", "golem collect")) {
            mark = player.getSystemMessages().size();
            run(cmd);
            assertEquals(List.of("commands.fortressgolem.no_golem"), Scene.keys(player, mark), cmd);
        }
    }

    @Test
    void treeNeedsOperatorOrCreativeAndIsResentOnGameModeChange() {
        // At permission level 0 in survival the order is refused, so the golem stays in FOLLOW.
        player.setPermissionLevel(0);
        run("golem sit");
        assertEquals(GolemState.FOLLOW, golem.getGolemState(), "survival non-operator may not");
        var commands = game.server.m_129892_();
        // Counts the command trees sent to this player, so the game-mode change can be shown to
        // send exactly one more.
        int sent = commands.commandTreesSentTo(player.m_20148_());
        player.setGameMode("creative");
        assertEquals(sent + 1, commands.commandTreesSentTo(player.m_20148_()));
        run("golem sit");
        assertEquals(GolemState.SIT, golem.getGolemState(), "creative may");
    }
}
