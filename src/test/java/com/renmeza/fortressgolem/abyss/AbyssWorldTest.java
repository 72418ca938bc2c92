/*
 * Tests the Abyss dimension on the running game server and client. The phantom, larva-placement
 * and music tests each start with enterArena and then compare the arena near the altar with the
 * arrival point, or watch sounds the client plays. The Devourer-lab test sends the same dev
 * commands from the overworld and then from inside the Abyss, and reads the chat lines and living
 * entities that result. Each step uses the helpers that AbyssScene inherits.
 */
package com.renmeza.fortressgolem.abyss;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.renmeza.fortressgolem.entity.devourer.VoidDevourerEntity;
import com.renmeza.fortressgolem.registry.ModEntities;

import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.MobSpawnType;
import net.minecraft.world.entity.monster.Phantom;
import net.minecraftforge.common.ForgeHooks;

import org.junit.jupiter.api.Test;

/** The Abyss's own spawns and the dev commands of the Devourer lab. */
class AbyssWorldTest extends AbyssScene {

    /** Runs the Abyss's 600-tick spawn roll `rolls` times. */
    private List<Phantom> phantomRolls(ServerLevel abyss, int rolls) {
        // Each pass moves the clock so that a single tick lands exactly on a roll, so 30 rolls
        // cost 30 ticks instead of 30 × 600.
        for (int i = 0; i < rolls; i++) {
            // Jumps to one tick before the next multiple of 600. From time 1234: 1234 / 600 = 2,
            // plus 1 is 3, times 600 is 1800, minus 1 is 1799, and the following tick reaches
            // 1800.
            abyss.setGameTime((abyss.m_46467_() / 600 + 1) * 600 - 1);
            tick(1);
        }
        // the mod's own Eclipse Phantoms are phantoms too; the ambience spawns the vanilla kind
        return living(abyss, Phantom.class).stream().filter(p -> p.m_6095_() == EntityType.f_20509_).toList();
    }

    /**
     * First proves that 30 rolls on the arena give nothing, then that 30 rolls at the arrival
     * point give at least one phantom between 16 and 23 blocks above the player.
     */
    @Test
    void phantomsHauntPlayersOutsideTheArenaOnly() {
        ServerLevel abyss = enterArena();
        assertTrue(phantomRolls(abyss, 30).isEmpty(), "never inside the arena");
        // The arrival point lies outside the arena. Only x is taken from it; z stays at 0.5.
        player.m_6021_(AbyssManager.arrivalPoint().f_82479_, AbyssManager.Y + 1, 0.5);
        List<Phantom> phantoms = phantomRolls(abyss, 30);
        assertFalse(phantoms.isEmpty());
        double above = phantoms.get(0).m_20186_() - player.m_20186_();
        assertTrue(above >= 16 && above <= 23, "above the player: " + above);
    }

    /**
     * The spawn placement's predicate comes back without a usable generic type, so it is cast to
     * the raw predicate type. That raw cast is why the warnings are suppressed.
     */
    @SuppressWarnings({"unchecked", "rawtypes"})
    @Test
    void voidLarvaeSpawnOnGroundOutsideTheArena() {
        ServerLevel abyss = enterArena();
        var placement = (ForgeHooks.getSpawnPlacement(ModEntities.VOID_LARVA.get()));
        var rule = (net.minecraft.world.entity.SpawnPlacements.SpawnPredicate) placement.predicate();
        BlockPos arena = new BlockPos(0, AbyssManager.Y + 1, 5);
        BlockPos arrival = BlockPos.m_274446_(AbyssManager.arrivalPoint());
        // The same natural-spawn rule is asked three times: it refuses a floor spot inside the
        // arena, accepts the arrival point, and refuses the arrival point raised by 5 blocks.
        assertFalse(rule.test(ModEntities.VOID_LARVA.get(), abyss, MobSpawnType.NATURAL, arena, abyss.f_46441_));
        assertTrue(rule.test(ModEntities.VOID_LARVA.get(), abyss, MobSpawnType.NATURAL, arrival, abyss.f_46441_));
        assertFalse(rule.test(ModEntities.VOID_LARVA.get(), abyss, MobSpawnType.NATURAL, arrival.m_6630_(5), abyss.f_46441_),
                "not in mid-air");
    }

    @Test
    void devourerLabCommandsWorkOnlyInTheAbyss() {
        // In the overworld, the start command only replies with a pointer to the command that
        // enters the Abyss.
        List<String> chat = run("golem dev v13 devorador iniciar");
        assertTrue(chat.stream().anyMatch(l -> l.contains("/golem dev v13 abismo")), "refused outside the Abyss");
        ServerLevel abyss = enterArena();
        assertTrue(living(abyss, VoidDevourerEntity.class).isEmpty());
        chat = run("golem dev v13 devorador derrumbe");
        // A collapse request with no Devourer present answers by pointing to the start command.
        assertTrue(chat.stream().anyMatch(l -> l.contains("devorador iniciar")), "no Devourer yet");
        // Starting twice must still leave exactly one Devourer alive, so a second start does not
        // add another.
        run("golem dev v13 devorador iniciar");
        run("golem dev v13 devorador iniciar");
        assertEquals(1, living(abyss, VoidDevourerEntity.class).size());
        VoidDevourerEntity boss = DevourerAltarBlockEntity.devourer(abyss);
        // The restart command removes the current boss, clears the altar's link to it, and puts
        // the Abyss data into its restoring state.
        run("golem dev v13 devorador reiniciar");
        assertTrue(boss.m_213877_());
        assertNull(DevourerAltarBlockEntity.devourer(abyss));
        assertTrue(AbyssManager.data(abyss).isRestoring());
    }

    @Test
    void abyssMusicReplacesTheAmbientMusic() {
        enterArena();
        // Counters are read before the loop, so that only sounds and stop requests made after
        // arrival count.
        var sounds = game.client.m_91106_();
        int stops = game.client.m_91397_().stopRequests();
        int before = sounds.played().size();
        // Ticks for up to 700 ticks, stopping as soon as the Abyss track shows up among the new
        // sounds.
        for (int i = 0; i < 700 && sounds.played().stream().skip(before).noneMatch(this::abyssMusic); i++) tick(1);
        assertTrue(sounds.played().stream().skip(before).anyMatch(this::abyssMusic));
        assertTrue(game.client.m_91397_().stopRequests() > stops, "the regular music is held off");
    }

    /**
     * Matches a sound by its location against the registered Abyss music event.
     */
    private boolean abyssMusic(net.minecraft.client.resources.sounds.SoundInstance sound) {
        return sound.m_7904_().equals(com.renmeza.fortressgolem.registry.ModSounds.MUSIC_ABYSS.get().getLocation());
    }
}
