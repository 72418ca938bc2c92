/*
 * Checks the limits behind the client features: ability keys that do nothing until the player is
 * mounted, the rider's click throttle, when the reliquary panel may open, which buttons the refuge
 * table and the wing stand leave inactive, the server refusing an unpaid buy sent straight over
 * the channel, and how the config screen validates and saves a value. It reuses ClientScene's
 * golem, rightClick, frameText and toServer helpers, and adds type and box to fill a config field
 * through the real screen.
 */
package com.renmeza.fortressgolem.client;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.renmeza.fortressgolem.config.GolemConfig;
import com.renmeza.fortressgolem.entity.FortressGolemEntity;
import com.renmeza.fortressgolem.entity.GolemTier;
import com.renmeza.fortressgolem.network.ModNetwork;
import com.renmeza.fortressgolem.network.RefugeTableBuyPacket;
import com.renmeza.fortressgolem.network.RiderActionPacket;
import com.renmeza.fortressgolem.network.StormPackets;
import com.renmeza.fortressgolem.registry.ModBlocks;
import com.renmeza.fortressgolem.registry.ModItems;
import com.renmeza.fortressgolem.world.RefugeManager;
import com.renmeza.fortressgolem.world.RefugeUpgrade;
import com.renmeza.fortressgolem.world.Scene;

import java.nio.file.Files;

import net.minecraft.client.gui.components.EditBox;
import net.minecraft.client.gui.components.events.ContainerEventHandler;
import net.minecraft.client.gui.components.events.GuiEventListener;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.fml.loading.StandInModLoader;

import org.junit.jupiter.api.Test;

/** The rules the client jobs rest on: who may act, what is refused, what is kept. */
class ClientRulesTest extends ClientScene {

    @Test
    void riderKeysActOnlyWhileSteeringAndQuickClicksAreThrottled() {
        FortressGolemEntity golem = golem(GolemTier.IRON);
        rightClick(golem, new ItemStack(ModItems.LIGHTNING_TOME.get()));
        // The tome has been given but the player is still on foot, so the key sends no Activate
        // and the storm does not start.
        game.pressKeys("key.fortressgolem.storm");
        assertTrue(toServer(StormPackets.Activate.class).isEmpty(), "not riding: no storm sent");
        assertFalse(golem.isStorming());

        rightClick(golem, ItemStack.f_41583_);
        // Two attacks in one press call fall within four ticks of each other, so only the first
        // reaches the server; the next separate press gets through.
        game.pressKeys("attack", "attack");
        assertEquals(1, toServer(RiderActionPacket.class).size(), "a second click within four ticks is dropped");
        game.pressKeys("attack");
        assertEquals(2, toServer(RiderActionPacket.class).size());

        // Dismounting must also remove the rider panel from the next drawn frame.
        player.stopRiding();
        tick(1);
        assertNull(game.client.f_91074_.m_20202_());
        assertFalse(frameText().contains(GolemTier.IRON.displayName().getString()), "the rider panel is gone");
    }

    @Test
    void reliquaryPanelNeedsSneakingAndNoMount() {
        FortressGolemEntity golem = golem(GolemTier.STONE);
        hold(ModItems.GOLEM_RELIQUARY.get(), 1);
        tick(1);
        // Attack without sneaking leaves no screen open.
        game.pressKeys("attack");
        assertNull(game.client.f_91080_, "without sneaking the attack goes on as usual");

        golem.m_21573_().m_26573_();
        // Forces the mount, so sneak plus attack is tried while riding and must still open
        // nothing.
        player.startRiding(golem, true);
        game.pressKeys("sneak", "attack");
        assertNull(game.client.f_91080_, "not while riding the golem");
    }

    @Test
    void refugeTableOffersNothingUnaffordableAndTheServerRefusesAnUnpaidUpgrade() {
        Scene.freshRefuges(game);
        Scene.enterOwnIsland(game, player);
        ServerLevel refugio = Scene.refugio(game);
        String id = RefugeManager.refugeIdFor(player.m_20148_());
        BlockPos table = player.m_20183_().m_7918_(1, 0, 0);
        refugio.m_7731_(table, ModBlocks.REFUGE_TABLE.get().m_49966_(), 3);
        // No cost items are given in this test, so no upgrade is affordable.
        Scene.useBlock(player, table);
        tick(1);
        assertInstanceOf(RefugeTableScreen.class, game.client.f_91080_);
        // game.click throws IllegalArgumentException because no Build button is active, as the
        // assertion's message states.
        assertThrows(IllegalArgumentException.class, () -> game.click("Build"), "no Build button is active");

        // Sends the buy straight down the channel with EXPAND_1's ordinal, bypassing the screen;
        // the server must still refuse it because the player holds none of the cost.
        ModNetwork.CHANNEL.sendToServer(new RefugeTableBuyPacket(RefugeUpgrade.EXPAND_1.ordinal()));
        assertFalse(RefugeManager.data(refugio).isBuilt(RefugeUpgrade.EXPAND_1.flag(id)), "unpaid");
    }

    @Test
    void wingStandOffersNeitherTheCurrentStyleNorUnpaidUpgrades() {
        BlockPos pos = new BlockPos(2, 64, 0);
        overworld.m_7731_(pos, ModBlocks.WING_STAND.get().m_49966_(), 3);
        hold(ModItems.ECLIPSE_WINGS.get(), 1);
        Scene.useBlock(player, pos);
        player.m_21008_(net.minecraft.world.InteractionHand.MAIN_HAND, ItemStack.f_41583_);
        Scene.useBlock(player, pos);
        tick(1);
        assertInstanceOf(WingStandScreen.class, game.client.f_91080_);
        // Eclipse is the wings' style at this point, so its button is not offered and clicking it
        // throws.
        assertThrows(IllegalArgumentException.class, () -> game.click("Eclipse"));
        // The upgrade is not paid for, so it is not offered either.
        assertThrows(IllegalArgumentException.class, () -> game.click("Upgrade"));
        overworld.m_7731_(pos, net.minecraft.world.level.block.Blocks.f_50016_.m_49966_(), 3);
    }

    @Test
    void configScreenSavesAValidValueToItsFileAndRefusesOneOutOfRange() throws Exception {
        // The current value is kept so finally can restore it and save the file even when an
        // assertion fails.
        int before = GolemConfig.FOLLOW_TELEPORT_DISTANCE.get();
        try {
            // 5 is below the range of 12..512, so Save must leave the value as it was.
            type("Follow teleport distance", "5");
            game.click("Save");
            assertEquals(before, GolemConfig.FOLLOW_TELEPORT_DISTANCE.get(), "below the range of 12..512");

            // type reopens the config screen each time, so this second entry starts from the
            // stored value.
            type("Follow teleport distance", "40");
            game.click("Save");
            // A valid save closes the screen, sets the value to 40 and writes
            // followTeleportDistance = 40 into fortressgolem-common.toml in the config directory.
            assertNull(game.client.f_91080_);
            assertEquals(40, GolemConfig.FOLLOW_TELEPORT_DISTANCE.get());
            assertTrue(Files.readString(StandInModLoader.configDir.resolve("fortressgolem-common.toml"))
                    .contains("followTeleportDistance = 40"));
        } finally {
            // Restores the original value and saves the spec so the file matches it again.
            GolemConfig.FOLLOW_TELEPORT_DISTANCE.set(before);
            GolemConfig.SPEC.save();
        }
    }

    /** Opens the config screen, clicks into the field labelled so, clears it and types the text. */
    private void type(String label, String text) {
        game.openConfigScreen();
        tick(1);
        Screen screen = game.client.f_91080_;
        EditBox box = box(screen, label);
        // Clicks two pixels in from the box's reported position to focus it, then sends key code
        // 259 until the box's text is empty, clearing the old value.
        screen.m_6375_(box.m_252754_() + 2, box.m_252907_() + 2, 0);
        while (!box.m_94155_().isEmpty()) screen.m_7933_(259, 0, 0);
        // Each character goes through the screen, and the box must then hold exactly the text.
        for (char c : text.toCharArray()) screen.m_5534_(c, 0);
        assertEquals(text, box.m_94155_());
    }

    /**
     * Searches the children depth-first for an EditBox whose m_6035_() text equals the label,
     * going into nested containers, and returns the first match; with no match it returns null,
     * and type then fails with a NullPointerException.
     */
    private static EditBox box(ContainerEventHandler parent, String label) {
        for (GuiEventListener child : parent.m_6702_()) {
            if (child instanceof EditBox b && b.m_6035_().getString().equals(label)) return b;
            EditBox inner = child instanceof ContainerEventHandler c ? box(c, label) : null;
            if (inner != null) return inner;
        }
        return null;
    }
}
