package com.renmeza.fortressgolem.entity;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.renmeza.fortressgolem.client.GolemControlScreen;
import com.renmeza.fortressgolem.client.ModKeys;
import com.renmeza.fortressgolem.config.GolemConfig;
import com.renmeza.fortressgolem.registry.ModItems;

import net.minecraft.client.gui.components.Button;
import net.minecraft.network.chat.contents.TranslatableContents;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.item.ItemStack;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

/** The keys as a player presses them on the client: B for Lunar Judgement (G9), the control panel (G18). */
class GolemClientInputTest extends GolemTestBase {

    @AfterEach
    void releaseKeys() {
        game.client.f_91074_.setShiftKeyDown(false);
        game.client.setScreen(null);
    }

    @Test
    void keyBCallsLunarJudgementOfTheNearbyGolem() {
        FortressGolemEntity golem = summon(null);
        golem.learnAbility(GolemAbility.LUNAR);
        Mob near = hostile(golem.m_20185_() + 3.0, golem.m_20189_());
        player.m_21153_(10.0F);
        ModKeys.LUNAR.press();
        tick(1);
        assertTrue(near.m_21223_() < near.m_21233_());
        assertEquals(10.0F + GolemConfig.LUNAR_HEAL.get().floatValue(), player.m_21223_(), 0.01);
    }

    @Test
    void sneakAttackWithReliquaryOpensTheControlPanelWhoseButtonsOrderTheGolem() {
        FortressGolemEntity golem = summon(null);
        player.m_21008_(InteractionHand.MAIN_HAND, new ItemStack(ModItems.GOLEM_RELIQUARY.get()));
        tick(1);
        game.client.f_91074_.setShiftKeyDown(true);
        game.client.options.f_92096_.press();
        tick(1);
        assertTrue(game.client.f_91080_ instanceof GolemControlScreen);
        Button sit = game.client.f_91080_.m_6702_().stream()
                .filter(w -> w instanceof Button b && b.getMessage().m_214077_() instanceof TranslatableContents t
                        && t.getKey().equals("gui.fortressgolem.control.sit"))
                .map(w -> (Button) w).findFirst().orElseThrow();
        sit.m_5691_();
        assertEquals(GolemState.SIT, golem.getGolemState());
        assertNull(game.client.f_91080_, "the panel closes after an order");
    }
}
