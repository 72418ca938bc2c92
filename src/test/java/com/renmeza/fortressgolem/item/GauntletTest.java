/*
 * Tests the Runic Gauntlets in the main hand: the heavy punch followed by light punches, the guard
 * animation, the right-click wave, the Runic Strike key, and the Colossus smash granted by
 * COLOSSUS_LEGACY. Damage is compared with the config values, starting from mobs the tests expect
 * at 200. Cooldowns are read from the player's persistent data, and from GolemiteHudPacket
 * messages captured on ModNetwork.CHANNEL after clearHistory and fetched with hud. releaseKeys
 * runs after every test, so no key press or running move carries into the next test.
 */
package com.renmeza.fortressgolem.item;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.renmeza.fortressgolem.client.ModKeys;
import com.renmeza.fortressgolem.client.gauntlet.ColossusCinematic;
import com.renmeza.fortressgolem.client.gauntlet.RunicStrikeCinematic;
import com.renmeza.fortressgolem.config.GolemConfig;
import com.renmeza.fortressgolem.item.gauntlet.ColossusSmash;
import com.renmeza.fortressgolem.item.gauntlet.RunicStrike;
import com.renmeza.fortressgolem.network.GolemiteHudPacket;
import com.renmeza.fortressgolem.network.ModNetwork;
import com.renmeza.fortressgolem.registry.ModEnchantments;
import com.renmeza.fortressgolem.registry.ModItems;

import dev.kosmx.playerAnim.api.layered.ModifierLayer;
import dev.kosmx.playerAnim.minecraftApi.PlayerAnimationAccess;

import java.util.List;

import net.minecraft.client.KeyMapping;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.monster.Monster;
import net.minecraft.world.item.ItemStack;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

class GauntletTest extends ItemTestBase {

    @AfterEach
    void releaseKeys() {
        KeyMapping.releaseAll();
        // Calls m_90859_ on both keys until it returns false, so no queued press is left for the
        // next test.
        while (ModKeys.RUNIC_STRIKE.m_90859_()) { }
        while (game.client.f_91066_.f_92093_.m_90859_()) { }
        // 130 ticks give any strike or smash still running time to end.
        tick(130); // let any strike or smash run out
    }

    private ItemStack gauntlets() {
        ItemStack stack = hold(ModItems.RUNIC_GAUNTLETS.get(), 1);
        tick(1); // the held weapon's attributes apply
        return stack;
    }

    @Test
    void firstPunchIsHeavyThenLightUntilCooldown() {
        gauntlets();
        // attack is read after the tick in gauntlets(), once the held weapon's attributes apply.
        float attack = (float) player.m_21133_(Attributes.f_22281_);
        Monster mob = spawnMob(0.5, 2.0);
        Monster beside = spawnMob(1.8, 2.5);
        ModNetwork.CHANNEL.clearHistory();
        punch(mob);
        // heavy is attack times GAUNTLET_HEAVY_MULTIPLIER plus GAUNTLET_HEAVY_BONUS. For example,
        // attack 8 with a multiplier of 2 and a bonus of 4 gives 20, leaving the mob at 180.
        float heavy = (float) (attack * GolemConfig.GAUNTLET_HEAVY_MULTIPLIER.get() + GolemConfig.GAUNTLET_HEAVY_BONUS.get());
        assertEquals(200.0F - heavy, mob.m_21223_(), 0.01F);
        assertEquals(200.0F - 6.0F, beside.m_21223_(), 0.01F, "the heavy punch splashes foes beside");
        // The heavy punch sends one hud(3) message. The second punch adds none and takes only
        // plain attack, because the heavy punch is cooling down.
        assertEquals(1, hud(3).size());
        punch(mob);
        assertEquals(200.0F - heavy - attack, mob.m_21223_(), 0.01F, "light punch on cooldown");
        assertEquals(1, hud(3).size());
    }

    @Test
    void holdingTheGauntletsRaisesTheGuardOnTheLocalPlayer() {
        gauntlets();
        // Looks up the guard layer by its id on the client player's animation data.
        var guard = (ModifierLayer<?>) PlayerAnimationAccess.getPlayerAssociatedData(game.client.f_91074_)
                .get(new ResourceLocation("fortressgolem", "gauntlet_guard"));
        assertTrue(guard.isActive(), "the guard animation plays");
    }

    @Test
    void rightClickFiresWaveDownTheBeamOnCooldown() {
        ItemStack stack = gauntlets();
        // ahead stands straight down the beam at z 10, and aside stands off it at x 5.5, z 5.
        Monster ahead = spawnMob(0.5, 10.0);
        Monster aside = spawnMob(5.5, 5.0);
        ModNetwork.CHANNEL.clearHistory();
        stack.use(overworld, player, InteractionHand.MAIN_HAND);
        assertEquals(200.0F - GolemConfig.GAUNTLET_WAVE_DAMAGE.get().floatValue(), ahead.m_21223_(), 0.01F);
        assertEquals(200.0F, aside.m_21223_());
        assertTrue(hud(3).isEmpty(), "the wave is no punch: the heavy punch stays ready");
        // After 11 ticks the wave is still cooling down. The second use does no more damage but
        // sends a second hud(4) message, whose value is below its total.
        tick(11);
        stack.use(overworld, player, InteractionHand.MAIN_HAND);
        assertEquals(200.0F - GolemConfig.GAUNTLET_WAVE_DAMAGE.get().floatValue(), ahead.m_21223_(), 0.01F, "on cooldown");
        assertEquals(2, hud(4).size());
        assertTrue(hud(4).get(1).value() < hud(4).get(1).total());
    }

    @Test
    void offHandUseFiresNoWave() {
        player.m_21008_(InteractionHand.OFF_HAND, new ItemStack(ModItems.RUNIC_GAUNTLETS.get()));
        Monster ahead = spawnMob(0.5, 5.0);
        // Used from the off hand, the gauntlets must answer PASS and hurt nothing.
        InteractionResult result = player.m_21206_().use(overworld, player, InteractionHand.OFF_HAND).m_19089_();
        assertEquals(InteractionResult.PASS, result);
        assertEquals(200.0F, ahead.m_21223_());
    }

    @Test
    void runicStrikeKeyLocksOnFreezesAndLandsTheImpact() {
        gauntlets();
        Monster target = spawnLiveMob(0.5, 2.5);
        ModKeys.RUNIC_STRIKE.press();
        tick(1);
        assertTrue(RunicStrike.isStriking(player));
        assertTrue(RunicStrikeCinematic.isActive(), "the client plays the strike");
        // The target's frozen state is read through m_21525_, which must hold while the strike
        // runs.
        assertTrue(target.m_21525_(), "the target is frozen");
        float health = player.m_21223_();
        player.m_6469_(player.m_269291_().m_269333_(target), 5.0F);
        assertEquals(health, player.m_21223_(), "the striker cannot be hurt");
        player.attack(target);
        assertEquals(200.0F, target.m_21223_(), "nor the target before the impact");
        // IMPACT + 2 ticks get the strike past its impact, where the configured
        // GAUNTLET_STRIKE_DAMAGE must land.
        tick(RunicStrike.IMPACT + 2);
        assertEquals(200.0F - GolemConfig.GAUNTLET_STRIKE_DAMAGE.get().floatValue(), target.m_21223_(), 0.01F);
        // Blasted away means either a z velocity above 0.5 or a z position beyond 4.0.
        assertTrue(target.m_20184_().f_82481_ > 0.5 || target.m_20189_() > 4.0, "blasted away");
        tick(RunicStrike.LENGTH);
        assertFalse(RunicStrike.isStriking(player));
        assertFalse(target.m_21525_());
    }

    @Test
    void runicStrikeNeedsATargetInFrontAndRespectsCooldown() {
        gauntlets();
        // A mob at z -2 is behind the player and outside the cone, so the first press starts
        // nothing.
        Monster behind = spawnMob(0.5, -2.0);
        ModKeys.RUNIC_STRIKE.press();
        tick(1);
        assertFalse(RunicStrike.isStriking(player), "nothing in the cone");
        // Sets the strike-ready time 200 ticks past the current game time. The press that follows,
        // with a mob in front, must stay blocked and send one hud(2) message.
        player.getPersistentData().m_128356_("fortressgolem_strike_ready", overworld.m_46467_() + 200);
        spawnMob(0.5, 2.5);
        ModNetwork.CHANNEL.clearHistory();
        ModKeys.RUNIC_STRIKE.press();
        tick(1);
        assertFalse(RunicStrike.isStriking(player), "on cooldown");
        assertEquals(1, hud(2).size());
        assertEquals(200.0F, behind.m_21223_());
    }

    private void enchanted() {
        ItemStack stack = gauntlets();
        // Level 1 of COLOSSUS_LEGACY on the held stack is what lets the Colossus key act.
        stack.m_41663_(ModEnchantments.COLOSSUS_LEGACY.get(), 1);
    }

    @Test
    void colossusKeyHeldAndReleasedSmashesTheFoesAhead() {
        enchanted();
        Monster ahead = spawnMob(0.5, 8.0);
        Monster behind = spawnMob(0.5, -6.0);
        KeyMapping key = game.client.f_91066_.f_92093_;
        key.press();
        tick(1);
        long start = overworld.m_46467_();
        assertTrue(ColossusSmash.isActive(player));
        assertTrue(ColossusCinematic.isActive(), "the client plays the smash");
        // The Timeline is rebuilt from the charge, circles and hit-stop config values to get the
        // impact and length tick counts this test waits for.
        ColossusSmash.Timeline line = new ColossusSmash.Timeline(GolemConfig.COLOSSUS_CHARGE_TICKS.get(),
                GolemConfig.COLOSSUS_CIRCLES.get(), GolemConfig.COLOSSUS_HIT_STOP.get());
        tick(line.impact() + 1);
        // Expected damage is COLOSSUS_DAMAGE times COLOSSUS_FULL_CHARGE_BONUS. For example, 30
        // times 1.5 gives 45, leaving the mob at 155.
        double damage = GolemConfig.COLOSSUS_DAMAGE.get() * GolemConfig.COLOSSUS_FULL_CHARGE_BONUS.get();
        assertEquals(200.0F - (float) damage, ahead.m_21223_(), 0.01F);
        assertEquals(200.0F, behind.m_21223_());
        key.release();
        tick(line.length());
        assertFalse(ColossusSmash.isActive(player));
        // The ready time must be the game time when the smash began plus
        // seconds(COLOSSUS_COOLDOWN).
        assertEquals(start + GolemConfig.seconds(GolemConfig.COLOSSUS_COOLDOWN),
                player.getPersistentData().m_128454_("fortressgolem_colossus_ready"));
        ModNetwork.CHANNEL.clearHistory();
        key.press();
        tick(1);
        assertFalse(ColossusSmash.isActive(player), "on cooldown");
        assertEquals(1, hud(5).size());
    }

    @Test
    void colossusLegacyGoesOnTheGauntletsOnly() {
        var legacy = ModEnchantments.COLOSSUS_LEGACY.get();
        assertTrue(legacy.canEnchant(new ItemStack(ModItems.RUNIC_GAUNTLETS.get())));
        assertFalse(legacy.canEnchant(new ItemStack(ModItems.GOLEMITE_PICKAXE.get())));
    }

    @Test
    void colossusReleasedEarlyCancelsOnTheShortCooldown() {
        enchanted();
        Monster ahead = spawnMob(0.5, 6.0);
        KeyMapping key = game.client.f_91066_.f_92093_;
        key.press();
        tick(5);
        key.release();
        tick(1);
        long released = overworld.m_46467_();
        assertFalse(ColossusSmash.isActive(player));
        tick(60);
        assertEquals(200.0F, ahead.m_21223_());
        // The cancel cooldown in seconds is turned into ticks: 1.5 seconds becomes 30 ticks. The
        // ready time is counted from the tick after the release.
        int cancel = (int) Math.round(GolemConfig.COLOSSUS_CANCEL_COOLDOWN.get() * 20);
        assertEquals(released + cancel, player.getPersistentData().m_128454_("fortressgolem_colossus_ready"));
        key.press(); // pressed again while cooling down: the HUD shows the short cooldown that runs
        tick(1);
        key.release();
        List<GolemiteHudPacket> shown = hud(5);
        // The last hud(5) message must carry the short cancel cooldown as its total.
        assertEquals(cancel, shown.get(shown.size() - 1).total());
    }

    @Test
    void colossusKeyWithoutTheEnchantmentDoesNothing() {
        gauntlets();
        Monster ahead = spawnMob(0.5, 6.0);
        // Without the enchantment, holding the key for 60 ticks must start no smash and leave the
        // mob unharmed.
        game.client.f_91066_.f_92093_.press();
        tick(60);
        assertFalse(ColossusSmash.isActive(player));
        assertEquals(200.0F, ahead.m_21223_());
    }
}
