/*
 * Tests the Memory Altar. A held memento is taken into the altar's offering slot, and after
 * OFFER_TICKS the matching boss is restored for the player. That restore is what lets a summoned
 * golem move up a tier. An offering that restores nothing returns its memento, and breaking the
 * altar mid-offering drops it. An altar refuses non-mementos and holds one offering at a time.
 */
package com.renmeza.fortressgolem.block;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.renmeza.fortressgolem.entity.FortressGolemEntity;
import com.renmeza.fortressgolem.entity.GolemTier;
import com.renmeza.fortressgolem.progress.CustodianBoss;
import com.renmeza.fortressgolem.progress.CustodianProgress;
import com.renmeza.fortressgolem.registry.ModBlocks;
import com.renmeza.fortressgolem.registry.ModItems;

import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.item.Items;

import org.junit.jupiter.api.Test;

/** Offering a boss memento on the Memory Altar restores that boss (the gate of golem upgrades). */
class MemoryAltarTest extends BlockScene {
    /**
     * A fixed spot near the player. BlockScene turns it back to air after each test.
     */
    private static final BlockPos ALTAR = new BlockPos(0, 64, 3);

    /**
     * Summons through play: the fortress core is used on a block next to the player, and after 60
     * ticks exactly one golem must be alive.
     */
    private FortressGolemEntity summonGolem() {
        hold(ModItems.FORTRESS_CORE.get(), 1);
        use(new BlockPos(-3, 63, 0));
        tick(60); // the golem emerges
        List<FortressGolemEntity> golems = living(FortressGolemEntity.class);
        assertEquals(1, golems.size());
        return golems.get(0);
    }

    @Test
    void mementoRestoresItsBossAndOpensTheUpgrade() {
        FortressGolemEntity golem = summonGolem();
        hold(Items.f_41913_, 1);
        // Before the Architect is restored, using this item on the golem must leave it at stone
        // tier.
        player.interactOn(golem, InteractionHand.MAIN_HAND);
        assertEquals(GolemTier.STONE, golem.getTier()); // Architect not restored yet

        MemoryAltarBlockEntity altar = (MemoryAltarBlockEntity) place(ALTAR, ModBlocks.MEMORY_ALTAR.get());
        hold(ModItems.ARCHITECT_PLANS.get(), 1);
        // The plans leave the hand and sit in the altar's offering until the offer time runs out.
        use(ALTAR);
        assertEquals(0, countInInventory(ModItems.ARCHITECT_PLANS.get()));
        assertFalse(altar.getOffering().m_41619_());
        // Two ticks past OFFER_TICKS give the offering time to finish.
        tick(MemoryAltarBlockEntity.OFFER_TICKS + 2);
        assertTrue(CustodianProgress.get(game.server).isRestored(player.m_20148_(), CustodianBoss.ARCHITECT));
        assertTrue(altar.getOffering().m_41619_());
        assertTrue(received("voice.fortressgolem.restore.architect"), "the golem speaks");
        hold(ModItems.ARCHITECT_PLANS.get(), 1);
        use(ALTAR); // a restored boss's memento is not taken again
        // The refused plans stay in hand, so one is still counted.
        assertEquals(1, countInInventory(ModItems.ARCHITECT_PLANS.get()));
        assertTrue(altar.getOffering().m_41619_());

        hold(Items.f_41913_, 1);
        player.interactOn(golem, InteractionHand.MAIN_HAND);
        assertEquals(GolemTier.IRON, golem.getTier());
        // the next gate (Shadow) still holds
        hold(Items.f_41959_, 1);
        player.interactOn(golem, InteractionHand.MAIN_HAND);
        assertEquals(GolemTier.IRON, golem.getTier());
    }

    @Test
    void anOfferingThatRestoresNothingComesBack() {
        BlockPos second = ALTAR.m_7918_(3, 0, 0);
        place(ALTAR, ModBlocks.MEMORY_ALTAR.get());
        place(second, ModBlocks.MEMORY_ALTAR.get());
        hold(ModItems.MEMORY_SHARD.get(), 2);
        use(ALTAR);
        use(second); // both offerings run; only the first restores the Shadow
        assertEquals(0, countInInventory(ModItems.MEMORY_SHARD.get()));
        tick(MemoryAltarBlockEntity.OFFER_TICKS + 2);
        assertTrue(CustodianProgress.get(game.server).isRestored(player.m_20148_(), CustodianBoss.SHADOW));
        assertEquals(1, countInInventory(ModItems.MEMORY_SHARD.get()));
    }

    @Test
    void onlyMementosAreTakenAndOneAtATime() {
        MemoryAltarBlockEntity altar = (MemoryAltarBlockEntity) place(ALTAR, ModBlocks.MEMORY_ALTAR.get());
        hold(Items.f_42415_, 1);
        // Uses the block state directly to read its result: an unrelated item gets PASS and is not
        // taken.
        assertEquals(InteractionResult.PASS, overworld.m_8055_(ALTAR).m_60664_(overworld, player,
                InteractionHand.MAIN_HAND, new net.minecraft.world.phys.BlockHitResult(
                        net.minecraft.world.phys.Vec3.m_82512_(ALTAR), net.minecraft.core.Direction.UP, ALTAR, false)));
        hold(ModItems.MEMORY_SHARD.get(), 2);
        use(ALTAR);
        use(ALTAR); // a second offering waits for the first
        // One of the two shards stays, because the altar already holding an offering refuses the
        // second.
        assertEquals(1, countInInventory(ModItems.MEMORY_SHARD.get()));
        // breaking the altar mid-offering gives the memento back, nothing is restored
        player.f_8941_.m_9280_(ALTAR);
        // Breaking the altar drops the held shard. After the offer time passes, the Shadow must
        // still not be restored.
        assertTrue(dropped(ModItems.MEMORY_SHARD.get()));
        tick(MemoryAltarBlockEntity.OFFER_TICKS + 2);
        assertFalse(CustodianProgress.get(game.server).isRestored(player.m_20148_(), CustodianBoss.SHADOW));
    }
}
