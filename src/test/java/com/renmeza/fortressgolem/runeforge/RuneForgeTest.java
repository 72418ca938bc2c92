/*
 * Drives the rune forge altar through a player's clicks in a block scene. setUp lays a floor,
 * places the altar and two rune pillars, clicks the axe plan into the altar and one rune into each
 * pillar, then returns the altar's block entity. Tests then click the altar with an empty hand to
 * start the ritual and tick the world. They check ritual state, inventory counts, drops and the
 * advancement. Each test relies on setUp's click order: plan first, then the rune of pillar A,
 * then that of pillar B.
 */
package com.renmeza.fortressgolem.runeforge;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.renmeza.fortressgolem.block.BlockScene;
import com.renmeza.fortressgolem.registry.ModBlocks;
import com.renmeza.fortressgolem.registry.ModItems;
import com.renmeza.fortressgolem.rune.PlanType;
import com.renmeza.fortressgolem.rune.RunePlanItem;
import com.renmeza.fortressgolem.rune.RuneType;

import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;

import org.junit.jupiter.api.Test;

/** The rune forge ritual with its plan, pillars and runes. */
class RuneForgeTest extends BlockScene {
    /**
     * Every other position and the player's standing spot are offsets from this one, so moving it
     * moves the whole setup.
     */
    private static final BlockPos ALTAR = new BlockPos(40, 64, 0);
    /**
     * The pillars sit at different offsets: three blocks along +x, and three along -x with two
     * along +z.
     */
    private static final BlockPos PILLAR_A = ALTAR.m_7918_(3, 0, 0);
    private static final BlockPos PILLAR_B = ALTAR.m_7918_(-3, 0, 2);

    private RuneForgeAltarBlockEntity setUp(RuneType a, RuneType b) {
        floor(ALTAR, 3);
        // x + 1.5 is the centre of the block next to the altar on +x, so the player stands beside
        // the altar within reach of it and both pillars.
        player.m_6021_(ALTAR.m_123341_() + 1.5, ALTAR.m_123342_(), ALTAR.m_123343_() + 0.5);
        RuneForgeAltarBlockEntity altar = (RuneForgeAltarBlockEntity) place(ALTAR, ModBlocks.RUNE_FORGE_ALTAR.get());
        place(PILLAR_A, ModBlocks.RUNE_PILLAR.get());
        place(PILLAR_B, ModBlocks.RUNE_PILLAR.get());
        // The plan must be in the selected hotbar slot, because the following altar click takes
        // what the main hand holds.
        player.m_150109_().m_6836_(player.m_150109_().selected, RunePlanItem.create(PlanType.AXE));
        use(ALTAR);
        hold(ModItems.RUNES.get(a).get(), 1);
        use(PILLAR_A);
        hold(ModItems.RUNES.get(b).get(), 1);
        use(PILLAR_B);
        return altar;
    }

    /**
     * Three ingots are split over slots 9 and 10 (2 + 1), and slot 11 holds two of a second item,
     * so the ritual has to gather its cost from several slots.
     */
    private void giveMaterials() {
        player.m_150109_().m_6836_(9, new ItemStack(ModItems.GOLEMITE_INGOT.get(), 2));
        player.m_150109_().m_6836_(10, new ItemStack(ModItems.GOLEMITE_INGOT.get(), 1));
        player.m_150109_().m_6836_(11, new ItemStack(Items.f_42416_, 2));
    }

    @Test
    void ritualForgesThePlansItem() {
        RuneForgeAltarBlockEntity altar = setUp(RuneType.STONE, RuneType.LIFE);
        giveMaterials();
        assertFalse(altar.getPlan().m_41619_());
        use(ALTAR); // empty hand: start
        assertTrue(altar.inRitual());
        // Starting the ritual takes both ingot stacks at once, not at the end, so breaking a
        // pillar mid-ritual has something to give back.
        assertEquals(0, countInInventory(ModItems.GOLEMITE_INGOT.get()));
        // mergeEnd() is the tick count of the ritual; one tick more lets it finish and hand over
        // the forged item.
        tick(altar.mergeEnd() + 1);
        assertFalse(altar.inRitual());
        use(ALTAR); // collect
        assertEquals(1, countInInventory(ModItems.GOLEMITE_AXE.get()));
        assertTrue(advancementDone("rune_forge"));
    }

    @Test
    void wrongRunesOrMissingMaterialsDoNotStart() {
        // A frost rune sits in pillar B where the axe plan needs life, so with all materials held
        // the altar still refuses.
        RuneForgeAltarBlockEntity altar = setUp(RuneType.STONE, RuneType.FROST);
        giveMaterials();
        use(ALTAR);
        assertFalse(altar.inRitual());
        // right runes, no materials
        player.m_150109_().m_6836_(player.m_150109_().selected, ItemStack.f_41583_);
        use(PILLAR_B); // takes the frost rune back
        assertTrue(countInInventory(ModItems.RUNES.get(RuneType.FROST).get()) == 1);
        // Clearing the whole inventory also drops the materials, so the second try has the right
        // runes but nothing to pay with.
        player.m_150109_().m_6211_();
        hold(ModItems.RUNES.get(RuneType.LIFE).get(), 1);
        use(PILLAR_B);
        use(ALTAR);
        assertFalse(altar.inRitual());
    }

    @Test
    void breakingAPillarAbortsAndReturnsMaterials() {
        RuneForgeAltarBlockEntity altar = setUp(RuneType.STONE, RuneType.LIFE);
        giveMaterials();
        use(ALTAR);
        assertTrue(altar.inRitual());
        hold(ModItems.GOLEMITE_PICKAXE.get(), 1);
        // The pillar is broken through the player's own game mode handler with the pickaxe held,
        // so drops follow the player's tool.
        player.f_8941_.m_9280_(PILLAR_A);
        // The altar needs one tick to notice the missing pillar and abort.
        tick(1);
        assertFalse(altar.inRitual());
        // All three ingots from giveMaterials come back, counted whether held or lying on the
        // ground.
        assertEquals(3, countOwnedOrLying(ModItems.GOLEMITE_INGOT.get()), "materials given back");
        assertEquals(1, countOwnedOrLying(ModItems.RUNES.get(RuneType.STONE).get()), "the pillar's rune drops");
        assertEquals(1, countOwnedOrLying(ModItems.RUNE_PILLAR.get()), "and the pillar itself, broken with a pickaxe");
    }

    @Test
    void thePlannedAltarShowsItsPanelWhileTheCrosshairIsOnIt() {
        setUp(RuneType.STONE, RuneType.LIFE);
        // The hint is resolved from its translation key, so the check matches the text the client
        // draws in the world.
        String hint = Component.m_237115_("panel.fortressgolem.forge.hint").getString();
        tick(1);
        assertFalse(game.client.font.worldText().contains(hint), "looking ahead, past the altar");
        // Yaw 90 faces -x, toward the altar one block away, and pitch 48 tilts the view down onto
        // it.
        player.m_7678_(player.m_20185_(), player.m_20186_(), player.m_20189_(), 90.0F, 48.0F); // down at the altar
        tick(1);
        assertTrue(game.client.font.worldText().contains(hint), game.client.font.worldText().toString());
    }

    @Test
    void breakingTheAltarDropsItsPlan() {
        setUp(RuneType.STONE, RuneType.LIFE);
        // The plan is still inside the altar from setUp, so it must drop as an item.
        player.f_8941_.m_9280_(ALTAR);
        assertTrue(dropped(ModItems.RUNE_PLAN.get()));
    }
}
