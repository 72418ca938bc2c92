/*
 * Checks what the client draws and does during the Devourer fight: the HUD wave text, the camera
 * shake after a collapse, the final grab's jump windows, and the eclipse sky and fog. Tests push
 * the boss into states with `golem dev v13 devorador` commands, step ticks, and then read the
 * client's last frame, camera or fog. The jump key is set directly on the client's key mapping, so
 * releaseJump runs after every test to stop a press carrying over into the next.
 */
package com.renmeza.fortressgolem.entity.devourer;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.renmeza.fortressgolem.client.abyss.AbyssClient;
import com.renmeza.fortressgolem.client.abyss.AbyssSkyEffects;
import com.renmeza.fortressgolem.entity.devourer.VoidDevourerEntity.State;
import com.renmeza.fortressgolem.registry.ModItems;

import com.mojang.blaze3d.systems.RenderSystem;

import net.minecraft.client.Camera;
import net.minecraft.client.Minecraft;
import net.minecraft.network.chat.Component;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.client.event.RegisterDimensionSpecialEffectsEvent;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

/** What the player's client shows of the fight, the eclipse among it. */
class DevourerClientTest extends DevourerScene {

    @AfterEach
    void releaseJump() {
        Minecraft.m_91087_().f_91066_.f_92089_.m_7249_(false);
    }

    @Test
    void hudShowsTheWaveAndShakeMovesTheCamera() {
        startFight();
        tick(1);
        // Expects the HUD line built from the wave key with wave 1 and
        // VoidDevourerEntity.totalWaves() as its arguments.
        assertTrue(drawn(Component.m_237110_("hud.fortressgolem.devourer.wave", 1, VoidDevourerEntity.totalWaves())));
        clearWave();
        run("golem dev v13 devorador derrumbe");
        // The command forces a collapse, and the state must reach COLLAPSE within 40 ticks.
        until(() -> boss.getState() == State.COLLAPSE, 40);
        tick(30); // the landing shakes every arena player's screen
        Camera camera = game.client.f_91063_.m_109153_();
        // The camera's X rotation has to differ from the player's m_146909_ 30 ticks after the
        // collapse starts, and match it again 30 ticks later.
        assertNotEquals(player.m_146909_(), camera.getXRot(), "the frame's camera is shaken");
        tick(30);
        assertEquals(player.m_146909_(), camera.getXRot(), "the shake wears off");
    }

    @Test
    void pressingJumpInEveryWindowEscapesTheFinalGrab() {
        startFight();
        clearWave();
        player.setGameMode("survival");
        float health = player.m_21223_();
        // pressJumpInEveryWindow counts from grab tick 20 because the command returns at that
        // tick.
        run("golem dev v13 devorador agarre"); // the grab's tick 20 when this returns
        assertEquals(State.FINAL_GRAB, boss.getState());
        assertTrue(drawn(Component.m_237115_("hud.fortressgolem.grab.prompt")), "the prompt is up");
        pressJumpInEveryWindow();
        assertEquals(State.STUN, boss.getState());
        // Escaping all three windows must end in STUN with the player's health unchanged.
        assertEquals(health, player.m_21223_());
        assertTrue(drawn(Component.m_237115_("hud.fortressgolem.grab.escaped")));
    }

    @Test
    void golemHitsOfTheEscapeThatKillTheBossStartItsDeath() {
        startFight();
        clearWave();
        player.setGameMode("survival");
        // Puts a FORTRESS_CORE in the selected slot, so using it on the block one below and two
        // along x raises a golem.
        player.m_150109_().m_6836_(player.m_150109_().selected, new ItemStack(ModItems.FORTRESS_CORE.get()));
        use(player.m_20183_().m_7918_(2, -1, 0)); // a golem rises beside the player
        // The boss is left at 1.0 so that the golem's hits during the escape finish it, which must
        // lead into DYING rather than STUN.
        boss.m_21153_(1.0F);
        run("golem dev v13 devorador agarre");
        pressJumpInEveryWindow();
        assertEquals(State.DYING, boss.getState());
    }

    /** Jump pressed once in each of the final grab's windows, from its tick 20 until it ends. */
    private void pressJumpInEveryWindow() {
        // t holds the grab tick the test has reached. For the first window, tick(29 - 20 - 1)
        // reaches tick 28, the press covers tick 29, the release covers tick 30, and t becomes 30.
        // The next window then waits 59 - 30 - 1 = 28 ticks.
        int t = 20;
        for (int middle : new int[]{29, 59, 89}) { // the windows open at 22, 52 and 82 for 14 ticks
            tick(middle - t - 1);
            Minecraft.m_91087_().f_91066_.f_92089_.m_7249_(true);
            tick(1);
            Minecraft.m_91087_().f_91066_.f_92089_.m_7249_(false);
            tick(1);
            t = middle + 1;
        }
        // After the last window the grab ends by itself, so this waits up to 40 ticks for the
        // state to leave FINAL_GRAB.
        until(() -> boss.getState() != State.FINAL_GRAB, 40);
    }

    @Test
    void missedWindowsLeaveThePlayerAtFourHealth() {
        startFight();
        clearWave();
        player.setGameMode("survival");
        run("golem dev v13 devorador agarre");
        assertEquals(State.FINAL_GRAB, boss.getState());
        // Holding the key from grab tick 20 counts as a single press before the first window opens
        // at 22, so every window is missed.
        Minecraft.m_91087_().f_91066_.f_92089_.m_7249_(true); // held from before the windows: one press, too early
        until(() -> boss.getState() != State.FINAL_GRAB, 100);
        assertEquals(State.ASSAULT, boss.getState());
        // With all windows missed, the grab hands the boss back to ASSAULT and must leave the
        // player alive at exactly 4.0.
        assertEquals(4.0F, player.m_21223_());
        assertTrue(player.m_6084_());
    }

    @Test
    void eclipseDarkensTheAbyssSkyAndFog() {
        // The abyss dimension's effects location must resolve, through the registration event's
        // lookup, to an AbyssSkyEffects.
        assertTrue(RegisterDimensionSpecialEffectsEvent.get(abyssEffects()) instanceof AbyssSkyEffects);
        startFight();
        clearWave();
        run("golem dev v13 devorador fase 3");
        until(() -> boss.getState() == State.WAVE, VoidDevourerEntity.PHASE_TICKS + 5);
        clearWave();
        // Before any eclipse the strength is 0 and the fog distance is recorded as the clear
        // baseline.
        assertEquals(0.0F, AbyssClient.eclipseStrength(1.0F));
        float clear = fogFar();
        // The eclipse may take up to 4000 ticks to begin, and after 25 more ticks the strength
        // must be at full and the fog end must be 9.
        until(() -> boss.getEclipse() > 0, 4000);
        tick(25);
        assertEquals(1.0F, AbyssClient.eclipseStrength(1.0F));
        assertTrue(fogFar() < clear);
        assertEquals(9.0F, fogFar());
    }

    private net.minecraft.resources.ResourceLocation abyssEffects() {
        return game.server.m_129880_(com.renmeza.fortressgolem.abyss.AbyssManager.ABYSS).m_6042_().effectsLocation();
    }

    /** The terrain fog's far distance the last frame was drawn with. */
    private float fogFar() {
        // RenderSystem keeps the fog end last set for shaders, which is the one the last rendered
        // frame used.
        return RenderSystem.getShaderFogEnd();
    }
}
