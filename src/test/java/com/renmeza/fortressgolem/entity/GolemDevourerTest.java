package com.renmeza.fortressgolem.entity;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.renmeza.fortressgolem.abyss.AbyssManager;
import com.renmeza.fortressgolem.entity.boss.BossTracker;
import com.renmeza.fortressgolem.entity.devourer.VoidDevourerEntity;
import com.renmeza.fortressgolem.network.AbilityPackets;
import com.renmeza.fortressgolem.network.ModNetwork;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.phys.Vec3;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

/** A golem near the Devourer focuses it; Lunar Judgement breaks its armor. */
class GolemDevourerTest extends GolemTestBase {

    private ServerLevel abyss;

    /** The owner takes the golem into the Abyss and starts the Devourer fight with the dev command. */
    private VoidDevourerEntity fight(FortressGolemEntity golem) {
        abyss = game.server.m_129880_(AbyssManager.ABYSS);
        run("golem dev v13 abismo");
        player.m_6021_(AbyssManager.ALTAR.m_123341_() + 2.5, AbyssManager.Y + 1, 0.5);
        tick(10); // the golem keeps up with its owner on the arena
        run("golem dev v13 devorador iniciar");
        assertTrue(BossTracker.devourerLoaded());
        return abyss.getAllEntities().stream().filter(e -> e instanceof VoidDevourerEntity)
                .map(e -> (VoidDevourerEntity) e).findFirst().orElseThrow();
    }

    private FortressGolemEntity golemIn(ServerLevel level) {
        return level.getAllEntities().stream().filter(e -> e instanceof FortressGolemEntity)
                .map(e -> (FortressGolemEntity) e).findFirst().orElseThrow();
    }

    @AfterEach
    void endFight() {
        run("golem dev v13 devorador reiniciar");
    }

    @Test
    void golemNearTheDevourerFocusesIt() {
        FortressGolemEntity golem = summon(null);
        VoidDevourerEntity boss = fight(golem);
        FortressGolemEntity inAbyss = golemIn(abyss);
        tick(VoidDevourerEntity.INTRO_FULL); // golems stand still through the intro scene
        for (int i = 0; i < 20 && !(boss.isWave() && boss.waveMobs(abyss).contains(inAbyss.m_5448_())); i++) tick(10);
        assertTrue(boss.isWave());
        assertTrue(boss.waveMobs(abyss).contains(inAbyss.m_5448_()), "the golem takes on the Devourer's wave");
        run("golem dev v13 devorador derrumbe"); // out of the wave, the body itself is the target
        assertFalse(boss.isWave());
        // Retargeting runs every 10 ticks once the golem's current move is over.
        for (int i = 0; i < 10 && inAbyss.m_5448_() != boss && inAbyss.m_5448_() != boss.stuckPart(); i++) tick(10);
        assertTrue(inAbyss.m_5448_() == boss || inAbyss.m_5448_() == boss.stuckPart(), String.valueOf(inAbyss.m_5448_()));
    }

    @Test
    void lunarJudgementBreaksTheDevourersArmor() {
        FortressGolemEntity golem = summon(null);
        golem.learnAbility(GolemAbility.LUNAR);
        VoidDevourerEntity boss = fight(golem);
        run("golem dev v13 devorador coraza");
        assertTrue(boss.hasArmor());
        golem = golemIn(abyss);
        Vec3 at = boss.m_20182_();
        golem.m_6021_(at.f_82479_, AbyssManager.Y + 1, at.f_82481_ + 4.0);
        player.m_6021_(at.f_82479_ + 3.0, AbyssManager.Y + 1, at.f_82481_ + 6.0);
        ModNetwork.CHANNEL.sendToServer(new AbilityPackets.Activate(GolemAbility.LUNAR.ordinal()));
        assertFalse(boss.hasArmor());
    }
}
