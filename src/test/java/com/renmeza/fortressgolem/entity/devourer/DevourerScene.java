package com.renmeza.fortressgolem.entity.devourer;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;

import com.renmeza.fortressgolem.abyss.AbyssScene;
import com.renmeza.fortressgolem.abyss.DevourerAltarBlockEntity;

import java.util.function.BooleanSupplier;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.LivingEntity;

/** A Devourer fight started from the arena as a player would, with its intro played out. */
abstract class DevourerScene extends AbyssScene {
    protected ServerLevel abyss;
    protected VoidDevourerEntity boss;

    /** Into the arena, `devorador iniciar`, the intro to its end: the first wave is running. */
    protected VoidDevourerEntity startFight() {
        abyss = enterArena();
        run("golem dev v13 devorador reiniciar"); // the arena whole again after earlier fights
        until(() -> !com.renmeza.fortressgolem.abyss.AbyssManager.data(abyss).isRestoring(), 80);
        player.setGameMode("creative"); // the boss's own attacks spare creative players
        run("golem dev v13 devorador iniciar");
        boss = DevourerAltarBlockEntity.devourer(abyss);
        assertNotNull(boss);
        until(() -> boss.getState() == VoidDevourerEntity.State.WAVE, VoidDevourerEntity.INTRO_FULL + 5);
        return boss;
    }

    /** Kills the wave's mobs with player hits until the assault starts. */
    protected void clearWave() {
        until(() -> {
            for (LivingEntity mob : boss.waveMobs(abyss)) hit(mob, 10000.0F);
            return boss.getState() == VoidDevourerEntity.State.ASSAULT;
        }, 200);
    }

    /** Whether the client's last frame drew this text. */
    protected boolean drawn(net.minecraft.network.chat.Component text) {
        return game.client.lastFrame().drawnText().contains(text.getString());
    }

    /** Ticks until the condition holds (checked before each tick), failing after max ticks. */
    protected void until(BooleanSupplier done, int max) {
        for (int i = 0; i < max; i++) {
            if (done.getAsBoolean()) return;
            tick(1);
        }
        assertEquals(true, done.getAsBoolean(), "condition not reached in " + max + " ticks");
    }
}
