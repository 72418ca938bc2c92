/*
 * For each of five dungeons, the test builds a boss spawner with a runic vault gate beside it and
 * places the player nearby so the fight starts. It then checks the spawned boss's class and
 * dungeon and waits for a telegraphed attack. Next it pushes the boss down past two-thirds of its
 * maximum so it brings helpers, and checks that those helpers carry the dungeon tag and have
 * client looks and variant renderers. Finally it kills the boss and expects the gate open.
 * clientLooks reads DungeonLooks' static maps by reflection, so client registration is checked
 * without any accessor.
 */
package com.renmeza.fortressgolem.dungeon;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.renmeza.fortressgolem.block.BlockScene;
import com.renmeza.fortressgolem.client.dungeon.DungeonLooks;
import com.renmeza.fortressgolem.entity.boss.TelegraphEntity;
import com.renmeza.fortressgolem.entity.dungeon.CastleLordEntity;
import com.renmeza.fortressgolem.entity.dungeon.DungeonBossEntity;
import com.renmeza.fortressgolem.entity.dungeon.EchoHeraldEntity;
import com.renmeza.fortressgolem.entity.dungeon.FallenWatcherEntity;
import com.renmeza.fortressgolem.entity.dungeon.FrostPriestessEntity;
import com.renmeza.fortressgolem.entity.dungeon.SepulchreGuardianEntity;
import com.renmeza.fortressgolem.registry.ModBlocks;

import java.util.List;
import java.util.Map;

import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.entity.Mob;

import org.junit.jupiter.params.ParameterizedTest;
import org.junit.jupiter.params.provider.CsvSource;

/** Each dungeon's mini-boss fight, its helpers and their dungeon looks on the client. */
class MiniBossesTest extends BlockScene {
    /**
     * The vault is offset (-5, 0, 0) from the spawner, so it sits at (-65, 64, -60) on the
     * spawner's row.
     */
    private static final BlockPos SPAWNER = new BlockPos(-60, 64, -60);
    private static final BlockPos VAULT = SPAWNER.m_7918_(-5, 0, 0);

    /** DungeonLooks' LOOKS (entity -> look) or RENDERERS (dungeon_mob -> variant renderer). */
    private static Map<?, ?> clientLooks(String field) throws ReflectiveOperationException {
        // getDeclaredField reaches the private field, and setAccessible is required before reading
        // it. get(null) only works because the field is static. A renamed field throws
        // NoSuchFieldException, which fails the test through the throws clause.
        var f = DungeonLooks.class.getDeclaredField(field);
        f.setAccessible(true);
        return (Map<?, ?>) f.get(null);
    }

    /**
     * Each CSV row pairs a dungeon id with the boss class's simple name, so the same scenario runs
     * once per dungeon.
     */
    @ParameterizedTest
    @CsvSource({"tower, FallenWatcherEntity", "catacombs, SepulchreGuardianEntity", "castle, CastleLordEntity",
            "sanctuary, FrostPriestessEntity", "bastion, EchoHeraldEntity"})
    void miniBossFightsWithHelpersAndFallsOpeningTheVault(String dungeon, String bossClass) throws Exception {
        // The floor is laid one block above the spawner so the player and the boss have ground to
        // stand on.
        floor(SPAWNER.m_7494_(), 8);
        place(VAULT, ModBlocks.RUNIC_VAULT_GATE.get());
        CompoundTag data = new CompoundTag();
        // The "Dungeon" string stored in the spawner's block data is what selects which boss and
        // dungeon the fight uses.
        data.m_128359_("Dungeon", dungeon);
        placeWithData(SPAWNER, ModBlocks.DUNGEON_BOSS_SPAWNER.get(), data);
        // The player stands at x + 4.5, y + 1, z + 0.5, which is the centre of the block four east
        // of the spawner, close enough for the fight to begin.
        player.m_6021_(SPAWNER.m_123341_() + 4.5, SPAWNER.m_123342_() + 1, SPAWNER.m_123343_() + 0.5);
        fight(20);

        List<DungeonBossEntity> bosses = living(DungeonBossEntity.class);
        // Exactly one boss must be alive; a second spawn from the same spawner would fail here.
        assertEquals(1, bosses.size());
        DungeonBossEntity boss = bosses.get(0);
        assertEquals(bossClass, boss.getClass().getSimpleName());
        assertEquals(dungeon, boss.dungeon().id);
        assertTrue(clientLooks("LOOKS").containsKey(boss), "the client knows the boss's look");

        // This runs up to 60 rounds of fight(5) and stops as soon as any telegraph entity is
        // alive, so a slow first attack still gets about 300 fight steps.
        for (int i = 0; i < 60 && living(TelegraphEntity.class).isEmpty(); i++) fight(5);
        assertFalse(living(TelegraphEntity.class).isEmpty(), "its attacks are telegraphed");

        // Each shot is sized at 20% of the boss's maximum. If every shot lands in full, health
        // goes 1.0 to 0.8 to 0.6 of the maximum, dropping below the 0.66 threshold after two
        // shots. The 20-try cap keeps a boss that shrugs off damage from looping forever.
        for (int i = 0; i < 20 && boss.m_21223_() >= boss.m_21233_() * 0.66F; i++) {
            shoot(boss, boss.m_21233_() * 0.2F);
            fight(1);
        }
        // Two extra rounds give the phase change time to spawn its helpers before they are
        // counted.
        fight(2);
        // Helpers are found by their persistent DungeonLook.TAG string matching the dungeon id,
        // not by their mob type.
        List<Mob> adds = living(Mob.class).stream()
                .filter(m -> dungeon.equals(m.getPersistentData().m_128461_(DungeonLook.TAG))).toList();
        assertTrue(adds.size() >= 2, "phase one brings helpers");
        // Every tagged mob must resolve to the boss's dungeon and must not be a boss, so the boss
        // itself must not appear in this list.
        assertTrue(adds.stream().allMatch(m -> DungeonLook.of(m) == boss.dungeon() && !DungeonLook.isBoss(m)));
        assertTrue(clientLooks("LOOKS").containsKey(adds.get(0)), "the client knows the helpers' look");
        // This takes the path of the helper's entity type id. For a zombie in the tower that path
        // is "zombie", which makes the renderer key "tower_zombie".
        String mob = BuiltInRegistries.f_256780_.m_7981_(adds.get(0).m_6095_()).m_135815_();
        assertNotNull(clientLooks("RENDERERS").get(dungeon + "_" + mob), "the helper renders through its dungeon variant");

        kill(boss);
        // Killing the boss must flip the OPEN property of the gate block at VAULT.
        assertTrue(overworld.m_8055_(VAULT).m_61143_(RunicVaultGateBlock.OPEN));
    }
}
