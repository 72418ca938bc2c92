/*
 * Tests mounting the golem and the rider's actions. Right clicks and held keys seat the player,
 * and RiderActionPacket asks the server for a stomp (true) or an attack (false). The server's
 * answers are read back from the channel's handled client-bound deliveries through toClient.
 * Cooldowns are checked against the tier's stomp cooldown and the configured storm duration. The
 * channel history is cleared between steps, so a later lookup sees only the new deliveries.
 */
package com.renmeza.fortressgolem.entity;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.renmeza.fortressgolem.network.ModNetwork;
import com.renmeza.fortressgolem.network.RiderActionPacket;
import com.renmeza.fortressgolem.network.RiderCooldownPacket;
import com.renmeza.fortressgolem.network.StormPackets;
import com.renmeza.fortressgolem.registry.ModItems;

import net.minecraft.world.entity.Mob;
import net.minecraft.world.item.ItemStack;

import org.junit.jupiter.api.Test;

/** Riding, rider attack and stomp; the storm. */
class GolemRiderTest extends GolemTestBase {

    /**
     * Summons a golem of an earned tier and seats the player on it with an empty-hand right click.
     */
    private FortressGolemEntity mounted(GolemTier tier) {
        FortressGolemEntity golem = golemOfTier(tier);
        rightClick(golem, ItemStack.f_41583_);
        return golem;
    }

    @Test
    void emptyHandMountsOwnerAndReportsStompCooldown() {
        FortressGolemEntity golem = mounted(GolemTier.STONE);
        assertSame(golem, player.m_20202_());
        assertSame(player, golem.m_6688_());
        assertTrue(advancementDone("ride"));
        // Mounting alone sends exactly one RiderCooldownPacket; resetGolemScene cleared the
        // channel history before the test, so nothing earlier is counted.
        assertEquals(1, toClient(RiderCooldownPacket.class).size());
    }

    @Test
    void fullHandOrSneakDoesNotMount() {
        FortressGolemEntity golem = summon(null);
        // First a full main hand, then sneaking with an empty one: neither attempt may seat the
        // player or give the golem a passenger.
        rightClick(golem, new ItemStack(net.minecraft.world.item.Items.f_42416_));
        player.setShiftKeyDown(true);
        rightClick(golem, ItemStack.f_41583_);
        assertFalse(player.m_20159_());
        assertFalse(golem.m_20160_());
    }

    @Test
    void useKeyOnTheGolemAheadMountsItAndHoldingForwardSteersIt() {
        FortressGolemEntity golem = golemOfTier(GolemTier.STONE); // three blocks ahead, under the crosshair
        game.pressKeys("use");
        assertSame(golem, player.m_20202_());
        // Twenty ticks of forward must carry the golem past 5.0 on m_20189_ while m_20185_ stays
        // within 0.5 of 0.5, a straight line the way the rider faces.
        game.holdKeys(20, "forward");
        assertTrue(golem.m_20189_() > 5.0, "moved the way its rider looks: " + golem.m_20182_());
        assertEquals(0.5, golem.m_20185_(), 0.5);
    }

    @Test
    void riderStompHitsEnemiesAroundAndStartsCooldown() {
        FortressGolemEntity golem = mounted(GolemTier.STONE);
        // The still zombie stands 2.5 blocks off along m_20185_, within the ring the stomp must
        // strike.
        Mob zombie = hostile(golem.m_20185_() + 2.5, golem.m_20189_());
        float before = zombie.m_21223_();
        ModNetwork.CHANNEL.sendToServer(new RiderActionPacket(true));
        int total = GolemTier.STONE.riderStompCooldown();
        // Index 1 skips the packet sent on mounting; the stomp's own packet must carry the tier's
        // full cooldown.
        RiderCooldownPacket sent = toClient(RiderCooldownPacket.class).get(1);
        assertEquals(total, sent.remaining());
        // Sixteen ticks cover the stomp's wind-up before the damage is checked.
        tick(16);
        assertTrue(zombie.m_21223_() < before, "the stomp lands after its wind-up");

        // Clearing the history makes the empty check below see only what the second request
        // produced.
        ModNetwork.CHANNEL.clearHistory();
        ModNetwork.CHANNEL.sendToServer(new RiderActionPacket(true));
        assertTrue(toClient(RiderCooldownPacket.class).isEmpty(), "no second stomp during the cooldown");
    }

    @Test
    void riderAttackStrikesTheEnemyAhead() {
        FortressGolemEntity golem = mounted(GolemTier.STONE);
        // The player's m_146922_ is set to 0 and the zombie placed 3 blocks along m_20189_, so it
        // is the enemy ahead of the attack.
        player.m_146922_(0.0F);
        Mob zombie = hostile(golem.m_20185_(), golem.m_20189_() + 3.0);
        float before = zombie.m_21223_();
        ModNetwork.CHANNEL.sendToServer(new RiderActionPacket(false));
        tick(1);
        assertTrue(zombie.m_21223_() < before);
    }

    @Test
    void riderActionsNeedToRideTheGolem() {
        FortressGolemEntity golem = summon(null);
        Mob zombie = hostile(golem.m_20185_() + 2.5, golem.m_20189_());
        // Both requests come from a player who is not riding. Sixteen ticks pass so a delayed
        // stomp would show, yet there may be no damage, no cooldown packet and no storm.
        ModNetwork.CHANNEL.sendToServer(new RiderActionPacket(true));
        ModNetwork.CHANNEL.sendToServer(new StormPackets.Activate());
        tick(16);
        assertEquals(zombie.m_21233_(), zombie.m_21223_());
        assertTrue(toClient(RiderCooldownPacket.class).isEmpty());
        assertFalse(golem.isStorming());
    }

    @Test
    void lightningTomeTeachesTheStormThatStrikesEnemies() {
        FortressGolemEntity golem = golemOfTier(GolemTier.IRON);
        ItemStack tome = new ItemStack(ModItems.LIGHTNING_TOME.get());
        rightClick(golem, tome);
        assertTrue(golem.knowsLightning());
        assertTrue(tome.m_41619_());
        assertTrue(advancementDone("storm"));

        // The player mounts again after the tome; the zombie stands 6 blocks off, within the
        // storm's radius.
        rightClick(golem, ItemStack.f_41583_);
        Mob zombie = hostile(golem.m_20185_() + 6.0, golem.m_20189_());
        float before = zombie.m_21223_();
        // Cleared so that index 0 below is the storm's own Cooldown packet.
        ModNetwork.CHANNEL.clearHistory();
        ModNetwork.CHANNEL.sendToServer(new StormPackets.Activate());
        assertTrue(golem.isStorming());
        StormPackets.Cooldown cooldown = toClient(StormPackets.Cooldown.class).get(0);
        int duration = com.renmeza.fortressgolem.config.GolemConfig.seconds(
                com.renmeza.fortressgolem.config.GolemConfig.LIGHTNING_DURATION);
        // readyIn counts the configured duration plus the cooldown: a 200-tick storm with a
        // 600-tick cooldown reports 800.
        assertEquals(duration + cooldown.cooldownTotal(), cooldown.readyIn());
        tick(40);
        assertTrue(zombie.m_21223_() < before, "lightning struck the enemy in the radius");

        // After the full duration the storm must be over, and a new Activate inside the cooldown
        // must leave it off.
        tick(duration);
        assertFalse(golem.isStorming());
        ModNetwork.CHANNEL.sendToServer(new StormPackets.Activate());
        assertFalse(golem.isStorming(), "the storm is on cooldown");
    }

    @Test
    void stormNeedsTheMinimumTier() {
        // summon(null) gives a golem with no earned tier, which must stay below the storm's
        // minimum tier even after it reads the tome.
        FortressGolemEntity golem = summon(null);
        rightClick(golem, new ItemStack(ModItems.LIGHTNING_TOME.get()));
        rightClick(golem, ItemStack.f_41583_);
        ModNetwork.CHANNEL.sendToServer(new StormPackets.Activate());
        assertFalse(golem.isStorming());
    }
}
