/*
 * These tests cover a golem's life from start to end. Using a Fortress Core summons it, and it
 * must have room to do so. Its death or loss to the void leaves a damaged core carrying its data,
 * which crafting turns back into a core. They also cover tier upgrades gated by item and by
 * restored Custodian bosses, iron healing, voice lines, and the owner's hits. Each test starts
 * from the summon or golemOfTier helpers and checks state, items, advancements or chat keys
 * afterwards.
 */
package com.renmeza.fortressgolem.entity;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.renmeza.fortressgolem.progress.CustodianBoss;
import com.renmeza.fortressgolem.progress.CustodianProgress;
import com.renmeza.fortressgolem.registry.ModItems;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.block.Blocks;

import org.junit.jupiter.api.Test;

/** Summon, death, upgrade, heal, voice, the owner's hits. */
class GolemLifeTest extends GolemTestBase {

    @Test
    void fortressCoreUsedOnTheFloorAheadSummonsAnEmergingTamedFollower() {
        ItemStack core = hold(ModItems.FORTRESS_CORE.get(), 1);
        player.m_146926_(28.0F); // the floor three blocks ahead under the crosshair from the next frame on
        tick(1);
        // Pressing "use" through the game client sends the real use action, aimed by the pitch set
        // a frame earlier.
        game.pressKeys("use");
        FortressGolemEntity golem = golems().get(0);
        // The floor block targeted three blocks ahead is at y 63, so the golem appears on top of
        // it at (0, 64, 3).
        assertEquals(new BlockPos(0, 64, 3), golem.m_20183_());
        assertEquals(player.m_20148_(), golem.m_21805_());
        assertEquals(GolemState.FOLLOW, golem.getGolemState());
        assertTrue(golem.isEmerging());
        // The damage call returns false while the golem emerges, and true once EMERGE_TOTAL + 1
        // ticks have passed.
        assertFalse(golem.m_6469_(golem.m_269291_().m_269425_(), 10.0F), "invulnerable while emerging");
        assertTrue(core.m_41619_());
        assertTrue(advancementDone("summon"));
        tick(FortressGolemEntity.EMERGE_TOTAL + 1);
        assertFalse(golem.isEmerging());
        assertTrue(golem.m_6469_(golem.m_269291_().m_269425_(), 10.0F));
        // the golem greets its owner with the summon line for the owner's stage
        assertTrue(chatKeys().contains("voice.fortressgolem.summon.0"), chatKeys().toString());
    }

    @Test
    void coreNeedsRoomAndRestoresStoredGolem() {
        // A block at y 66 above the target spot leaves too little room over the y 64 summon spot,
        // so the core is refused and not spent.
        overworld.m_7731_(new BlockPos(0, 66, 3), Blocks.f_50069_.m_49966_(), 3);
        ItemStack core = new ItemStack(ModItems.FORTRESS_CORE.get());
        useOn(core, new BlockPos(0, 63, 3), Direction.UP);
        assertTrue(golems().isEmpty());
        assertEquals(1, core.m_41613_());
        // The obstruction is cleared so it cannot affect the restore part of the test.
        overworld.m_7731_(new BlockPos(0, 66, 3), Blocks.f_50016_.m_49966_(), 3);

        // Progress is earned up to IRON before restoring a golem whose data says IRON.
        earnUpTo(GolemTier.IRON);
        CompoundTag data = new CompoundTag();
        data.m_128359_("Tier", "IRON");
        data.m_128379_("Lightning", true);
        // Tier, Lightning and V11 in the stored data are restored onto the summoned golem.
        data.m_128379_("V11", true);
        FortressGolemEntity golem = summon(data);
        assertEquals(GolemTier.IRON, golem.getTier());
        assertTrue(golem.knowsLightning());
        assertTrue(advancementDone("revive"));
    }

    @Test
    void deathLeavesDamagedCoreWithItsData() {
        FortressGolemEntity golem = golemOfTier(GolemTier.IRON);
        golem.learnAbility(GolemAbility.ROAR);
        // The damage far exceeds any tier's health, so the golem dies where it stands and drops
        // its core there.
        golem.m_6469_(golem.m_269291_().m_269425_(), 10000.0F);
        ItemEntity drop = overworld.getAllEntities().stream()
                .filter(e -> e instanceof ItemEntity i && i.m_32055_().m_150930_(ModItems.DAMAGED_CORE.get()))
                .map(e -> (ItemEntity) e).findFirst().orElse(null);
        assertNotNull(drop, "the damaged core drops where the golem fell");
        CompoundTag data = drop.m_32055_().m_41737_(FortressGolemEntity.CORE_DATA);
        assertEquals("IRON", data.m_128461_("Tier"));
        // Abilities is stored as a bit mask; with only ROAR learned it equals ROAR.bit() exactly.
        assertEquals(GolemAbility.ROAR.bit(), data.m_128451_("Abilities"));
        assertTrue(chatKeys().contains("message.fortressgolem.fallen"));
    }

    @Test
    void golemLostToTheVoidSendsCoreToOwner() {
        FortressGolemEntity golem = summon(null);
        // Damage from the void sends the damaged core to the owner's inventory instead of dropping
        // it, since the golem's spot is lost.
        golem.m_6469_(golem.m_269291_().outOfWorld(), 10000.0F);
        ItemStack core = player.m_150109_().f_35974_.stream()
                .filter(s -> s.m_150930_(ModItems.DAMAGED_CORE.get())).findFirst().orElse(ItemStack.f_41583_);
        assertEquals("STONE", core.m_41737_(FortressGolemEntity.CORE_DATA).m_128461_("Tier"));
    }

    @Test
    void damagedCoreIsRepairedIntoACoreKeepingItsGolem() {
        FortressGolemEntity golem = golemOfTier(GolemTier.IRON);
        golem.m_6469_(golem.m_269291_().outOfWorld(), 10000.0F);
        ItemStack damaged = player.m_150109_().f_35974_.stream()
                .filter(s -> s.m_150930_(ModItems.DAMAGED_CORE.get())).findFirst().orElseThrow();
        // The player's inventory crafting grid has four slots, filled here with the damaged core,
        // an iron block and two ingots.
        net.minecraft.world.inventory.CraftingContainer grid = player.f_36095_.m_39730_();
        grid.m_6836_(0, damaged.m_41777_());
        grid.m_6836_(1, new ItemStack(Items.f_41913_));
        grid.m_6836_(2, new ItemStack(Items.f_42416_));
        grid.m_6836_(3, new ItemStack(Items.f_42416_));
        ItemStack repaired = game.server.m_129894_()
                .getRecipeFor(net.minecraft.world.item.crafting.RecipeType.CRAFTING, grid, overworld)
                .orElseThrow().m_5874_(grid, overworld.m_9598_());
        assertTrue(repaired.m_150930_(ModItems.FORTRESS_CORE.get()));
        assertEquals("IRON", repaired.m_41737_(FortressGolemEntity.CORE_DATA).m_128461_("Tier"));
        // The grid is emptied so the ingredients do not carry into later tests that share the
        // player.
        for (int i = 0; i < 4; i++) grid.m_6836_(i, ItemStack.f_41583_);
    }

    @Test
    void upgradeNeedsTheNextTiersItemAndItsBoss() {
        FortressGolemEntity golem = summon(null);
        // A diamond on a stone golem is refused because tiers cannot be skipped.
        ItemStack diamond = new ItemStack(Items.f_41959_);
        rightClick(golem, diamond);
        assertEquals(GolemTier.STONE, golem.getTier(), "cannot skip a tier");
        // The stack of two iron blocks stays at 2 until the Architect is both defeated and
        // restored, and only then is one spent.
        ItemStack iron = new ItemStack(Items.f_41913_, 2);
        rightClick(golem, iron);
        assertEquals(GolemTier.STONE, golem.getTier(), "the Architect is not restored yet");
        assertEquals(2, iron.m_41613_());

        CustodianProgress.get(game.server).defeat(player, CustodianBoss.ARCHITECT);
        CustodianProgress.get(game.server).restore(player, CustodianBoss.ARCHITECT);
        rightClick(golem, iron);
        assertEquals(GolemTier.IRON, golem.getTier());
        assertEquals(1, iron.m_41613_());
        // The upgrade refills health to the IRON tier's maximum.
        assertEquals(GolemTier.IRON.maxHealth(), golem.m_21223_(), 0.01);
        assertTrue(advancementDone("tier_iron"));
        assertTrue(chatKeys().stream().anyMatch(k -> k.startsWith("voice.fortressgolem.upgrade.")), chatKeys().toString());
    }

    @Test
    void starbornUpgradeGrantsTierStarborn() {
        FortressGolemEntity golem = golemOfTier(GolemTier.NETHERITE);
        earnUpTo(GolemTier.STARBORN);
        rightClick(golem, new ItemStack(GolemTier.STARBORN.upgradeItem));
        assertEquals(GolemTier.STARBORN, golem.getTier());
        assertTrue(advancementDone("tier_starborn"));
        // The starborn upgrade grants its own advancement without granting the netherite one.
        assertFalse(advancementDone("tier_netherite"));
    }

    @Test
    void ironHealsAndIsKeptAtFullHealth() {
        FortressGolemEntity golem = golemOfTier(GolemTier.IRON);
        ItemStack ingots = new ItemStack(Items.f_42416_, 2);
        rightClick(golem, ingots);
        assertEquals(2, ingots.m_41613_(), "a golem at full health takes no iron");
        // From 50, one ingot brings the golem to 65, so one ingot heals 15 points. The first click
        // at full health spends nothing.
        golem.m_21153_(50.0F);
        rightClick(golem, ingots);
        assertEquals(65.0F, golem.m_21223_(), 0.01);
        assertEquals(1, ingots.m_41613_());
        // an iron block heals a golem already past the iron tier (for a stone one it is the upgrade)
        rightClick(golem, new ItemStack(Items.f_41913_));
        assertEquals(golem.m_21233_(), golem.m_21223_(), 0.01);
    }

    @Test
    void ownersHitDoesNotHurtTheGolem() {
        FortressGolemEntity golem = summon(null);
        float before = golem.m_21223_();
        // Damage whose source is the owner returns false, and a real attack by the player also
        // leaves health unchanged.
        assertFalse(golem.m_6469_(golem.m_269291_().m_269075_(player), 20.0F));
        player.attack(golem);
        assertEquals(before, golem.m_21223_());
    }
}
