/*
 * Tests who may enter and act on another player's island, and how an island's sky mode reaches the
 * client. A second player named Friend joins in some tests and is removed after each one.
 * friendVisits has the host enter their own island, then either invites the friend with a
 * permission word and sends them in with "refugio visitar", or teleports them in uninvited. Tests
 * then break blocks, use doors and items and tick the server to check what the refuge enforces.
 * One test checks a save and load round trip of the refuge record.
 */
package com.renmeza.fortressgolem.world;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.renmeza.fortressgolem.GameTest;
import com.renmeza.fortressgolem.client.ClientRefugeSky;
import com.renmeza.fortressgolem.entity.MossGolemEntity;
import com.renmeza.fortressgolem.registry.ModItems;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.level.block.Blocks;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/** Visitor rules and island sky modes. */
class VisitorsAndSkyTest extends GameTest {
    /**
     * Replaced with an empty record before each test, as in the other refuge tests.
     */
    private RefugeSavedData data;
    private String id;
    /**
     * Set only by tests that add the friend; null otherwise, so friendLeaves removes nobody.
     */
    private ServerPlayer friend;

    @BeforeEach
    void noIslands() {
        data = Scene.freshRefuges(game);
        id = RefugeManager.refugeIdFor(player.m_20148_());
    }

    @AfterEach
    void friendLeaves() {
        if (friend != null) game.server.removePlayer(friend);
    }

    /** The friend, invited with the given word (or not at all), visits the player's island. */
    private BlockPos friendVisits(String permission) {
        // The friend joins the overworld at (3.5, 64, 3.5); tests that expect them sent home check
        // an x of 3.5.
        friend = Scene.friend(game, "Friend");
        BlockPos origin = Scene.enterOwnIsland(game, player);
        if (permission != null) {
            run("refugio invitar Friend " + permission);
            // The visit command runs as the friend, naming the host.
            game.server.m_129892_().performPrefixedCommand(
                    net.minecraft.commands.CommandSourceStack.forPlayer(friend), "refugio visitar Player");
        } else {
            // Uninvited, the friend is put at the bottom centre of offset (0, 1, -9), the same
            // spot the portal gives the owner.
            friend.m_8999_(Scene.refugio(game), origin.m_123341_() + 0.5, origin.m_123342_() + 1, origin.m_123343_() - 8.5, 0, 0);
        }
        tick(1);
        assertSame(Scene.refugio(game), friend.m_9236_());
        return origin;
    }

    @Test
    void viewGuestMayNotBreakButMayLeaveThroughTheExitDoor() {
        BlockPos origin = friendVisits("mirar");
        // The test expects a surface block at this offset of a freshly built island.
        BlockPos grass = origin.m_7918_(5, 0, -10);
        friend.f_8941_.m_9280_(grass);
        assertTrue(Scene.refugio(game).m_8055_(grass).m_60713_(Blocks.f_50440_), "view guest cannot break");
        Scene.useBlock(friend, origin.m_7918_(0, 1, -6));
        tick(1);
        assertSame(overworld, friend.m_9236_(), "the exit door lets a view guest go home");
        assertEquals(3.5, friend.m_20185_());
    }

    @Test
    void viewGuestsUseKeyWithASpawnEggOnTheHostsIslandSpawnsNothing() {
        friend = Scene.friend(game, "Friend");
        friend.m_6021_(-2.5, 64, 0.5);
        Scene.enterOwnIsland(game, friend);
        // Roles swap here: the friend owns the island and lets Player in with "mirar", so Player
        // is the guest holding the egg.
        game.server.m_129892_().performPrefixedCommand(
                net.minecraft.commands.CommandSourceStack.forPlayer(friend), "refugio invitar Player mirar");
        run("refugio visitar Friend");
        assertSame(Scene.refugio(game), player.m_9236_());
        friend.m_6021_(friend.m_20185_() + 4, friend.m_20186_(), friend.m_20189_()); // the host steps aside
        // Permission level 0 makes the guest an ordinary player, so the island's restrictions
        // apply.
        player.setPermissionLevel(0); // no operator, whom no island restricts
        hold(ModItems.MOSS_GOLEM_SPAWN_EGG.get(), 1);
        player.m_146926_(90.0F); // the ground under the guest's feet
        tick(1);
        game.pressKeys("use");
        // The stack count stays at 1 and no moss golem is within eight blocks, so the use was
        // refused before the egg took effect.
        assertEquals(1, player.m_21205_().m_41613_(), "the egg is not used");
        assertTrue(Scene.refugio(game).m_45976_(MossGolemEntity.class, player.m_20191_().m_82400_(8)).isEmpty());
    }

    @Test
    void buildGuestMayBreak() {
        BlockPos origin = friendVisits("construir");
        BlockPos grass = origin.m_7918_(5, 0, -10);
        friend.f_8941_.m_9280_(grass);
        assertTrue(Scene.refugio(game).m_8055_(grass).m_60795_());
    }

    @Test
    void uninvitedVisitorIsSentBackWithin40Ticks() {
        friendVisits(null);
        // One tick past the 40-tick limit the test name sets.
        tick(41);
        assertSame(overworld, friend.m_9236_());
    }

    @Test
    void expelledGuestIsSentBackToWhereTheyCameFrom() {
        friendVisits("mirar");
        run("refugio expulsar Friend");
        // The same 41-tick wait applies after expulsion, and the guest lands at x 3.5, where they
        // joined.
        tick(41);
        assertSame(overworld, friend.m_9236_());
        assertEquals(3.5, friend.m_20185_());
    }

    @Test
    void theGolemPortalLetsInOnlyInvitedFriends() {
        friend = Scene.friend(game, "Friend");
        BlockPos origin = Scene.enterOwnIsland(game, player);
        // The owner leaves through the exit door first, which puts them back into the portal that
        // is still open.
        Scene.useBlock(player, origin.m_7918_(0, 1, -6));
        tick(1);
        player.m_7678_(-5.5, 64, 0.5, 0, 0); // home, and out of the portal still open there
        // The owner's golem is the one found within 16 blocks of the owner.
        var golem = overworld.m_45976_(com.renmeza.fortressgolem.entity.FortressGolemEntity.class,
                player.m_20191_().m_82400_(16)).get(0);
        var box = golem.getPortalEntryBox();
        friend.m_7678_(box.m_82399_().f_82479_, box.f_82289_, box.m_82399_().f_82481_, 0, 0);
        // Five ticks in the open portal without an invitation leave the friend in the overworld.
        tick(5);
        assertSame(overworld, friend.m_9236_(), "not invited: the portal refuses");
        run("refugio invitar Friend");
        // After the invitation the friend, still standing in the portal, is taken in within 45
        // ticks.
        tick(45);
        assertSame(Scene.refugio(game), friend.m_9236_());
        assertEquals(RefugeManager.arrivalPoint(origin), friend.m_20182_(), "the owner's island, not the friend's");
    }

    @Test
    void refugeRecordsSurviveSaveAndLoad() {
        data.getOrAllocateOrigin(id, false);
        data.setSky(id, SkyMode.NIGHT);
        data.setGuest(id, java.util.UUID.randomUUID(), "Friend", VisitPermission.BUILD);
        data.setOwnerName(id, "Player");
        data.markBuilt(id + "/farm");
        // The record is saved into a new tag and loaded back; each field is compared with the
        // original.
        RefugeSavedData loaded = RefugeSavedData.load(data.m_7176_(new net.minecraft.nbt.CompoundTag()));
        assertEquals(data.getOrigin(id), loaded.getOrigin(id));
        assertEquals(SkyMode.NIGHT, loaded.getSky(id));
        assertEquals(data.guests(id), loaded.guests(id));
        assertEquals("Player", loaded.ownerName(id));
        assertTrue(loaded.isBuilt(id + "/farm"));
        // Both records give the same origin for a new id, so the allocation state survives the
        // round trip too.
        assertEquals(data.getOrAllocateOrigin("next", false), loaded.getOrAllocateOrigin("next", false));
    }

    @Test
    void ownerIsNeverRestricted() {
        BlockPos origin = Scene.enterOwnIsland(game, player);
        player.setPermissionLevel(0);
        BlockPos grass = origin.m_7918_(5, 0, -10);
        player.f_8941_.m_9280_(grass);
        assertTrue(Scene.refugio(game).m_8055_(grass).m_60795_());
    }

    @Test
    void theSkyFollowsTheIslandThePlayerStandsOn() {
        BlockPos origin = Scene.enterOwnIsland(game, player);
        run("refugio cielo noche");
        // 120 ticks let the client sky move to the night palette; a star brightness above 0.9
        // marks it.
        tick(120);
        assertTrue(ClientRefugeSky.current().stars() > 0.9F, "night palette: " + ClientRefugeSky.current());
        BlockPos other = data.getOrAllocateOrigin("other-island", false);
        data.setSky("other-island", SkyMode.DAY);
        // No command is run: walking onto another island's origin alone switches the client to
        // that island's day sky.
        player.m_7678_(other.m_123341_() + 0.5, other.m_123342_() + 1, other.m_123343_() + 0.5, 0, 0);
        tick(120);
        assertTrue(ClientRefugeSky.current().stars() < 0.1F, "day palette: " + ClientRefugeSky.current());
    }
}
