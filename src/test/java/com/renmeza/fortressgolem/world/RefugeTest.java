/*
 * Tests the per-player refuge island end to end, acting as a player would. Before each test the
 * refuge record is replaced with an empty one and the player's refuge id is computed. Entering
 * means summoning a golem and walking into its portal, which allocates and builds the island and
 * stores a return point under "fortressgolem"/"Return" in the player's persistent data. Tests then
 * click blocks, run the "refugio" commands or send the table packet, tick the server, and check
 * dimension, position, placed blocks, spawned golems, built flags and inventory counts. Island
 * positions are always checked as offsets from the origin the record returns.
 */
package com.renmeza.fortressgolem.world;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.renmeza.fortressgolem.GameTest;
import com.renmeza.fortressgolem.entity.FortressGolemEntity;
import com.renmeza.fortressgolem.entity.SmithGolemEntity;
import com.renmeza.fortressgolem.registry.ModBlocks;
import com.renmeza.fortressgolem.storage.GolemStorage;

import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.inventory.ChestMenu;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;


import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/** The refuge: the island, the way in and out, the storage, the upgrades. */
class RefugeTest extends GameTest {
    /**
     * Tests both read this record and write into it directly to set up legacy or neighbouring
     * islands before the player enters.
     */
    private RefugeSavedData data;
    private String id;

    @BeforeEach
    void noIslands() {
        data = Scene.freshRefuges(game);
        // Derived from the player's UUID; origin, sky and upgrade flags are all stored under this
        // id, the flags as flag(id).
        id = RefugeManager.refugeIdFor(player.m_20148_());
    }

    /**
     * The origin is read only after the arrival check, since the island exists once the player has
     * gone through.
     */
    private BlockPos enter() {
        FortressGolemEntity golem = Scene.summonGolem(game, player);
        Scene.enterByPortal(game, player, golem);
        assertSame(Scene.refugio(game), player.m_9236_(), "player is in the refuge");
        return data.getOrigin(id);
    }

    private CompoundTag memory() {
        return player.getPersistentData().m_128469_("fortressgolem");
    }

    @Test
    void portalTakesPlayerToOwnBuiltIsland() {
        BlockPos origin = enter();
        assertNotNull(origin);
        // The arrival spot is the bottom centre of the block at offset (0, 1, -9); the exit door
        // sits three blocks further on at -6 and the table two blocks to the side.
        assertEquals(Vec3.m_82539_(origin.m_7918_(0, 1, -9)), player.m_20182_());
        ServerLevel refugio = Scene.refugio(game);
        assertTrue(refugio.m_8055_(origin.m_7918_(0, 1, -6)).m_60713_(ModBlocks.EXIT_DOOR.get()));
        assertTrue(refugio.m_8055_(origin.m_7918_(-2, 1, -9)).m_60713_(ModBlocks.REFUGE_TABLE.get()));
        // The return point records the dimension the player came from, here the overworld.
        assertEquals("minecraft:overworld", memory().m_128469_("Return").m_128461_("Dim"));
    }

    @Test
    void exitDoorBringsPlayerBackToReturnPointWithCooldown() {
        Vec3 before = player.m_20182_();
        BlockPos origin = enter();
        // The return point is read before leaving because using the door spends it, as asserted
        // below.
        Vec3 stepped = new Vec3(memory().m_128469_("Return").m_128459_("X"),
                memory().m_128469_("Return").m_128459_("Y"), memory().m_128469_("Return").m_128459_("Z"));
        // The door is clicked at y + 2, its upper half, where the island build put its lower half
        // at y + 1.
        Scene.useBlock(player, origin.m_7918_(0, 2, -6)); // the upper half works too
        tick(1);
        assertSame(overworld, player.m_9236_());
        assertEquals(stepped, player.m_20182_());
        // The player walked from their start into the golem's portal, so the return point is near
        // but not equal to the start.
        assertTrue(stepped.m_82554_(before) < 4.0, "return point is where the player left from");
        assertFalse(memory().m_128441_("Return"), "the return point is spent");
        // the golem's portal is still open where the player stands: the cooldown keeps them home a while
        tick(95);
        assertSame(overworld, player.m_9236_());
        tick(10);
        assertSame(Scene.refugio(game), player.m_9236_());
    }

    @Test
    void storageBlockOpensThePlayersGolemStorage() {
        // Five of an item go into slot 0 of the player's golem storage before any block is used,
        // to see them through the menu.
        GolemStorage.of(player).m_6836_(0, new ItemStack(Items.f_42416_, 5));
        BlockPos pos = new BlockPos(30, 70, 30);
        // The storage block is placed in the overworld, not on the island, so it opens the
        // player's storage wherever it stands.
        overworld.m_7731_(pos, ModBlocks.GOLEM_STORAGE.get().m_49966_(), 3);
        Scene.useBlock(player, pos);
        ChestMenu menu = (ChestMenu) player.containerMenu;
        // assertSame: the menu shows the very container that GolemStorage.of returns for this
        // player.
        assertSame(GolemStorage.of(player), menu.m_39261_());
        assertEquals(5, menu.m_39261_().m_8020_(0).m_41613_());
        // The overworld is kept between tests, so the position is reset.
        overworld.m_7731_(pos, net.minecraft.world.level.block.Blocks.f_50016_.m_49966_(), 3);
    }

    @Test
    void buyingTheForgeSpawnsASmithGolem() {
        BlockPos origin = enter();
        // Exactly the forge's cost is given, as copies of each cost stack, so the zero counts
        // checked afterwards prove all of it was taken.
        for (ItemStack cost : RefugeUpgrade.FORGE.cost()) player.m_150109_().m_36054_(cost.m_41777_());
        run("refugio mejorar forja");
        assertTrue(data.isBuilt(RefugeUpgrade.FORGE.flag(id)));
        BlockPos at = RefugeBuilder.smithPos(origin);
        // Exactly one smith within two blocks of smithPos, not one per call or none.
        assertEquals(1, Scene.refugio(game).m_6443_(SmithGolemEntity.class, new AABB(at).m_82400_(2), e -> true).size());
        for (ItemStack cost : RefugeUpgrade.FORGE.cost()) assertEquals(0, player.m_150109_().m_18947_(cost.m_41720_()));
    }

    @Test
    void firstOwnerInheritsTheLegacySharedIslandAndPendingMigrationsRun() {
        // Builds the legacy state: a shared island allocated and built with a night sky, plus this
        // player's forge and farm flags set with no smith or farm chest ever placed.
        data.getOrAllocateOrigin(RefugeManager.SHARED_ID, true);
        data.markBuilt(RefugeManager.SHARED_ID);
        data.setSky(RefugeManager.SHARED_ID, SkyMode.NIGHT);
        data.markBuilt(RefugeUpgrade.FORGE.flag(id)); // bought before the smith existed
        data.markBuilt(RefugeUpgrade.FARM.flag(id));  // and before farms had a chest
        BlockPos origin = enter();
        // The first owner takes over the shared origin. The shared entry is removed, and its sky
        // now belongs to the player's id.
        assertEquals(RefugeManager.SHARED_ORIGIN, origin);
        assertEquals(null, data.getOrigin(RefugeManager.SHARED_ID));
        assertEquals(SkyMode.NIGHT, data.getSky(id));
        ServerLevel refugio = Scene.refugio(game);
        assertTrue(refugio.m_8055_(origin.m_7918_(-2, 1, -9)).m_60713_(ModBlocks.REFUGE_TABLE.get()), "table migration");
        assertTrue(refugio.m_8055_(origin.m_7918_(2, 1, -9)).m_60713_(ModBlocks.GOLEM_STORAGE.get()), "storage migration");
        // No exit door appears at (0, 1, -6): the inherited island is kept as it was, and only the
        // table, storage, smith and farm chest are added.
        assertTrue(refugio.m_8055_(origin.m_7918_(0, 1, -6)).m_60795_(), "an inherited island is not rebuilt");
        assertEquals(1, refugio.m_6443_(SmithGolemEntity.class,
                new AABB(RefugeBuilder.smithPos(origin)).m_82400_(2), e -> true).size(), "smith migration");
        assertTrue(data.isBuilt(id + "/smith"));
        assertTrue(refugio.m_8055_(RefugeBuilder.farmChestPos(origin, 0)).m_60713_(
                net.minecraft.world.level.block.Blocks.f_50087_), "farm chest migration");
    }

    @Test
    void secondOwnerGetsTheNextPlot() {
        // Another owner is allocated first, so this player does not get SHARED_ORIGIN; the
        // expected plot is two steps of 2048 blocks along x from it.
        data.getOrAllocateOrigin("someone-else", false);
        assertEquals(RefugeManager.SHARED_ORIGIN.m_7918_(2 * 2048, 0, 0), enter());
    }

    @Test
    void leavingWithoutAReturnPointGoesToTheBedElseTheSpawn() {
        // A plain teleport skips the portal, so no return point is stored; the door must then fall
        // back to the bed or the world spawn.
        player.m_8999_(Scene.refugio(game), 2048.5, 65, -8.5, 0, 0); // a plain teleport, no return point
        BlockPos origin = data.getOrigin(id);
        assertNotNull(origin, "entering the refuge any way builds the island");
        BlockPos bed = new BlockPos(-3, 64, 3);
        overworld.m_7731_(bed, net.minecraft.world.level.block.Blocks.f_50069_.m_49966_(), 3);
        player.setRespawnPosition(net.minecraft.world.level.Level.f_46428_, bed, 0, false, false);
        try {
            Scene.useBlock(player, origin.m_7918_(0, 1, -6));
            tick(1);
            assertSame(overworld, player.m_9236_());
            // The bed block is at (-3, 64, 3); the player lands at its centre, 9/16 of a block up
            // at 64.5625.
            assertEquals(new Vec3(-2.5, 64.5625, 3.5), player.m_20182_());
            // With the respawn point cleared, the same exit falls back to the world spawn at (0.5,
            // 64, 0.5).
            player.setRespawnPosition(net.minecraft.world.level.Level.f_46428_, null, 0, false, false);
            player.m_8999_(Scene.refugio(game), 2048.5, 65, -8.5, 0, 0);
            Scene.useBlock(player, origin.m_7918_(0, 1, -6));
            tick(1);
            assertSame(overworld, player.m_9236_());
            assertEquals(new Vec3(0.5, 64, 0.5), player.m_20182_());
        } finally {
            // Run even when an assertion fails, since the overworld and its blocks carry over to
            // later tests.
            overworld.m_7731_(bed, net.minecraft.world.level.block.Blocks.f_50016_.m_49966_(), 3);
        }
    }

    @Test
    void exitDoorOutsideTheRefugeDoesNothing() {
        BlockPos pos = new BlockPos(30, 70, 30);
        overworld.m_7731_(pos, ModBlocks.EXIT_DOOR.get().m_49966_(), 3);
        Scene.useBlock(player, pos);
        tick(1);
        assertSame(overworld, player.m_9236_());
        // The door only works inside the refuge; here the player stays at the spawn point where
        // they stood.
        assertEquals(new Vec3(0.5, 64, 0.5), player.m_20182_());
        overworld.m_7731_(pos, net.minecraft.world.level.block.Blocks.f_50016_.m_49966_(), 3);
    }

    @Test
    void returnPointSurvivesDeath() {
        enter();
        // A new player with the same profile, cloned with wasDeath true, models the respawn after
        // death; the return point must be copied over.
        net.minecraft.server.level.ServerPlayer respawned = new net.minecraft.server.level.ServerPlayer(
                game.server, overworld, player.m_36316_());
        net.minecraftforge.common.ForgeHooks.onPlayerClone(respawned, player, true);
        CompoundTag copied = respawned.getPersistentData().m_128469_("fortressgolem");
        assertEquals(memory().m_128469_("Return"), copied.m_128469_("Return"));
    }

    @Test
    void everyUpgradeLineCostsItsItemsAndKeepsItsOrder() {
        BlockPos origin = enter();
        // Lines are walked in this order, and each line until nextUpgrade returns null. An upgrade
        // whose requires lies in a later line fails the check above, so this order is also the one
        // the requirements allow.
        String[] lines = {"jardin", "ampliar", "granja", "forja", "establo", "torre", "muelle"};
        for (String line : lines) {
            RefugeUpgrade next;
            while ((next = RefugeManager.nextUpgrade(data, id, line)) != null) {
                // Every upgrade's prerequisite, if any, is built before it is offered.
                assertTrue(next.requires == null || data.isBuilt(next.requires.flag(id)), next.name());
                for (ItemStack cost : next.cost()) player.m_150109_().m_36054_(cost.m_41777_());
                run("refugio mejorar " + line);
                assertTrue(data.isBuilt(next.flag(id)), next.name());
                for (ItemStack cost : next.cost()) assertEquals(0, player.m_150109_().m_18947_(cost.m_41720_()), next.name());
            }
        }
        // With every upgrade bought the island half-size is 64.
        assertEquals(64, RefugeManager.islandHalf(data, id));
        // Twelve moss golems within 80 blocks at three per farm means four farms were built.
        assertEquals(12, Scene.refugio(game).m_6443_(com.renmeza.fortressgolem.entity.MossGolemEntity.class,
                new AABB(origin).m_82400_(80), e -> true).size(), "three moss golems per farm");
        var adv = game.server.m_129889_().m_136041_(new net.minecraft.resources.ResourceLocation("fortressgolem", "all_upgrades"));
        assertTrue(player.m_8960_().m_135996_(adv).m_8193_());
        // Only messages after this index are read, so earlier upgrade messages do not count.
        int mark = player.getSystemMessages().size();
        run("refugio mejorar granja");
        // Asking past the last step gives exactly one message, the maxed key for that line.
        assertEquals(java.util.List.of("commands.fortressgolem.refuge.maxed.granja"), Scene.keys(player, mark));
    }

    @Test
    void creativeUpgradesAreFreeAndTheTableRefusesAnUpgradeOutOfOrder() {
        enter();
        // Farm 2's cost is given so that a refusal can be told apart from a lack of items: it must
        // stay in the inventory.
        for (ItemStack cost : RefugeUpgrade.FARM_2.cost()) player.m_150109_().m_36054_(cost.m_41777_());
        // the table screen sends the row the player clicked; farm 2 before farm 1 is refused
        com.renmeza.fortressgolem.network.ModNetwork.CHANNEL.sendToServer(
                new com.renmeza.fortressgolem.network.RefugeTableBuyPacket(RefugeUpgrade.FARM_2.ordinal()));
        tick(1);
        assertFalse(data.isBuilt(RefugeUpgrade.FARM_2.flag(id)));
        for (ItemStack cost : RefugeUpgrade.FARM_2.cost()) assertEquals(cost.m_41613_(), player.m_150109_().m_18947_(cost.m_41720_()));
        player.m_150109_().m_6211_();
        // The inventory is empty now, so the command building farm 1 in creative proves it charges
        // nothing; it still builds only the first step.
        player.setGameMode("creative");
        run("refugio mejorar granja");
        assertTrue(data.isBuilt(RefugeUpgrade.FARM.flag(id)));
        assertFalse(data.isBuilt(RefugeUpgrade.FARM_2.flag(id)));
    }
}
