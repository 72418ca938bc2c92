/*
 * A player on the client presses the LUNAR key, and one tick later the nearby mob is hurt and the
 * owner is healed by LUNAR_HEAL, showing the key binding reaches the golem's technique end to end.
 */
package com.renmeza.fortressgolem.entity;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.renmeza.fortressgolem.client.ModKeys;
import com.renmeza.fortressgolem.config.GolemConfig;

import net.minecraft.world.entity.Mob;

import org.junit.jupiter.api.Test;

/** B for Lunar Judgement as a player presses it on the client (the control panel: ClientJobsTest). */
class GolemClientInputTest extends GolemTestBase {

    @Test
    void keyBCallsLunarJudgementOfTheNearbyGolem() {
        FortressGolemEntity golem = summon(null);
        golem.learnAbility(GolemAbility.LUNAR);
        Mob near = hostile(golem.m_20185_() + 3.0, golem.m_20189_());
        // The owner is set to 10 so the heal shows, assuming 10 + LUNAR_HEAL stays within the
        // maximum.
        player.m_21153_(10.0F);
        ModKeys.LUNAR.press();
        // One tick lets the client poll the pressed key and send the request before the effects
        // are checked.
        tick(1);
        assertTrue(near.m_21223_() < near.m_21233_());
        assertEquals(10.0F + GolemConfig.LUNAR_HEAL.get().floatValue(), player.m_21223_(), 0.01);
    }
}
