/*
 * Exercises the /refugio subcommands against a freshly reset RefugeSavedData. It checks stored
 * island state (sky mode, guests, upgrades, origin) and the chat keys sent to the host and to
 * guests. noIslands runs before each test, so no island exists until Scene.enterOwnIsland builds
 * and enters one. id is the key RefugeManager derives from the player's id. keys() reads the
 * messages after mark and then moves mark to the end, so consecutive calls each see only what the
 * commands in between sent. Tests that need a guest create friend, and it is removed after the
 * test.
 */
package com.renmeza.fortressgolem.command;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.renmeza.fortressgolem.GameTest;
import com.renmeza.fortressgolem.world.RefugeManager;
import com.renmeza.fortressgolem.world.RefugeSavedData;
import com.renmeza.fortressgolem.world.RefugeUpgrade;
import com.renmeza.fortressgolem.world.Scene;
import com.renmeza.fortressgolem.world.SkyMode;
import com.renmeza.fortressgolem.world.VisitPermission;

import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.phys.Vec3;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/** /refugio info, cielo, invitar, invitados, expulsar, visitar, mejorar. */
class RefugeCommandsTest extends GameTest {
    /**
     * Replaced before each test by Scene.freshRefuges, so island state does not carry over.
     */
    private RefugeSavedData data;
    private String id;
    private ServerPlayer friend;
    /**
     * Index into the player's system messages where the next keys() read starts.
     */
    private int mark;

    @BeforeEach
    void noIslands() {
        data = Scene.freshRefuges(game);
        id = RefugeManager.refugeIdFor(player.m_20148_());
    }

    @AfterEach
    void friendLeaves() {
        // Only tests that set friend need this cleanup.
        if (friend != null) game.server.removePlayer(friend);
    }

    private List<String> keys() {
        List<String> k = Scene.keys(player, mark);
        // Advancing the mark lets the next keys() call skip everything already returned.
        mark = player.getSystemMessages().size();
        return k;
    }

    @Test
    void infoListsUpgradesOnOwnIslandAndOthersGetTheTableHint() {
        mark = player.getSystemMessages().size();
        run("refugio");
        // Off the island, info refuses with a single key.
        assertEquals(List.of("commands.fortressgolem.refuge.not_on_island"), keys());
        Scene.enterOwnIsland(game, player);
        mark = player.getSystemMessages().size();
        run("refugio");
        List<String> k = keys();
        assertEquals("commands.fortressgolem.refuge.info_header", k.get(0));
        // One info_todo line per RefugeUpgrade value, since a new island has none built.
        assertEquals(RefugeUpgrade.values().length,
                k.stream().filter(s -> s.equals("commands.fortressgolem.refuge.info_todo")).count());
        assertTrue(k.contains("commands.fortressgolem.refuge.sky_current"));
        // At permission 0 the info output shrinks to a single hint to use the table.
        player.setPermissionLevel(0);
        run("refugio");
        assertEquals(List.of("commands.fortressgolem.refuge.use_table"), keys());
    }

    @Test
    void skyModeIsSetOnOwnIslandOnly() {
        run("refugio cielo noche");
        // Off the island the command sets nothing, so the sky keeps its default.
        assertEquals(SkyMode.DEFAULT, data.getSky(id), "not on the island: nothing set");
        Scene.enterOwnIsland(game, player);
        run("refugio cielo noche");
        assertEquals(SkyMode.NIGHT, data.getSky(id));
        mark = player.getSystemMessages().size();
        run("refugio cielo");
        // With no argument the command reports the current mode by its sky key.
        assertTrue(keys().contains("sky.fortressgolem.noche"));
    }

    @Test
    void inviteListAndExpelAGuest() {
        friend = Scene.friend(game, "Friend");
        mark = player.getSystemMessages().size();
        run("refugio invitar Friend");
        // Inviting fails with no_island until the host has an island.
        assertEquals(List.of("commands.fortressgolem.visit.no_island"), keys(), "no island yet");
        Scene.enterOwnIsland(game, player);
        run("refugio invitar Friend");
        // A bare invite grants VIEW, and adding construir raises the same guest to BUILD.
        assertEquals(VisitPermission.VIEW, data.getGuest(id, friend.m_20148_()));
        assertTrue(Scene.keys(friend, 0).contains("commands.fortressgolem.visit.received"));
        run("refugio invitar Friend construir");
        assertEquals(VisitPermission.BUILD, data.getGuest(id, friend.m_20148_()));
        mark = player.getSystemMessages().size();
        run("refugio invitados");
        // The guest list is checked as raw chat text. The last line is the entry, indented two
        // spaces and holding the name followed by a dash.
        List<String> list = player.getChatLog().subList(player.getChatLog().size() - 2, player.getChatLog().size());
        assertTrue(list.get(1).startsWith("  Friend - "), list.toString());
        // The lower-case name still finds the guest, so expel matches names regardless of case.
        run("refugio expulsar friend");
        assertNull(data.getGuest(id, friend.m_20148_()));
        assertTrue(Scene.keys(friend, 0).contains("commands.fortressgolem.visit.expelled_you"));
        mark = player.getSystemMessages().size();
        // A second expel of the same name reports not_guest because the guest is already gone.
        run("refugio expulsar Friend");
        assertEquals(List.of("commands.fortressgolem.visit.not_guest"), keys());
        // Inviting oneself is refused with its own key, and inviting an unknown name leaves the
        // guest list empty.
        run("refugio invitar Player");
        assertEquals(List.of("commands.fortressgolem.visit.self"), keys());
        run("refugio invitar Nobody");
        assertTrue(data.guests(id).isEmpty());
    }

    @Test
    void visitTakesAGuestToTheHostsIsland() {
        friend = Scene.friend(game, "Friend");
        BlockPos origin = Scene.enterOwnIsland(game, player);
        run("refugio invitar Friend");
        game.server.m_129892_().performPrefixedCommand(
                net.minecraft.commands.CommandSourceStack.forPlayer(friend), "refugio visitar player");
        // The world and position are asserted one tick after the command.
        tick(1);
        assertSame(Scene.refugio(game), friend.m_9236_());
        // The guest lands at the spot offset (0, 1, -9) from the island origin.
        assertEquals(Vec3.m_82539_(origin.m_7918_(0, 1, -9)), friend.m_20182_());
        // visiting again from inside keeps the way home
        game.server.m_129892_().performPrefixedCommand(
                net.minecraft.commands.CommandSourceStack.forPlayer(friend), "refugio visitar Player");
        tick(1);
        // The stored return point must still name the overworld and x = 3.5. This shows the second
        // visit, made from inside the island, did not overwrite it with an island position.
        var ret = friend.getPersistentData().m_128469_("fortressgolem").m_128469_("Return");
        assertEquals("minecraft:overworld", ret.m_128461_("Dim"));
        assertEquals(3.5, ret.m_128459_("X"));
        // not invited by anybody: refused
        ServerPlayer other = Scene.friend(game, "Other");
        // The extra player is removed in finally, so a failing assertion does not leave it on the
        // server.
        try {
            game.server.m_129892_().performPrefixedCommand(
                    net.minecraft.commands.CommandSourceStack.forPlayer(other), "refugio visitar Player");
            tick(1);
            // Without an invitation the player stays in the overworld and receives not_invited.
            assertSame(overworld, other.m_9236_());
            assertTrue(Scene.keys(other, 0).contains("commands.fortressgolem.visit.not_invited"));
        } finally {
            game.server.removePlayer(other);
        }
    }

    @Test
    void upgradeNeedsTheIslandAndItsCost() {
        mark = player.getSystemMessages().size();
        run("refugio mejorar ampliar");
        // Upgrading needs the island first. Once on it, a bare mejorar prints help.
        assertEquals(List.of("commands.fortressgolem.refuge.not_on_island"), keys());
        Scene.enterOwnIsland(game, player);
        mark = player.getSystemMessages().size();
        run("refugio mejorar");
        assertEquals(List.of("commands.fortressgolem.refuge.help"), keys());
        run("refugio mejorar ampliar");
        // Without the items the upgrade is refused and its flag stays unset.
        assertTrue(keys().contains("commands.fortressgolem.refuge.missing_cost"));
        assertFalse(data.isBuilt(RefugeUpgrade.EXPAND_1.flag(id)));
        // Copies of each cost stack are given, so the player holds what EXPAND_1 charges.
        for (ItemStack cost : RefugeUpgrade.EXPAND_1.cost()) player.m_150109_().m_36054_(cost.m_41777_());
        run("refugio mejorar ampliar");
        assertTrue(data.isBuilt(RefugeUpgrade.EXPAND_1.flag(id)));
        // After the first expansion the island's half-width is 48 blocks.
        assertEquals(48, RefugeManager.islandHalf(data, id));
        assertTrue(keys().contains("commands.fortressgolem.refuge.done"));
        // "on the island" reaches 8 blocks past its (now wider) edge
        BlockPos origin = data.getOrigin(id);
        // The reach is 48 + 8 = 56 blocks from the origin. At x + 55.5 the player is inside it, so
        // the change to DAY applies. At x + 57.5 the player is past it, so the NIGHT request is
        // ignored.
        player.m_7678_(origin.m_123341_() + 55.5, origin.m_123342_() + 1, origin.m_123343_() + 0.5, 0, 0);
        run("refugio cielo dia");
        assertEquals(SkyMode.DAY, data.getSky(id));
        player.m_7678_(origin.m_123341_() + 57.5, origin.m_123342_() + 1, origin.m_123343_() + 0.5, 0, 0);
        run("refugio cielo noche");
        assertEquals(SkyMode.DAY, data.getSky(id));
    }

    private List<String> suggest(ServerPlayer who, String line) {
        // Parses the partial line as the given player and returns the text of each Brigadier
        // suggestion for the next argument.
        var dispatcher = game.server.m_129892_().m_82094_();
        var parse = dispatcher.parse(line, net.minecraft.commands.CommandSourceStack.forPlayer(who));
        return dispatcher.getCompletionSuggestions(parse).join().getList().stream()
                .map(com.mojang.brigadier.suggestion.Suggestion::getText).toList();
    }

    @Test
    void expelSuggestsGuestsAndVisitSuggestsInvitingHosts() {
        friend = Scene.friend(game, "Friend");
        Scene.enterOwnIsland(game, player);
        run("refugio invitar Friend");
        // expulsar suggests the host's guests, and visitar suggests hosts who invited the caller.
        // A player with no guests gets no expel suggestions.
        assertEquals(List.of("Friend"), suggest(player, "refugio expulsar "));
        assertEquals(List.of("Player"), suggest(friend, "refugio visitar "));
        assertTrue(suggest(friend, "refugio expulsar ").isEmpty());
    }
}
