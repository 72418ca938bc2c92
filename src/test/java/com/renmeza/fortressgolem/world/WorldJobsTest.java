/*
 * Exercises the mod's world features against a running test server. Fallen City pieces are built
 * by hand as structure starts in the overworld, then the test ticks the game and checks fog
 * packets, golem voice lines, paving around the city and the Architect court gate. Shadow Castle
 * and runic dungeon starts are generated directly from a fixed-seed context. Eclipse Phantom
 * spawns are sampled just past each 600-tick roll boundary. Both city tests call cityPiece, which
 * registers the placeholder fallen_city structure on first use, before any tick; config values and
 * the day time that a test changes are put back in finally blocks.
 */
package com.renmeza.fortressgolem.world;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.renmeza.fortressgolem.GameTest;
import com.renmeza.fortressgolem.abyss.AbyssManager;
import com.renmeza.fortressgolem.config.GolemConfig;
import com.renmeza.fortressgolem.dungeon.DungeonType;
import com.renmeza.fortressgolem.dungeon.RunicDungeonStructure;
import com.renmeza.fortressgolem.entity.EclipsePhantomEntity;
import com.renmeza.fortressgolem.entity.boss.FallenArchitectEntity;
import com.renmeza.fortressgolem.network.CityFogPacket;
import com.renmeza.fortressgolem.network.ModNetwork;
import com.renmeza.fortressgolem.registry.ModBlocks;

import java.util.List;
import java.util.Optional;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Holder;
import net.minecraft.core.Registry;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.util.RandomSource;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.Rotation;
import net.minecraft.world.level.chunk.ChunkGenerator;
import net.minecraft.world.level.levelgen.RandomState;
import net.minecraft.world.level.levelgen.VerticalAnchor;
import net.minecraft.world.level.levelgen.heightproviders.HeightProvider;
import net.minecraft.world.level.levelgen.structure.BoundingBox;
import net.minecraft.world.level.levelgen.structure.PoolElementStructurePiece;
import net.minecraft.world.level.levelgen.structure.Structure;
import net.minecraft.world.level.levelgen.structure.StructureStart;
import net.minecraft.world.level.levelgen.structure.StructureType;
import net.minecraft.world.level.levelgen.structure.pools.StructurePoolElement;
import net.minecraft.world.level.levelgen.structure.pools.StructureTemplatePool;
import net.minecraft.world.phys.AABB;

import org.junit.jupiter.api.Test;

/** The Fallen City, the Architect court, structure placement, Eclipse Phantoms. */
class WorldJobsTest extends GameTest {
    private static final Structure.StructureSettings SETTINGS =
            new Structure.StructureSettings(null, null, "surface_structures", "none");

    /** The fallen_city structure as the data pack would register it (its JSON is not shipped). */
    private static Structure fallenCity() {
        Registry<Structure> reg = game.server.m_206579_().m_175515_(Registries.f_256944_);
        Structure city = reg.m_6246_(FallenCity.KEY);
        // The lookup gives null only until the first call registers the placeholder; later calls
        // return that same entry, so the key is never registered twice.
        if (city == null) {
            city = Registry.register(reg, FallenCity.KEY, new Structure(SETTINGS) {
                @Override protected Optional<GenerationStub> m_214086_(GenerationContext context) { return Optional.empty(); }
                @Override public StructureType<?> m_213658_() { return null; }
            });
        }
        return city;
    }

    /** A generated city start with one piece of the given template at {@code at}. */
    private PoolElementStructurePiece cityPiece(String template, BlockPos at, int size) {
        // The box spans from at to at plus size in x and z and 12 blocks up, e.g. a plaza at
        // (1600, 64, 1600) with size 15 covers x and z 1600 to 1615 and y 64 to 76.
        PoolElementStructurePiece piece = new PoolElementStructurePiece(
                new StructurePoolElement(new ResourceLocation("fortressgolem", "fallen_city/" + template)),
                at, Rotation.NONE, new BoundingBox(at.m_123341_(), at.m_123342_(), at.m_123343_(),
                        at.m_123341_() + size, at.m_123342_() + 12, at.m_123343_() + size));
        overworld.m_215010_().add(new StructureStart(fallenCity(), new ChunkPos(at), List.of(piece)));
        return piece;
    }

    /**
     * Only handled deliveries still in the channel's history count, so a test clears the history
     * before the moves it checks; a packet sent during setup would otherwise match.
     */
    private boolean fogSent(boolean inside) {
        return ModNetwork.CHANNEL.recentDeliveries().stream()
                .anyMatch(d -> d.message() instanceof CityFogPacket p && p.inside() == inside && d.handled());
    }

    @Test
    void fallenCityFogOnEntryPavingAroundAndFogOffOnLeaving() {
        BlockPos base = new BlockPos(1600, 64, 1600);
        cityPiece("plaza", base, 15);
        // dip is (1597, 62, 1605), three blocks west of the plaza box and two below its floor, so
        // the later checks show paving reaching past the box: bricks at y 63 and a floor block at
        // y 64.
        BlockPos dip = base.m_7918_(-3, -2, 5); // terrain two blocks below the city floor
        overworld.m_7731_(dip, Blocks.f_50440_.m_49966_(), 3);
        // x 1590.5 is 9.5 blocks west of the box edge at 1600, so the golem is summoned before the
        // city counts as entered; the later 1605.5 is inside the box.
        player.m_7678_(1590.5, 65, 1605.5, 0, 0);
        Scene.summonGolem(game, player);
        ModNetwork.CHANNEL.clearHistory();
        int mark = player.getSystemMessages().size();
        player.m_7678_(1605.5, 65, 1605.5, 0, 0);
        tick(41);
        assertTrue(fogSent(true));
        assertTrue(Scene.keys(player, mark).contains("voice.fortressgolem.city.0"), "the golem remarks on the city");
        tick(20);
        assertTrue(overworld.m_8055_(dip.m_7494_()).m_60713_(ModBlocks.CUSTODIAN_BRICKS.get()), "embankment");
        assertFalse(overworld.m_8055_(dip.m_7918_(0, 2, 0)).m_60795_(), "city floor laid");
        player.m_7678_(1580.5, 65, 1605.5, 0, 0);
        tick(41);
        assertTrue(fogSent(false));
        mark = player.getSystemMessages().size();
        player.m_7678_(1605.5, 65, 1605.5, 0, 0);
        tick(41);
        // The first remark came within the first 41 ticks after entry, so this re-entry falls
        // about 102 to 143 ticks after it, and the line is still expected to stay quiet.
        assertFalse(Scene.keys(player, mark).contains("voice.fortressgolem.city.0"), "not again so soon");
    }

    @Test
    void architectCourtGateIsWidenedOnlyWithItsSealAndTheArchitectWakes() {
        BlockPos court = new BlockPos(1700, 64, 1700);
        cityPiece("architect_court", court, 26);
        // The seal sits at the court's middle, (1713, 65, 1713); the gate stone at offset (12, 3,
        // 0) lies on the court's z = 1700 edge.
        BlockPos seal = court.m_7918_(13, 1, 13);
        overworld.m_7731_(seal, ModBlocks.ARCHITECT_SEAL.get().m_49966_(), 3);
        overworld.m_7731_(court.m_7918_(12, 3, 0), ModBlocks.RUNIC_STONE.get().m_49966_(), 3);
        BlockPos bare = new BlockPos(1800, 64, 1700); // a court whose seal is gone
        cityPiece("architect_court", bare, 26);
        overworld.m_7731_(bare.m_7918_(12, 3, 0), ModBlocks.RUNIC_STONE.get().m_49966_(), 3);

        player.m_7678_(seal.m_123341_() + 3.5, seal.m_123342_(), seal.m_123343_() + 0.5, 0, 0);
        tick(41);
        assertTrue(overworld.m_8055_(court.m_7918_(12, 3, 0)).m_60795_(), "gate opened");
        // The gate's frame is checked at fixed offsets on that same edge: lintel at (1713, 71,
        // 1700), pillar at (1709, 68, 1700), brazier at (1717, 72, 1700).
        assertTrue(overworld.m_8055_(court.m_7918_(13, 7, 0)).m_60713_(ModBlocks.RUNIC_STONE.get()), "lintel");
        assertTrue(overworld.m_8055_(court.m_7918_(9, 4, 0)).m_60713_(ModBlocks.ENERGY_PILLAR.get()));
        assertTrue(overworld.m_8055_(court.m_7918_(17, 8, 0)).m_60713_(ModBlocks.RUNIC_BRAZIER.get()));
        // Exactly one Architect is expected within 16 blocks of the seal, so waking the court must
        // not bring a second one.
        assertEquals(1, overworld.m_45976_(FallenArchitectEntity.class, new AABB(seal).m_82400_(16)).size());

        player.m_7678_(bare.m_123341_() + 13.5, 65, bare.m_123343_() + 13.5, 0, 0);
        tick(41);
        assertTrue(overworld.m_8055_(bare.m_7918_(12, 3, 0)).m_60713_(ModBlocks.RUNIC_STONE.get()), "no seal, no gate");
    }

    /**
     * Chunk (4, 4) starts at block x 64, z 64, the x and z the castle test expects; every seed is
     * 1, so each call sees the same random draws.
     */
    private Structure.GenerationContext context(int seaLevel) {
        return new Structure.GenerationContext(new ChunkGenerator(seaLevel), new RandomState(1L),
                RandomSource.m_216335_(1L), new ChunkPos(4, 4), overworld);
    }

    @Test
    void shadowCastleStartsUnderTheFirstCavityAndNotInSolidRock() {
        ShadowCastleStructure castle = new ShadowCastleStructure(SETTINGS,
                Holder.direct(new StructureTemplatePool(new ResourceLocation("fortressgolem", "shadow_castle/start"))));
        StructureStart start = castle.generate(context(63)); // ground at 62, open air above
        assertTrue(start.m_73603_());
        // Expected y 54 = 63 - 1 - 8: the ground block at 62, one under sea level 63, less 8 puts
        // the start under the first cavity.
        assertEquals(new BlockPos(64, 63 - 1 - 8, 64), ((PoolElementStructurePiece) start.m_73602_().get(0)).m_72646_());
        assertFalse(castle.generate(context(200)).m_73603_(), "no cavity between y 33 and 100");
    }

    @Test
    void runicDungeonModesAndConfigToggle() {
        Holder<StructureTemplatePool> pool =
                Holder.direct(new StructureTemplatePool(new ResourceLocation("fortressgolem", "runic_dungeons/tower")));
        HeightProvider at20 = HeightProvider.constant(VerticalAnchor.absolute(20));
        StructureStart fixed = new RunicDungeonStructure(SETTINGS, pool, "tower", "underground", at20, 32).generate(context(63));
        // Underground mode takes y from the height provider, fixed at 20 here; nether mode below
        // puts the piece at 62, one under sea level 63.
        assertEquals(20, ((PoolElementStructurePiece) fixed.m_73602_().get(0)).m_72646_().m_123342_());
        StructureStart nether = new RunicDungeonStructure(SETTINGS, pool, "bastion", "nether", at20, 32).generate(context(63));
        assertEquals(62, ((PoolElementStructurePiece) nether.m_73602_().get(0)).m_72646_().m_123342_(), "on the open floor");
        assertFalse(new RunicDungeonStructure(SETTINGS, pool, "bastion", "nether", at20, 32).generate(context(200)).m_73603_());
        assertFalse(new RunicDungeonStructure(SETTINGS, pool, "tower", "surface", at20, 32).generate(context(63)).m_73603_(),
                "flat ground at sea level is refused");
        // With the tower turned off, generation must fail even on input that worked above; the
        // finally turns it back on so a failed assertion cannot leave it off for later tests.
        GolemConfig.DUNGEONS.get(DungeonType.TOWER).set(false);
        try {
            assertFalse(new RunicDungeonStructure(SETTINGS, pool, "tower", "underground", at20, 32).generate(context(63)).m_73603_());
        } finally {
            GolemConfig.DUNGEONS.get(DungeonType.TOWER).set(true);
        }
    }

    private int phantomsAfterNextRoll(ServerLevel level) {
        // wait runs to the next multiple of 600 of the level's m_46467_ value, e.g. at 1250 it is
        // 600 - 50 = 550, and the extra tick steps past that boundary; at an exact multiple it is
        // a full 600.
        long wait = 600 - level.m_46467_() % 600;
        tick((int) wait + 1);
        return level.m_45976_(EclipsePhantomEntity.class, player.m_20191_().m_82400_(64)).size();
    }

    @Test
    void eclipsePhantomsSpawnInTheAbyssAndOnOverworldNightsOnly() {
        // A chance of 1.0 makes each roll spawn, so the zero counts below come from the rules
        // under test and not from luck.
        GolemConfig.ECLIPSE_PHANTOM_CHANCE.set(1.0);
        long day = overworld.m_46468_();
        try {
            ServerLevel abyss = game.server.m_129880_(AbyssManager.ABYSS);
            player.m_8999_(abyss, 5000.5, 100, 5000.5, 0, 0); // open sky, away from the arena
            int n = phantomsAfterNextRoll(abyss);
            assertTrue(n >= 1 && n <= 2, "pack of 1-2: " + n);
            for (EclipsePhantomEntity p : abyss.m_45976_(EclipsePhantomEntity.class, player.m_20191_().m_82400_(64))) {
                assertTrue(p.m_20186_() >= 120, "high above the player");
                p.m_146870_();
            }
            player.setGameMode("creative");
            assertEquals(0, phantomsAfterNextRoll(abyss), "creative players are skipped");
            player.setGameMode("survival");

            player.m_8999_(overworld, -3000.5, 64, -3000.5, 0, 0);
            overworld.m_8615_(6000);
            assertEquals(0, phantomsAfterNextRoll(overworld), "not by day");
            overworld.m_8615_(15000);
            int night = phantomsAfterNextRoll(overworld);
            assertTrue(night >= 1, "at night the wings' sky is open");
            // The phantoms from the night roll stay in place, so a cap equal to their count means
            // the next roll must add none.
            GolemConfig.ECLIPSE_PHANTOM_MAX.set(night);
            assertEquals(night, phantomsAfterNextRoll(overworld), "no more once the cap is reached nearby");
        } finally {
            GolemConfig.ECLIPSE_PHANTOM_CHANCE.set(GolemConfig.ECLIPSE_PHANTOM_CHANCE.getDefault());
            GolemConfig.ECLIPSE_PHANTOM_MAX.set(GolemConfig.ECLIPSE_PHANTOM_MAX.getDefault());
            overworld.m_8615_(day);
        }
    }
}
