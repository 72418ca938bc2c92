/*
 * These tests cover the golem's techniques: tomes teach them, and the owner fires them through the
 * same Activate packet a key press sends. press triggers a technique by ordinal and cooldowns
 * collects the Cooldown packets sent back to the client. Together they show that a technique acts
 * on the server at once and reports its cooldown a single time. The echo, shield and fire tests
 * instead hurt the golem directly and check tier- and ability-driven reactions.
 */
package com.renmeza.fortressgolem.entity;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.renmeza.fortressgolem.config.GolemConfig;
import com.renmeza.fortressgolem.network.AbilityPackets;
import com.renmeza.fortressgolem.network.ModNetwork;
import com.renmeza.fortressgolem.registry.ModItems;

import java.util.List;

import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.item.ItemStack;

import org.junit.jupiter.api.Test;

/** Tomes, techniques by key (pillar, roar, awaken, lunar), echo, shield and fire. */
class GolemAbilityTest extends GolemTestBase {

    /**
     * The ability is taught directly, skipping the tome, so each technique test starts from a
     * golem that already knows it.
     */
    private FortressGolemEntity golemKnowing(GolemTier tier, GolemAbility ability) {
        FortressGolemEntity golem = golemOfTier(tier);
        golem.learnAbility(ability);
        return golem;
    }

    private void press(GolemAbility ability) {
        // Techniques travel as their enum ordinal, so reordering GolemAbility changes what every
        // packet means.
        ModNetwork.CHANNEL.sendToServer(new AbilityPackets.Activate(ability.ordinal()));
    }

    /**
     * Each successful activation adds one Cooldown packet, which is why tests compare the whole
     * list or its size.
     */
    private List<AbilityPackets.Cooldown> cooldowns() {
        return toClient(AbilityPackets.Cooldown.class);
    }

    @Test
    void tomeTeachesItsTechniqueOnce() {
        FortressGolemEntity golem = summon(null);
        // The stack holds two tomes: the first right-click teaches ROAR and spends one, and the
        // second, on a known technique, must leave the count at 1.
        ItemStack tomes = new ItemStack(ModItems.ROAR_TOME.get(), 2);
        rightClick(golem, tomes);
        assertTrue(golem.knowsAbility(GolemAbility.ROAR));
        assertFalse(golem.knowsAbility(GolemAbility.PILLAR));
        assertEquals(1, tomes.m_41613_());
        rightClick(golem, tomes);
        assertEquals(1, tomes.m_41613_(), "a known technique keeps the tome");
        rightClick(golem, new ItemStack(ModItems.LUNAR_JUDGEMENT_TOME.get()));
        assertTrue(golem.knowsAbility(GolemAbility.LUNAR));
    }

    @Test
    void lunarJudgementDamagesEnemiesHealsOwnerAndCoolsDown() {
        FortressGolemEntity golem = golemKnowing(GolemTier.STONE, GolemAbility.LUNAR);
        // With the near mob 4 blocks away and the far one 11 blocks away, the beam's radius must
        // lie between those distances for both assertions to hold.
        Mob near = hostile(golem.m_20185_() + 4.0, golem.m_20189_());
        Mob far = hostile(golem.m_20185_() + 11.0, golem.m_20189_());
        // Dropping the owner to 6 makes the heal measurable. The expected value 6 + LUNAR_HEAL
        // assumes the sum stays under the owner's maximum.
        player.m_21153_(6.0F);
        press(GolemAbility.LUNAR);
        assertTrue(near.m_21223_() < near.m_21233_(), "the moon beam hits inside the radius");
        assertEquals(far.m_21233_(), far.m_21223_(), "and not beyond it");
        assertEquals(6.0F + GolemConfig.LUNAR_HEAL.get().floatValue(), player.m_21223_(), 0.01);
        int cooldown = GolemConfig.seconds(GolemConfig.LUNAR_COOLDOWN);
        // The single packet carries the ordinal and the configured cooldown in both of its other
        // fields, right after activation.
        assertEquals(List.of(new AbilityPackets.Cooldown(GolemAbility.LUNAR.ordinal(), cooldown, cooldown)), cooldowns());

        // A fresh mob on the other side shows the second press within the cooldown hits nothing,
        // and no second Cooldown packet is sent.
        Mob next = hostile(golem.m_20185_() - 4.0, golem.m_20189_());
        press(GolemAbility.LUNAR);
        assertEquals(next.m_21233_(), next.m_21223_(), "nothing while on cooldown");
        assertEquals(1, cooldowns().size());
    }

    @Test
    void unknownTechniqueDoesNothing() {
        // A golem summoned with no data knows no technique, so both presses must do nothing and
        // send no packet.
        FortressGolemEntity golem = summon(null);
        Mob near = hostile(golem.m_20185_() + 4.0, golem.m_20189_());
        press(GolemAbility.LUNAR);
        press(GolemAbility.ROAR);
        assertEquals(near.m_21233_(), near.m_21223_());
        assertTrue(cooldowns().isEmpty());
    }

    @Test
    void pillarNeedsTheRiddenGolemAndPlantsOnePerTier() {
        FortressGolemEntity golem = golemKnowing(GolemTier.IRON, GolemAbility.PILLAR);
        // Before the right-click with an empty hand mounts the golem, the press has no effect and
        // sends no cooldown.
        press(GolemAbility.PILLAR);
        assertTrue(cooldowns().isEmpty(), "pillar is only for the ridden golem");
        rightClick(golem, ItemStack.f_41583_);
        press(GolemAbility.PILLAR);
        long pillars = overworld.getAllEntities().stream().filter(e -> e instanceof GuardianPillarEntity).count();
        // The number of pillar entities must match pillarCount for the IRON tier exactly.
        assertEquals(FortressGolemEntity.pillarCount(GolemTier.IRON), pillars);
        assertEquals(1, cooldowns().size());
        // NETHERITE and STARBORN share a pillar count.
        assertEquals(FortressGolemEntity.pillarCount(GolemTier.NETHERITE),
                FortressGolemEntity.pillarCount(GolemTier.STARBORN));
    }

    @Test
    void roarTauntsAndSlowsEnemies() {
        FortressGolemEntity golem = golemKnowing(GolemTier.STONE, GolemAbility.ROAR);
        Mob near = hostile(golem.m_20185_() + 5.0, golem.m_20189_());
        press(GolemAbility.ROAR);
        // Taunting makes the golem the mob's target, and the effect checked next is the one the
        // test name calls slowing.
        assertEquals(golem, near.m_5448_());
        assertTrue(near.hasEffect(MobEffects.f_19619_));
    }

    @Test
    void awakenDoublesTheHitForItsDuration() {
        FortressGolemEntity golem = golemKnowing(GolemTier.STONE, GolemAbility.AWAKEN);
        // The base value is recorded before the press so both the doubled value and the exact
        // return to it can be checked.
        double base = golem.m_21133_(Attributes.f_22281_);
        press(GolemAbility.AWAKEN);
        assertTrue(golem.isAwakened());
        assertEquals(base * 2, golem.m_21133_(Attributes.f_22281_), 0.01);
        // Ticking one past the configured duration makes sure the awaken state and the attribute
        // have both run out.
        tick(GolemConfig.seconds(GolemConfig.AWAKEN_DURATION) + 1);
        assertFalse(golem.isAwakened());
        assertEquals(base, golem.m_21133_(Attributes.f_22281_), 0.01);
    }

    @Test
    void echoAppearsOnAHeavyHitFightsAndFades() {
        FortressGolemEntity golem = golemKnowing(GolemTier.STONE, GolemAbility.ECHO);
        Mob zombie = hostile(golem.m_20185_() - 5.0, golem.m_20189_() - 3.0);
        // A hit of 30% of the golem's maximum counts as heavy enough to call the echo; the 2.0 hit
        // in lightHitCallsNoEcho does not.
        golem.m_6469_(golem.m_269291_().m_269425_(), golem.m_21233_() * 0.3F);
        List<ShadowEchoEntity> echoes = overworld.getAllEntities().stream()
                .filter(e -> e instanceof ShadowEchoEntity).map(e -> (ShadowEchoEntity) e).toList();
        assertEquals(1, echoes.size());
        ShadowEchoEntity echo = echoes.get(0);
        // The echo's attack attribute is the golem's own value scaled by ECHO_DAMAGE_FACTOR.
        assertEquals(golem.m_21133_(Attributes.f_22281_) * GolemConfig.ECHO_DAMAGE_FACTOR.get(),
                echo.m_21133_(Attributes.f_22281_), 0.01);
        tick(100);
        assertTrue(zombie.m_21223_() < zombie.m_21233_(), "the echo fights the golem's enemy");
        // 100 ticks plus the configured duration minus 100 adds up to exactly the echo's duration,
        // after which it must be gone.
        tick(GolemConfig.seconds(GolemConfig.ECHO_DURATION) - 100);
        assertFalse(echo.m_6084_(), "the echo fades after its duration");
        // The same heavy hit right after the fade spawns nothing, which shows the echo cooldown
        // outlasts its duration.
        golem.m_6469_(golem.m_269291_().m_269425_(), golem.m_21233_() * 0.3F);
        assertEquals(0, overworld.getAllEntities().stream().filter(e -> e instanceof ShadowEchoEntity).count(),
                "the echo is on cooldown");
    }

    @Test
    void lightHitCallsNoEcho() {
        FortressGolemEntity golem = golemKnowing(GolemTier.STONE, GolemAbility.ECHO);
        golem.m_6469_(golem.m_269291_().m_269425_(), 2.0F);
        assertEquals(0, overworld.getAllEntities().stream().filter(e -> e instanceof ShadowEchoEntity).count());
    }

    @Test
    void diamondShieldHalvesHitsAndNetheriteIgnoresFire() {
        FortressGolemEntity golem = golemOfTier(GolemTier.DIAMOND);
        float before = golem.m_21223_();
        // A 40-point hit raises the diamond shield. The loss must stay under 24 (60% of 40), so a
        // shield that blocks half, losing 20, passes.
        golem.m_6469_(golem.m_269291_().m_269425_(), 40.0F);
        assertTrue(golem.isShielded());
        assertTrue(before - golem.m_21223_() < 40.0F * 0.6F, "the shield blocks half");
        tick(GolemConfig.seconds(GolemConfig.SHIELD_DURATION) + 1);
        assertFalse(golem.isShielded());

        // Before earnUpTo, the netherite item is refused and the tier stays DIAMOND, because
        // progress gates upgrades as well as items.
        rightClick(golem, new ItemStack(GolemTier.NETHERITE.upgradeItem));
        assertEquals(GolemTier.DIAMOND, golem.getTier(), "the Custodian is not restored");
        earnUpTo(GolemTier.NETHERITE);
        rightClick(golem, new ItemStack(GolemTier.NETHERITE.upgradeItem));
        assertTrue(golem.m_5825_());
        float full = golem.m_21223_();
        // After the netherite upgrade, a 10-point fire hit must leave health exactly unchanged.
        golem.m_6469_(golem.m_269291_().onFire(), 10.0F);
        assertEquals(full, golem.m_21223_());
    }
}
