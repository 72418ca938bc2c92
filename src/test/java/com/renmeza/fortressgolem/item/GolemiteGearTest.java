/*
 * Drives golemite weapons, tools, shield and armour through a live overworld scene and checks each
 * special effect against a worked count. The scenes are built from the ItemTestBase helpers: hold
 * gives the item, spawnMob places still 200-health mobs, set lays blocks that are put back after
 * each test, and punch spaces hits so each one lands. Mining tests call the player's game-mode
 * object directly with sneaking toggled around the call, so only that one break sees the sneak
 * state. Shield and armour tests read server-to-client HUD packets by kind after clearing the
 * channel history, so only packets from the test's own hits are counted.
 */
package com.renmeza.fortressgolem.item;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.renmeza.fortressgolem.entity.FortressGolemEntity;
import com.renmeza.fortressgolem.registry.ModEntities;
import com.renmeza.fortressgolem.network.ModNetwork;
import com.renmeza.fortressgolem.registry.ModItems;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.monster.Monster;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.context.UseOnContext;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;

import org.junit.jupiter.api.Test;

class GolemiteGearTest extends ItemTestBase {

    @Test
    void swordFourthHitSendsRuneWaveToNearbyFoes() {
        hold(ModItems.GOLEMITE_SWORD.get(), 1);
        Monster target = spawnMob(0.5, 2.5);
        Monster near = spawnMob(2.0, 3.5);
        FortressGolemEntity golem = ModEntities.FORTRESS_GOLEM.get().m_20615_(overworld);
        golem.m_7678_(-1.0, 64, 3.5, 0, 0);
        golem.m_21828_(player);
        // With m_21557_ set to true the golem holds its place and cannot move out of the wave or
        // strike the mobs itself.
        golem.m_21557_(true); // stands by
        overworld.m_7967_(golem);
        // Clearing here leaves only the HUD packets the four punches cause, so the last kind-1
        // reading belongs to the fourth hit.
        ModNetwork.CHANNEL.clearHistory();
        for (int i = 0; i < 3; i++) punch(target);
        assertEquals(200.0F, near.m_21223_(), "no wave before the 4th hit");
        // The hit counter lives in the player's persistent data: three punches give 3, and the
        // fourth fires the wave and sets it back to 0.
        assertEquals(3, player.getPersistentData().m_128451_("fortressgolem_golemite_hits"));
        punch(target);
        assertTrue(near.m_21223_() < 200.0F, "the wave hits the foe beside the target");
        assertEquals(golem.m_21233_(), golem.m_21223_(), "and spares the player's own golem");
        assertEquals(0, player.getPersistentData().m_128451_("fortressgolem_golemite_hits"));
        // The last kind-1 HUD value is 0, matching the counter reset on the same hit.
        assertEquals(0, hud(1).get(hud(1).size() - 1).value());
    }

    @Test
    void sneakMiningWithPickaxeBreaksTheWallAroundTheBlock() {
        hold(ModItems.GOLEMITE_PICKAXE.get(), 1);
        tick(1);
        // A 3 by 3 wall at z = 3 spanning x -1..1 and y 64..66, with the block mined at its centre
        // (0, 65, 3).
        for (int x = -1; x <= 1; x++) for (int y = 64; y <= 66; y++) set(new BlockPos(x, y, 3), Blocks.f_50069_.m_49966_());
        set(new BlockPos(1, 66, 3), Blocks.f_50493_.m_49966_()); // dirt: not a pickaxe block
        player.setShiftKeyDown(true);
        player.f_8941_.m_9280_(new BlockPos(0, 65, 3));
        player.setShiftKeyDown(false);
        int broken = 0;
        for (int x = -1; x <= 1; x++) for (int y = 64; y <= 66; y++) if (at(new BlockPos(x, y, 3)).m_60795_()) broken++;
        // Nine wall blocks minus the dirt corner give 8 broken blocks, the mined one included.
        assertEquals(8, broken);
        assertTrue(at(new BlockPos(1, 66, 3)).m_60713_(Blocks.f_50493_));
        // Eight broken blocks cost 8 durability, so the dirt block neither breaks nor costs a
        // point.
        assertEquals(8, player.m_21205_().getDamageValue(), "one durability per block");
    }

    @Test
    void areaMiningNeedsSneaking() {
        hold(ModItems.GOLEMITE_SHOVEL.get(), 1);
        tick(1);
        // With pitch 90 the area lies flat in x and z, not upright in x and y as in the pickaxe
        // test.
        player.m_146926_(90.0F); // looking down: a flat square
        for (int x = -1; x <= 1; x++) for (int z = 1; z <= 3; z++) set(new BlockPos(x, 63, z), Blocks.f_50493_.m_49966_());
        // Not sneaking: only (0, 63, 2) goes, so its neighbour (1, 63, 2) is still dirt
        // afterwards.
        player.f_8941_.m_9280_(new BlockPos(0, 63, 2));
        assertTrue(at(new BlockPos(1, 63, 2)).m_60713_(Blocks.f_50493_), "standing up, one block only");
        player.setShiftKeyDown(true);
        // Sneaking at (0, 63, 1) clears x -1..1, z 0..2, which takes (1, 63, 2) but not the row at
        // z = 3.
        player.f_8941_.m_9280_(new BlockPos(0, 63, 1));
        player.setShiftKeyDown(false);
        assertTrue(at(new BlockPos(1, 63, 2)).m_60795_(), "sneaking, the flat square around it");
        assertTrue(at(new BlockPos(1, 63, 3)).m_60713_(Blocks.f_50493_));
    }

    @Test
    void sneakChoppingALogFellsTheConnectedTree() {
        hold(ModItems.GOLEMITE_AXE.get(), 1);
        // A five-log trunk at (3, 3) from y 64 to 68.
        for (int y = 64; y <= 68; y++) set(new BlockPos(3, y, 3), Blocks.f_50000_.m_49966_());
        set(new BlockPos(4, 69, 4), Blocks.f_50000_.m_49966_()); // diagonal branch
        set(new BlockPos(3, 72, 3), Blocks.f_50000_.m_49966_()); // not connected
        player.setShiftKeyDown(true);
        player.f_8941_.m_9280_(new BlockPos(3, 64, 3));
        player.setShiftKeyDown(false);
        // The branch at (4, 69, 4) touches the trunk top (3, 68, 3) only corner to corner, so the
        // fell must follow diagonal neighbours; the log at y 72 is three blocks above the trunk
        // top and stays.
        for (int y = 64; y <= 68; y++) assertTrue(at(new BlockPos(3, y, 3)).m_60795_());
        assertTrue(at(new BlockPos(4, 69, 4)).m_60795_());
        assertFalse(at(new BlockPos(3, 72, 3)).m_60795_());
    }

    @Test
    void hoeTillsThreeByThree() {
        ItemStack hoe = hold(ModItems.GOLEMITE_HOE.get(), 1);
        // A 3 by 3 patch at y 63 around (3, 63, 3); the corner at (4, 63, 4) gets a block on top
        // of it.
        for (int x = 2; x <= 4; x++) for (int z = 2; z <= 4; z++) set(new BlockPos(x, 63, z), Blocks.f_50440_.m_49966_());
        set(new BlockPos(4, 64, 4), Blocks.f_50069_.m_49966_()); // covered: stays
        BlockPos center = new BlockPos(3, 63, 3);
        hoe.useOn(new UseOnContext(player, InteractionHand.MAIN_HAND,
                new BlockHitResult(Vec3.m_82512_(center), Direction.UP, center, false)));
        int tilled = 0;
        for (int x = 2; x <= 4; x++) for (int z = 2; z <= 4; z++) if (at(new BlockPos(x, 63, z)).m_60713_(Blocks.f_50093_)) tilled++;
        // Nine patch blocks minus the covered corner give 8 tilled blocks and 8 durability, one
        // per block.
        assertEquals(8, tilled);
        assertEquals(8, hoe.getDamageValue());
    }

    @Test
    void hoeOnUntillableCentreTillsNothingAround() {
        ItemStack hoe = hold(ModItems.GOLEMITE_HOE.get(), 1);
        set(new BlockPos(3, 63, 3), Blocks.f_50069_.m_49966_());
        set(new BlockPos(4, 63, 3), Blocks.f_50440_.m_49966_());
        BlockPos center = new BlockPos(3, 63, 3);
        hoe.useOn(new UseOnContext(player, InteractionHand.MAIN_HAND,
                new BlockHitResult(Vec3.m_82512_(center), Direction.UP, center, false)));
        // The centre cannot be tilled, so the tillable neighbour beside it stays as it was.
        assertTrue(at(new BlockPos(4, 63, 3)).m_60713_(Blocks.f_50440_));
    }

    @Test
    void shieldAegisBlastsTheNearAttackerOncePerCooldown() {
        while (overworld.m_46467_() < 100) tick(1); // the aegis counts its cooldown from game time 0
        ItemStack shield = hold(ModItems.GOLEMITE_SHIELD.get(), 1);
        shield.use(overworld, player, InteractionHand.MAIN_HAND);
        Monster mob = spawnMob(0.5, 2.0); // in front (the player faces +Z)
        ModNetwork.CHANNEL.clearHistory();
        float health = player.m_21223_();
        // A 4-point mob hit from 1.5 blocks ahead, within the aegis range, while the shield is
        // raised.
        player.m_6469_(player.m_269291_().m_269333_(mob), 4.0F);
        assertEquals(health, player.m_21223_(), "the shield blocks the hit");
        // A blast pushes the mob further along +Z, away from the player.
        assertTrue(mob.m_20184_().f_82481_ > 0.1, "the attacker is blasted away");
        // Each aegis sends one kind-0 HUD packet, so the packet count equals the number of blasts.
        assertEquals(1, hud(0).size());
        player.f_19802_ = 0;
        player.m_6469_(player.m_269291_().m_269333_(mob), 4.0F);
        assertEquals(1, hud(0).size(), "cooldown: no second aegis");
        // After 101 ticks the cooldown has run out; the mob is put back in front because the first
        // blast moved it.
        tick(101);
        mob.m_6021_(0.5, 64, 2.0);
        player.m_6469_(player.m_269291_().m_269333_(mob), 4.0F);
        assertEquals(2, hud(0).size());
        // m_6832_ accepts a golemite ingot for the shield.
        assertTrue(ModItems.GOLEMITE_SHIELD.get().m_6832_(shield, new ItemStack(ModItems.GOLEMITE_INGOT.get())));
    }

    @Test
    void shieldAegisIgnoresFarAttackersAndHitsFromBehind() {
        hold(ModItems.GOLEMITE_SHIELD.get(), 1).use(overworld, player, InteractionHand.MAIN_HAND);
        // One mob 6.5 blocks ahead, past the aegis range, and one 2 blocks behind, where the
        // shield does not cover.
        Monster far = spawnMob(0.5, 7.0);
        Monster behind = spawnMob(0.5, -1.5);
        ModNetwork.CHANNEL.clearHistory();
        player.m_6469_(player.m_269291_().m_269333_(far), 4.0F);
        assertTrue(hud(0).isEmpty(), "blocked, but too far for the aegis");
        float health = player.m_21223_();
        player.f_19802_ = 0;
        player.m_6469_(player.m_269291_().m_269333_(behind), 4.0F);
        assertTrue(player.m_21223_() < health, "a hit from behind is not blocked");
        assertTrue(hud(0).isEmpty());
    }

    /**
     * Puts a golemite piece in each of the four armour slots, replacing whatever the player wore
     * before.
     */
    private void wearFullSet() {
        player.m_8061_(EquipmentSlot.HEAD, new ItemStack(ModItems.GOLEMITE_HELMET.get()));
        player.m_8061_(EquipmentSlot.CHEST, new ItemStack(ModItems.GOLEMITE_CHESTPLATE.get()));
        player.m_8061_(EquipmentSlot.LEGS, new ItemStack(ModItems.GOLEMITE_LEGGINGS.get()));
        player.m_8061_(EquipmentSlot.FEET, new ItemStack(ModItems.GOLEMITE_BOOTS.get()));
    }

    @Test
    void fullSetGivesResistanceAndBurstsAttackersBack() {
        wearFullSet();
        // 21 ticks give the set check time to run and apply the effect.
        tick(21);
        assertTrue(player.hasEffect(MobEffects.f_19606_));
        assertEquals(24.0, player.m_21133_(Attributes.f_22284_), 1e-6, "4+9+7+4 armor");
        Monster mob = spawnMob(0.5, 2.0);
        boolean burst = false;
        // Each round puts both entities back in place, stops the mob and refills the player, so
        // only a burst can give the mob a +Z speed above 0.5; with a 25% chance per hit, 40 misses
        // in a row happen with odds of about 0.75^40, roughly 1 in 100000.
        for (int i = 0; i < 40 && !burst; i++) {
            // The 61 ticks between hits separate each attempt from the one before it.
            tick(61);
            mob.m_6021_(0.5, 64, 2.0); // back in front, so a burst pushes it along +Z
            player.m_6021_(0.5, 64, 0.5); // and the player back from the hit's knockback, within 5 blocks
            mob.m_20256_(Vec3.f_82478_);
            player.m_21153_(player.m_21233_());
            player.m_6469_(player.m_269291_().m_269333_(mob), 2.0F);
            burst = mob.m_20184_().f_82481_ > 0.5;
        }
        assertTrue(burst, "a 25% burst fires within 40 hits");
    }

    @Test
    void partialSetGivesNothing() {
        wearFullSet();
        // Boots are replaced by a second chestplate, so the four slots no longer hold one of each
        // piece and the bonus is withheld.
        player.m_8061_(EquipmentSlot.FEET, new ItemStack(ModItems.GOLEMITE_CHESTPLATE.get()));
        tick(21);
        assertFalse(player.hasEffect(MobEffects.f_19606_));
    }
}
