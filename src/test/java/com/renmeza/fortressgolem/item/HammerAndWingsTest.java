/*
 * Checks the star hammer's leap slam and third-hit starfall, and the eclipse wings' flight energy.
 * The wing state is read from the "fortressgolem_eclipse" compound in the player's persistent
 * data; some tests edit that compound and store it back to put the wings in a set state. Tick
 * counts turn into energy counts: gliding costs one per tick by day, flapping and boosting cost
 * more, and night costs nothing. Key tests press the client's key mappings and then count the
 * Action packets the client sends to the server. The after-each step releases keys, takes off the
 * wings and ticks so no flight or key state leaks into the next test.
 */
package com.renmeza.fortressgolem.item;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.renmeza.fortressgolem.config.GolemConfig;
import com.renmeza.fortressgolem.network.ModNetwork;
import com.renmeza.fortressgolem.network.WingsPackets;
import com.renmeza.fortressgolem.registry.ModItems;

import net.minecraft.client.KeyMapping;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.monster.Monster;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.network.NetworkDirection;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

class HammerAndWingsTest extends ItemTestBase {

    /**
     * Runs after each test: releases every key, calls m_36321_ on both the server and client
     * player, empties the chest slot so the wings stop applying, then ticks twice for that to
     * settle.
     */
    @AfterEach
    void land() {
        KeyMapping.releaseAll();
        player.m_36321_();
        game.client.f_91074_.m_36321_();
        player.m_8061_(EquipmentSlot.CHEST, ItemStack.f_41583_);
        tick(2);
    }

    @Test
    void hammerLeapSlamsFoesWithinTheRadiusOnLanding() {
        ItemStack hammer = hold(ModItems.STAR_HAMMER.get(), 1);
        // One mob 3 blocks to the side, inside the slam radius, and one far off at z = 12, outside
        // it.
        Monster near = spawnMob(3.5, 0.5);
        Monster far = spawnMob(0.5, 12.0);
        hammer.use(overworld, player, InteractionHand.MAIN_HAND);
        assertTrue(player.m_20184_().f_82480_ > 0.5, "the hop");
        assertTrue(player.m_36335_().isOnCooldown(ModItems.STAR_HAMMER.get()));
        // The leap costs 2 durability at once, before any landing.
        assertEquals(2, hammer.getDamageValue());
        tick(10);
        // Ten ticks take the player up and back down; the near mob loses exactly the configured
        // slam damage from its 200 health.
        assertEquals(200.0F - GolemConfig.STAR_HAMMER_SLAM_DAMAGE.get().floatValue(), near.m_21223_(), 0.01F);
        assertEquals(200.0F, far.m_21223_());
        assertEquals(0.0F, player.f_19789_, "no fall damage");
        game.pressKeys("use");
        // The durability stays at 2 while the cooldown runs, showing the key press did nothing.
        assertEquals(2, hammer.getDamageValue(), "on cooldown: the use key is refused");
    }

    @Test
    void everyThirdHammerHitCallsStarfallOnFoesAround() {
        hold(ModItems.STAR_HAMMER.get(), 1);
        tick(1);
        Monster target = spawnMob(0.5, 2.0);
        Monster near = spawnMob(1.5, 2.5);
        punch(target);
        punch(target);
        assertEquals(200.0F, near.m_21223_());
        punch(target);
        // The first two hits leave the neighbour at 200; the third drops it to 195, a 5-point
        // starfall.
        assertEquals(195.0F, near.m_21223_(), 0.01F, "5 magic damage on the third hit");
    }

    /**
     * Reads the wing state compound from the player's persistent data.
     */
    private CompoundTag wings() {
        return player.getPersistentData().m_128469_("fortressgolem_eclipse");
    }

    /**
     * Puts on fresh wings, ticks once so they register, and asserts a glide starts; tests build on
     * this gliding state.
     */
    private ItemStack wearWingsAndGlide() {
        ItemStack stack = new ItemStack(ModItems.ECLIPSE_WINGS.get());
        player.m_8061_(EquipmentSlot.CHEST, stack);
        tick(1);
        assertTrue(player.tryToStartFallFlying());
        return stack;
    }

    @Test
    void wingsGlideOnEnergyAndForceATiredLanding() {
        wearWingsAndGlide();
        int max = GolemConfig.seconds(GolemConfig.ECLIPSE_DAY_FLIGHT);
        tick(10);
        // Ten gliding ticks take 10 from a full bar, one point per tick.
        assertEquals(max - 10, wings().m_128451_("Energy"));
        CompoundTag data = wings();
        // Energy is set to 3 and written back, so four more ticks run the bar dry.
        data.m_128405_("Energy", 3);
        player.getPersistentData().m_128365_("fortressgolem_eclipse", data);
        ModNetwork.CHANNEL.clearHistory();
        tick(4);
        assertFalse(player.m_21255_(), "out of energy: landed");
        assertTrue(wings().m_128471_("Tired"));
        assertTrue(hud(6).stream().anyMatch(p -> p.value() == 0), "the HUD shows the empty bar");
        // Once tired, the wings refuse to glide until a quarter of the bar has refilled.
        assertFalse(player.tryToStartFallFlying(), "tired until a quarter is back");
        // Refill per tick is max divided by the recharge ticks, floored at 1; with max 1200 and
        // recharge 600 that is 2 per tick, so a quarter of 300 takes 150 ticks, plus 2 for margin.
        tick(max / 4 / Math.max(1, max / GolemConfig.seconds(GolemConfig.ECLIPSE_RECHARGE)) + 2);
        assertTrue(player.tryToStartFallFlying());
    }

    @Test
    void tiredWingsLowOnEnergyStopAGlideAtOnce() {
        wearWingsAndGlide();
        CompoundTag data = wings();
        data.m_128379_("Tired", true);
        // Tired with 20 below a quarter of the bar, one tick must end the glide although energy
        // remains.
        data.m_128405_("Energy", GolemConfig.seconds(GolemConfig.ECLIPSE_DAY_FLIGHT) / 4 - 20);
        player.getPersistentData().m_128365_("fortressgolem_eclipse", data);
        tick(1);
        assertFalse(player.m_21255_(), "the host ends the glide while energy is left");
    }

    @Test
    void wingsFlyUnlimitedAtNight() {
        long day = overworld.m_46468_();
        // Game time 14000 is night; the finally block restores the earlier day time so later tests
        // are unaffected.
        overworld.m_8615_(14000);
        try {
            wearWingsAndGlide();
            tick(20);
            // After 20 night ticks of gliding the bar is still full.
            assertEquals(GolemConfig.seconds(GolemConfig.ECLIPSE_DAY_FLIGHT), wings().m_128451_("Energy"));
        } finally {
            overworld.m_8615_(day);
        }
    }

    @Test
    void staminaUpgradeRaisesTheFlightBudget() {
        ItemStack stack = new ItemStack(ModItems.ECLIPSE_WINGS.get());
        // Stamina level 2 scales the budget by 1.7, rounded: a 1200 bar would become 2040.
        WingUpgrades.setLevel(stack, WingUpgrades.Stat.STAMINA, 2);
        player.m_8061_(EquipmentSlot.CHEST, stack);
        tick(2);
        assertEquals(Math.round(GolemConfig.seconds(GolemConfig.ECLIPSE_DAY_FLIGHT) * 1.7F), wings().m_128451_("Energy"));
    }

    /**
     * Counts client-to-server wing Action packets of the given kind and value in the current
     * history.
     */
    private int sentToServer(int kind, int value) {
        return (int) ModNetwork.CHANNEL.recentDeliveries().stream()
                .filter(d -> d.direction() == NetworkDirection.PLAY_TO_SERVER && d.message() instanceof WingsPackets.Action a
                        && a.kind() == kind && a.value() == value).count();
    }

    @Test
    void flapKeyDrainsExtraAndSprintBoostSpendsEnergy() {
        wearWingsAndGlide();
        tick(1);
        LocalPlayer local = game.client.f_91074_;
        // The client player must glide too, as only it turns held keys into packets.
        local.startFallFlying();
        ModNetwork.CHANNEL.clearHistory();
        game.client.f_91066_.f_92089_.setDown(true);
        tick(1);
        // Holding the flap key sends exactly one FLAPPING state, not one per tick.
        assertEquals(1, sentToServer(WingsPackets.STATE, WingsPackets.FLAPPING));
        int before = wings().m_128451_("Energy");
        tick(5);
        // Five flapping ticks cost 5 times (1 + flap cost), cut to an int: a flap cost of 0.5
        // gives 7; the assert allows an error of 1.
        int flapCost = (int) (5 * (1 + GolemConfig.ECLIPSE_FLAP_COST.get()));
        assertEquals(before - flapCost, wings().m_128451_("Energy"), 1);
        game.client.f_91066_.f_92089_.setDown(false);
        before = wings().m_128451_("Energy");
        game.client.f_91066_.f_92091_.setDown(true);
        tick(1);
        assertEquals(1, sentToServer(WingsPackets.BOOST, 0));
        // The boost cost is set per second and times 20 gives ticks' worth; the bar ends at or
        // below before minus that cost because gliding drains too.
        int cost = (int) Math.round(GolemConfig.ECLIPSE_BOOST_COST.get() * 20);
        assertTrue(wings().m_128451_("Energy") <= before - cost);
        // BoostEnd stores the game time the boost lasts until, so it lies after the current time.
        assertTrue(wings().m_128454_("BoostEnd") > overworld.m_46467_());
    }

    @Test
    void brakeKeySlowsTheGlideAndCancelsTheFlap() {
        wearWingsAndGlide();
        tick(1);
        LocalPlayer local = game.client.f_91074_;
        local.startFallFlying();
        ModNetwork.CHANNEL.clearHistory();
        // Brake and flap keys are held together to show the brake overrides the flap.
        game.client.f_91066_.f_92090_.setDown(true);
        game.client.f_91066_.f_92089_.setDown(true);
        local.m_20256_(new Vec3(1.0, 0.0, 0.0));
        // A single client tick is enough: one BRAKING state is sent and the x speed falls from 1.0
        // to below 0.9.
        game.clientTick();
        assertEquals(1, sentToServer(WingsPackets.STATE, WingsPackets.BRAKING));
        assertTrue(local.m_20184_().f_82479_ < 0.9);
    }

    @Test
    void wingInputWithoutWingsIsDropped() {
        // The player has no wings on, so both actions must be dropped and no boost cooldown time
        // gets stored.
        EclipseWingsItem.onAction(player, WingsPackets.STATE, WingsPackets.FLAPPING);
        player.startFallFlying();
        EclipseWingsItem.onAction(player, WingsPackets.BOOST, 0);
        assertFalse(wings().m_128441_("NextBoost"));
    }
}
