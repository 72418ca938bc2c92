/*
 * These tests drive the golem through orders and routines. order sends a control-panel packet to
 * the nearest golem only, and withReliquary puts the reliquary in the player's main hand, without
 * which panel orders are ignored. Each test then checks the golem's state or ticks the world and
 * watches what follows: combat, guarding within a radius, sitting and following, teleporting and
 * changing dimension, chest storage and item collection, and routes marked with the reliquary.
 */
package com.renmeza.fortressgolem.entity;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotSame;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.renmeza.fortressgolem.abyss.AbyssManager;
import com.renmeza.fortressgolem.config.GolemConfig;
import com.renmeza.fortressgolem.network.GolemControlPacket;
import com.renmeza.fortressgolem.network.ModNetwork;
import com.renmeza.fortressgolem.network.RiderActionPacket;
import com.renmeza.fortressgolem.registry.ModItems;
import com.renmeza.fortressgolem.storage.GolemStorage;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;

import org.junit.jupiter.api.Test;

/** Combat AI, orders and routine AI, following, chest, storage, reliquary, panel. */
class GolemOrdersTest extends GolemTestBase {

    private void order(GolemControl.Action action) {
        // The false flag limits the order to the nearest golem;
        // panelOrderForAllReachesEveryGolemNearestOnlyOne sends true to reach all of them.
        ModNetwork.CHANNEL.sendToServer(new GolemControlPacket(action, false));
    }

    private FortressGolemEntity withReliquary(FortressGolemEntity golem) {
        // Only the main hand is set, so the reliquary must stay held there for panel orders to
        // keep working.
        player.m_21008_(net.minecraft.world.InteractionHand.MAIN_HAND, new ItemStack(ModItems.GOLEM_RELIQUARY.get()));
        return golem;
    }

    @Test
    void controlPanelOrdersNeedTheReliquary() {
        FortressGolemEntity golem = summon(null);
        order(GolemControl.Action.SIT);
        assertEquals(GolemState.FOLLOW, golem.getGolemState(), "no reliquary in hand");
        withReliquary(golem);
        order(GolemControl.Action.SIT);
        assertEquals(GolemState.SIT, golem.getGolemState());
        assertTrue(golem.m_21827_());
        order(GolemControl.Action.GUARD);
        assertEquals(GolemState.GUARD, golem.getGolemState());
        // Guarding fixes the guard position at the block the golem stands on when ordered.
        assertEquals(golem.m_20183_(), golem.getGuardPos());
        order(GolemControl.Action.PICKUP_TOGGLE);
        // Item pickup cannot be switched on without a chest to collect into.
        assertFalse(golem.isCollectingItems(), "no chest to collect into");
    }

    @Test
    void panelOrderForAllReachesEveryGolemNearestOnlyOne() {
        FortressGolemEntity first = summon(null);
        first.m_6021_(-6.5, 64, -6.5);
        FortressGolemEntity second = withReliquary(summon(null));
        // The first golem is moved to (-8.5, -8.5), further from the player than the second, so
        // the second is the nearest and the only one that sits.
        first.m_6021_(-8.5, 64, -8.5);
        order(GolemControl.Action.SIT);
        assertEquals(GolemState.SIT, second.getGolemState());
        assertEquals(GolemState.FOLLOW, first.getGolemState(), "only the nearest");
        ModNetwork.CHANNEL.sendToServer(new GolemControlPacket(GolemControl.Action.GUARD, true));
        assertEquals(GolemState.GUARD, first.getGolemState());
        assertEquals(GolemState.GUARD, second.getGolemState());
    }

    @Test
    void attackingGolemKillsAHostileMob() {
        FortressGolemEntity golem = withReliquary(golemOfTier(GolemTier.IRON));
        order(GolemControl.Action.ATTACK);
        // The zombie spawns 7 blocks away, and 300 ticks is enough for the attacking iron golem to
        // kill it.
        Mob zombie = spawn(EntityType.f_20501_, golem.m_20185_() + 7.0, golem.m_20189_());
        tick(300);
        assertFalse(zombie.m_6084_());
    }

    @Test
    void golemInABigFightCallsItsStormAndPillarsItself() {
        FortressGolemEntity golem = withReliquary(golemOfTier(GolemTier.IRON));
        rightClick(golem, new ItemStack(ModItems.LIGHTNING_TOME.get()));
        golem.learnAbility(GolemAbility.PILLAR);
        withReliquary(golem);
        order(GolemControl.Action.ATTACK);
        // Each of the five mobs gets its maximum and current value raised to 200, so the fight
        // lasts long enough for the storm and pillars to trigger.
        for (int k = 0; k < 5; k++) { // tough mobs, as summoned with a raised max health
            Mob mob = hostile(golem.m_20185_() + 6 + k, golem.m_20189_() - 4 + 2 * k);
            mob.m_21051_(net.minecraft.world.entity.ai.attributes.Attributes.f_22276_).m_22100_(200.0);
            mob.m_21153_(200.0F);
        }
        boolean stormed = false;
        long pillars = 0;
        // This runs up to 60 rounds of 10 ticks. The storm is sticky through |= because it may end
        // before the pillars appear, while pillars are recounted on each round.
        for (int i = 0; i < 60 && (!stormed || pillars == 0); i++) {
            tick(10);
            stormed |= golem.isStorming();
            pillars = overworld.getAllEntities().stream().filter(e -> e instanceof GuardianPillarEntity).count();
        }
        assertTrue(stormed, "storm against three or more foes");
        assertTrue(pillars > 0, "pillars against two or more foes");
    }

    @Test
    void guardIgnoresEnemiesOutsideItsRadius() {
        floor(overworld, -12, 40);
        FortressGolemEntity golem = withReliquary(summon(null));
        order(GolemControl.Action.GUARD);
        // The far mob stands GUARD_RADIUS + 8 blocks away, so after 40 ticks the guard must still
        // have no target.
        Mob far = hostile(golem.m_20185_() + FortressGolemEntity.GUARD_RADIUS + 8.0, golem.m_20189_());
        tick(40);
        assertNull(golem.m_5448_());
        Mob near = hostile(golem.m_20185_() + 6.0, golem.m_20189_());
        tick(60);
        assertTrue(near.m_21223_() < near.m_21233_(), "an enemy inside the radius is fought");
        assertEquals(far.m_21233_(), far.m_21223_());
    }

    @Test
    void sittingGolemStaysWhileFollowerKeepsUp() {
        floor(overworld, -12, 24);
        FortressGolemEntity golem = withReliquary(summon(null));
        order(GolemControl.Action.SIT);
        BlockPos seat = golem.m_20183_();
        // The owner moves about 20 blocks away, but the sitting golem must keep the same block
        // position.
        player.m_6021_(20.5, 64, 20.5);
        tick(60);
        assertEquals(seat, golem.m_20183_());
        order(GolemControl.Action.FOLLOW);
        tick(200);
        // After 200 ticks of following, the golem must be within 10 blocks of its owner.
        assertTrue(golem.m_20270_(player) < 10.0F, "follows its owner");
    }

    @Test
    void farOwnerIsReachedByTeleport() {
        FortressGolemEntity golem = summon(null);
        floor(overworld, 60, 70);
        player.m_6021_(65.5, 64, 65.5);
        // With the owner moved near (65, 65), ten ticks are too few to walk there. Being closer
        // than FOLLOW_TELEPORT_DISTANCE after that time shows the golem teleported.
        tick(10);
        assertTrue(golem.m_20270_(player) < GolemConfig.FOLLOW_TELEPORT_DISTANCE.get());
    }

    @Test
    void golemFollowsItsOwnerIntoAnotherDimension() {
        summon(null);
        ServerLevel abyss = game.server.m_129880_(AbyssManager.ABYSS);
        // The dev command moves the player into the Abyss, and ten ticks later the golem must have
        // left the overworld and reappeared within 12 blocks of its owner.
        run("golem dev v13 abismo");
        assertSame(abyss, player.m_9236_());
        tick(10);
        assertTrue(golems().isEmpty(), "it left the overworld");
        FortressGolemEntity moved = abyss.getAllEntities().stream()
                .filter(e -> e instanceof FortressGolemEntity).map(e -> (FortressGolemEntity) e).findFirst().orElseThrow();
        assertTrue(moved.m_20270_(player) < 12.0F);
    }

    @Test
    void ironStompHealsAlliedGolems() {
        FortressGolemEntity ally = withReliquary(summon(null));
        // The ally sits so it stays where it is put next to the ridden golem.
        order(GolemControl.Action.SIT);
        ally.m_6021_(0.5, 64, -3.5);
        FortressGolemEntity golem = golemOfTier(GolemTier.IRON);
        // Right-clicking with an empty hand mounts the iron golem so the rider action packet
        // applies to it.
        rightClick(golem, ItemStack.f_41583_);
        ally.m_6021_(golem.m_20185_() + 3.0, 64, golem.m_20189_());
        ally.m_21153_(50.0F);
        ModNetwork.CHANNEL.sendToServer(new RiderActionPacket(true));
        // After 16 ticks of the stomp, the ally at 50 must gain exactly STOMP_HEAL_GOLEMS.
        tick(16);
        assertEquals(50.0F + GolemConfig.STOMP_HEAL_GOLEMS.get(), ally.m_21223_(), 0.01);
    }

    @Test
    void chestOpensStorageAndCollectsItems() {
        FortressGolemEntity golem = summon(null);
        // The player's golem storage is cleared first, so later counts and slot 0 start from
        // empty.
        GolemStorage.of(player).m_6211_();
        player.setShiftKeyDown(true);
        // Sneaking with an empty hand opens storage only once the golem has a chest, so no menu
        // opens yet.
        rightClick(golem, ItemStack.f_41583_);
        assertNull(player.containerMenu, "no chest yet");
        player.setShiftKeyDown(false);
        ItemStack chest = new ItemStack(ModItems.GOLEM_STORAGE.get());
        rightClick(golem, chest);
        assertTrue(golem.hasChest());
        assertTrue(chest.m_41619_());
        assertTrue(advancementDone("golem_chest"));

        withReliquary(golem);
        order(GolemControl.Action.PICKUP_TOGGLE);
        assertTrue(golem.isCollectingItems());
        ItemEntity drop = new ItemEntity(overworld, golem.m_20185_() + 3.0, 64.0, golem.m_20189_(), new ItemStack(Items.f_42416_, 5));
        overworld.m_7967_(drop);
        tick(60);
        assertFalse(drop.m_6084_());
        int stored = 0;
        // The five ingots may be split across slots, so every slot is summed.
        for (int i = 0; i < GolemStorage.of(player).m_6643_(); i++) {
            ItemStack s = GolemStorage.of(player).m_8020_(i);
            if (s.m_150930_(Items.f_42416_)) stored += s.m_41613_();
        }
        assertEquals(5, stored);

        player.setShiftKeyDown(true);
        rightClick(golem, ItemStack.f_41583_);
        assertTrue(player.containerMenu instanceof net.minecraft.world.inventory.ChestMenu);
        // The menu is closed so it does not stay open for later tests on the same player.
        player.closeContainer();
    }

    @Test
    void collectOrderFetchesItemsInItsArea() {
        FortressGolemEntity golem = summon(null);
        GolemStorage.of(player).m_6211_();
        rightClick(golem, new ItemStack(ModItems.GOLEM_STORAGE.get()));
        withReliquary(golem);
        order(GolemControl.Action.COLLECT);
        assertEquals(GolemState.COLLECT, golem.getGolemState());
        // The item is placed well away from the golem at (10.5, 64, -8.5), so it is only picked up
        // if the collecting golem walks over to it.
        ItemEntity drop = new ItemEntity(overworld, 10.5, 64.0, -8.5, new ItemStack(Items.f_42416_, 3));
        overworld.m_7967_(drop);
        tick(200);
        assertFalse(drop.m_6084_(), "the golem walked to the item and stored it");
        // Because storage was cleared, all three ingots land in slot 0.
        assertEquals(3, GolemStorage.of(player).m_8020_(0).m_41613_());
    }

    @Test
    void reliquaryCapturesReleasesAndMarksRoute() {
        FortressGolemEntity golem = golemOfTier(GolemTier.IRON);
        ItemStack reliquary = new ItemStack(ModItems.GOLEM_RELIQUARY.get());
        // Capturing removes the golem from the world and fills the reliquary.
        rightClick(golem, reliquary);
        assertFalse(golem.m_6084_());
        assertTrue(golems().isEmpty());
        assertTrue(com.renmeza.fortressgolem.item.GolemReliquaryItem.isFull(reliquary));
        assertTrue(advancementDone("reliquary"));

        useOn(reliquary, new BlockPos(-3, 63, -3), Direction.UP);
        FortressGolemEntity released = golems().get(0);
        // Releasing creates a new entity that keeps the stored tier and owner, and it empties the
        // reliquary.
        assertNotSame(golem, released);
        assertEquals(GolemTier.IRON, released.getTier());
        assertEquals(player.m_20148_(), released.m_21805_());
        assertFalse(com.renmeza.fortressgolem.item.GolemReliquaryItem.isFull(reliquary));

        player.setShiftKeyDown(true);
        // Sneaking while using the empty reliquary on blocks marks route points; two marks make
        // the released golem patrol.
        useOn(reliquary, new BlockPos(5, 63, 5), Direction.UP);
        useOn(reliquary, new BlockPos(-5, 63, 5), Direction.UP);
        assertEquals(2, released.getPatrolPoints().size());
        assertTrue(released.isPatrolling());
        assertTrue(advancementDone("patrol"));
    }

    @Test
    void patrollingGuardWalksItsRoute() {
        FortressGolemEntity golem = withReliquary(summon(null));
        player.setShiftKeyDown(true);
        useOn(player.m_21205_(), new BlockPos(8, 63, 8), Direction.UP);
        useOn(player.m_21205_(), new BlockPos(-8, 63, 8), Direction.UP);
        player.setShiftKeyDown(false);
        order(GolemControl.Action.GUARD);
        tick(400);
        // The check passes once the patrol index has advanced, or once the golem's measure from
        // its summon spot (0, 64, 3) exceeds 9.
        assertTrue(golem.getPatrolIndex() > 0 || golem.m_20183_().m_123331_(new BlockPos(0, 64, 3)) > 9,
                "the guard walks toward its route points");
        // CLEAR_ROUTE must leave the golem with no patrol points.
        order(GolemControl.Action.CLEAR_ROUTE);
        assertTrue(golem.getPatrolPoints().isEmpty());
    }
}
