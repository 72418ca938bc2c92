/*
 * Covers the player-usable blocks of the mod: the runic tablet, wing stand, refuge table, golemite
 * ore, brazier and smelting recipe. It also checks the CustodianProgress store behind them. Most
 * tests place a block at AT, click it through BlockScene's use helper, and then tick so the
 * server's syncs reach the client. The checks then read the server state, ClientProgress or the
 * open client screen. The progress test also round-trips the store through a tag, to prove the
 * saved form keeps every kind of entry.
 */
package com.renmeza.fortressgolem.block;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.renmeza.fortressgolem.client.ClientProgress;
import com.renmeza.fortressgolem.client.RefugeTableScreen;
import com.renmeza.fortressgolem.client.WingStandScreen;
import com.renmeza.fortressgolem.item.WingUpgrades;
import com.renmeza.fortressgolem.network.ModNetwork;
import com.renmeza.fortressgolem.network.WingStandPackets;
import com.renmeza.fortressgolem.progress.CustodianBoss;
import com.renmeza.fortressgolem.progress.CustodianProgress;
import com.renmeza.fortressgolem.registry.ModBlocks;
import com.renmeza.fortressgolem.registry.ModItems;
import com.renmeza.fortressgolem.world.RefugeManager;

import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.item.ItemStack;

import org.junit.jupiter.api.Test;

/** The blocks a player uses, and the progress they record and sync. */
class BlocksTest extends BlockScene {
    /**
     * A fixed spot near the player. BlockScene turns it back to air after each test.
     */
    private static final BlockPos AT = new BlockPos(2, 64, -3);

    /**
     * The progress store is fetched from the server each time, not cached in a field.
     */
    private CustodianProgress progress() {
        return CustodianProgress.get(game.server);
    }

    /**
     * A tablet set to lore 3 must record the lore key tablet_3 for the player, sync it to the
     * client, and send its translated title.
     */
    @Test
    void tabletTeachesItsLoreOnceAndTheClientLearnsIt() {
        place(AT, ModBlocks.RUNIC_TABLET.get().m_49966_().m_61124_(RunicTabletBlock.LORE, 3));
        use(AT);
        tick(1);
        assertTrue(progress().hasLore(player.m_20148_(), "tablet_3"));
        assertTrue(ClientProgress.hasLore("tablet_3"), "synced to the client");
        assertTrue(received("lore.fortressgolem.tablet.3"));
        // The message count taken after the first reading becomes the baseline, so that a second
        // use must add no messages.
        long titles = player.getSystemMessages().size();
        use(AT);
        tick(1);
        assertEquals(titles, player.getSystemMessages().size(), "title and text only the first time");
    }

    /**
     * Records one of each kind of entry: a defeat, a restore, a plan part and a seen cinematic. It
     * then checks the client copy after a tick, and a copy reloaded from the saved tag.
     */
    @Test
    void progressIsSavedAndLoadedAndSyncedOnDefeat() {
        progress().defeat(player, CustodianBoss.ARCHITECT);
        progress().restore(player, CustodianBoss.ARCHITECT);
        progress().addPlanPart(player.m_20148_(), com.renmeza.fortressgolem.rune.PlanType.AXE, 2);
        progress().markCinematicSeen(player.m_20148_(), CustodianBoss.SHADOW);
        // The tick is what carries the server-side changes to ClientProgress.
        tick(1);
        assertTrue(ClientProgress.hasDefeated(CustodianBoss.ARCHITECT) && ClientProgress.isRestored(CustodianBoss.ARCHITECT));
        assertEquals(1, ClientProgress.stage());

        // Saves into a fresh tag and loads a new store from it. Every assertion below reads that
        // copy, not the live one.
        CustodianProgress loaded = CustodianProgress.load(progress().m_7176_(new CompoundTag()));
        assertTrue(loaded.hasDefeated(player.m_20148_(), CustodianBoss.ARCHITECT));
        assertTrue(loaded.isRestored(player.m_20148_(), CustodianBoss.ARCHITECT));
        assertFalse(loaded.hasDefeated(player.m_20148_(), CustodianBoss.SHADOW));
        assertTrue(loaded.hasPlanPart(player.m_20148_(), com.renmeza.fortressgolem.rune.PlanType.AXE, 2));
        assertTrue(loaded.hasSeenCinematic(player.m_20148_(), CustodianBoss.SHADOW));
        // defeat returns whether the defeat is new, so repeating one already recorded gives false.
        assertFalse(progress().defeat(player, CustodianBoss.ARCHITECT), "a second defeat is not new");
    }

    /**
     * Goes through the real client key press rather than the use helper. The wings sit in the off
     * hand while the main hand holds something else, so the stand must take from the off hand.
     */
    @Test
    void wingStandTakesTheWingsFromTheOffHand() {
        BlockPos under = player.m_20183_().m_7495_();
        place(under, ModBlocks.WING_STAND.get());
        hold(net.minecraft.world.item.Items.f_42417_, 1);
        player.m_21008_(net.minecraft.world.InteractionHand.OFF_HAND, new ItemStack(ModItems.ECLIPSE_WINGS.get()));
        // A pitch of 90 looks straight down onto the stand under the player's feet. The tick lets
        // the client aim its crosshair at it before the key press.
        player.m_146926_(90.0F); // the crosshair on the stand
        tick(1);
        game.pressKeys("use");
        assertTrue(((WingStandBlockEntity) overworld.m_7702_(under)).hasWings());
        assertTrue(player.m_21206_().m_41619_());
    }

    /**
     * Walks the stand's full cycle: mounting the wings, opening the preview with an empty hand, a
     * style change packet, a refused and then a paid upgrade, and a sneak-use that hands the wings
     * back. It ends with breaking the stand.
     */
    @Test
    void wingStandMountsRestylesUpgradesAndGivesBack() {
        place(AT, ModBlocks.WING_STAND.get());
        hold(ModItems.ECLIPSE_WINGS.get(), 1);
        use(AT);
        WingStandBlockEntity stand = (WingStandBlockEntity) overworld.m_7702_(AT);
        assertTrue(stand.hasWings());
        use(AT); // empty hand: the preview opens
        tick(1);
        assertTrue(game.client.f_91080_ instanceof WingStandScreen);

        // Style and upgrade requests go from the client over the mod channel. Each needs one tick
        // before the server-side result can be read.
        ModNetwork.CHANNEL.sendToServer(new WingStandPackets.Action(AT, WingStandPackets.STYLE, 2));
        tick(1);
        assertEquals(2, WingUpgrades.style(stand.getWings()));
        ModNetwork.CHANNEL.sendToServer(new WingStandPackets.Action(AT, WingStandPackets.UPGRADE, 0));
        tick(1);
        assertEquals(0, WingUpgrades.level(stand.getWings(), WingUpgrades.Stat.FLAP), "unpaid upgrade refused");
        // Gives the player copies of exactly the level-1 cost for the flap stat, then repeats the
        // same upgrade request.
        for (ItemStack cost : WingUpgrades.cost(WingUpgrades.Stat.FLAP, 1)) player.m_150109_().m_36054_(cost.m_41777_());
        ModNetwork.CHANNEL.sendToServer(new WingStandPackets.Action(AT, WingStandPackets.UPGRADE, 0));
        tick(1);
        assertEquals(1, WingUpgrades.level(stand.getWings(), WingUpgrades.Stat.FLAP));

        player.setShiftKeyDown(true);
        player.m_150109_().m_6211_();
        use(AT);
        player.setShiftKeyDown(false);
        assertFalse(stand.hasWings());
        assertEquals(1, countInInventory(ModItems.ECLIPSE_WINGS.get()));
        use(AT); // mounted again, then the stand is broken: the wings drop
        // Whether the wings end up in the inventory or on the ground, exactly one pair must exist
        // afterwards.
        player.f_8941_.m_9280_(AT);
        assertEquals(1, countOwnedOrLying(ModItems.ECLIPSE_WINGS.get()));
        // Closes the preview so that the next test starts with no open screen.
        game.client.setScreen(null);
    }

    /**
     * The same table refuses in the overworld but opens its screen on the player's own refuge
     * island.
     */
    @Test
    void refugeTableOpensOnlyOnTheOwnIsland() {
        place(AT, ModBlocks.REFUGE_TABLE.get());
        use(AT);
        tick(1);
        assertNull(game.client.f_91080_, "not on the own island");
        var level = game.server.m_129880_(RefugeManager.REFUGIO);
        // Creates or finds this player's island, then moves the player to its arrival point.
        BlockPos origin = RefugeManager.ensureRefuge(level, player.m_20148_());
        net.minecraft.world.phys.Vec3 arrival = RefugeManager.arrivalPoint(origin);
        player.m_8999_(level, arrival.f_82479_, arrival.f_82480_, arrival.f_82481_, 0, 0); // as RefugeTravel.travel leaves them
        tick(1);
        BlockPos at = player.m_20183_().m_7918_(1, 0, 0);
        level.m_7731_(at, ModBlocks.REFUGE_TABLE.get().m_49966_(), 3);
        // Calls the block state's use directly with a top-face hit, because BlockScene's use
        // helper targets the overworld.
        level.m_8055_(at).m_60664_(level, player, net.minecraft.world.InteractionHand.MAIN_HAND,
                new net.minecraft.world.phys.BlockHitResult(net.minecraft.world.phys.Vec3.m_82512_(at),
                        net.minecraft.core.Direction.UP, at, false));
        tick(1);
        // The table sits in the refuge level, which BlockScene's cleanup does not reach, so it is
        // removed here by hand.
        level.m_7731_(at, net.minecraft.world.level.block.Blocks.f_50016_.m_49966_(), 3);
        assertTrue(game.client.f_91080_ instanceof RefugeTableScreen);
        game.client.setScreen(null);
    }

    /**
     * Total experience value of all orbs lying in the overworld.
     */
    private int experienceLying() {
        return overworld.getAllEntities().stream().filter(e -> e instanceof net.minecraft.world.entity.ExperienceOrb)
                .mapToInt(e -> ((net.minecraft.world.entity.ExperienceOrb) e).getValue()).sum();
    }

    /**
     * A bare-hand break of the ore must leave no items and no experience. A golemite pickaxe must
     * yield one raw golemite and 5 to 9 experience. Then a brazier is placed on the spot the ore
     * left empty.
     */
    @Test
    void golemiteOreGivesRawGolemiteAndExperienceToAGolemitePickaxeOnlyAndTheBrazierStands() {
        place(AT, ModBlocks.DEEPSLATE_GOLEMITE_ORE.get());
        player.f_8941_.m_9280_(AT);
        assertTrue(drops().isEmpty() && experienceLying() == 0, "a bare hand gets nothing");
        place(AT, ModBlocks.DEEPSLATE_GOLEMITE_ORE.get());
        hold(ModItems.GOLEMITE_PICKAXE.get(), 1);
        player.f_8941_.m_9280_(AT);
        assertEquals(1, countOwnedOrLying(ModItems.RAW_GOLEMITE.get()));
        int xp = experienceLying();
        assertTrue(xp >= 5 && xp <= 9, "xp " + xp);

        hold(ModItems.RUNIC_BRAZIER.get(), 1);
        // Clicking the top of the block below AT places the held brazier at AT, the spot the ore
        // left empty.
        use(AT.m_7495_());
        assertSame(ModBlocks.RUNIC_BRAZIER.get(), overworld.m_8055_(AT).m_60734_(), "placed by the player");
        place(AT, ModBlocks.RUNIC_BRAZIER.get());
        // The brazier placed directly must have a collision shape other than a full cube.
        assertFalse(overworld.m_8055_(AT).getShape(overworld, AT).equals(net.minecraft.world.phys.shapes.Shapes.m_83144_()));
    }

    @Test
    void rawGolemiteSmeltsIntoAGolemiteIngot() {
        // Asks the server's recipe manager for the smelting recipe matching one raw golemite, then
        // checks what that recipe assembles.
        var raw = new net.minecraft.world.SimpleContainer(new ItemStack(ModItems.RAW_GOLEMITE.get()));
        var recipe = game.server.m_129894_().getRecipeFor(net.minecraft.world.item.crafting.RecipeType.SMELTING, raw, overworld);
        assertTrue(recipe.orElseThrow().m_5874_(raw, null).m_150930_(ModItems.GOLEMITE_INGOT.get()));
    }
}
