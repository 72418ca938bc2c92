package com.renmeza.fortressgolem.world;

import com.renmeza.fortressgolem.abyss.AbyssManager;
import com.renmeza.fortressgolem.config.GolemConfig;
import com.renmeza.fortressgolem.entity.EclipsePhantomEntity;
import com.renmeza.fortressgolem.item.EclipseWingsItem;
import com.renmeza.fortressgolem.registry.ModEntities;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.util.RandomSource;
import net.minecraft.world.entity.MobSpawnType;
import net.minecraft.world.level.Level;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

/** Eclipse Phantoms: rare fliers that spawn above players in the Abyss, and
 *  in the overworld once Eclipse Wings are unlimited. Capped per player by
 *  the number of phantoms already nearby. */
@Mod.EventBusSubscriber(modid = "fortressgolem")
public final class EclipsePhantomSpawner {

    private static final int INTERVAL = 600; // 30s

    private EclipsePhantomSpawner() {}

    @SubscribeEvent
    public static void onLevelTick(TickEvent.LevelTickEvent event) {
        // Only the END phase is handled, so each level runs this check once per tick rather than
        // twice.
        if (event.phase != TickEvent.Phase.END) return;
        if (!(event.level instanceof ServerLevel level)) return;
        if (level.m_46467_() % INTERVAL != 0) return;
        // A chance of zero or less turns spawning off before any per-player work is done.
        if (GolemConfig.ECLIPSE_PHANTOM_CHANCE.get() <= 0) return;

        boolean abyss = level.m_46472_() == AbyssManager.ABYSS;
        // In the overworld they only spawn while the wings are unlimited.
        boolean collapseSky = level.m_46472_() == Level.f_46428_
            && EclipseWingsItem.unlimited(level);
        // Only the Abyss, or the overworld while EclipseWingsItem.unlimited holds, goes on to roll
        // for players; any other level stops here.
        if (!abyss && !collapseSky) return;
        RandomSource random = level.f_46441_;
        for (ServerPlayer player : level.m_6907_()) {
            if (player.m_5833_() || player.m_7500_()) continue;
            // A player is skipped when the roll from m_188500_ is at or above the configured
            // chance, so raising the chance lets more players through.
            if (random.m_188500_() >= GolemConfig.ECLIPSE_PHANTOM_CHANCE.get()) continue;
            BlockPos pos = player.m_20183_();
            // Overworld: the player must see the sky and be at or above sea level.
            if (collapseSky && (!level.m_45527_(pos)
                || pos.m_123342_() < level.m_5736_()))
                continue;
            // Existing phantoms are counted in the player's box grown by 64, so one phantom near
            // two players counts against both.
            int nearby = level.m_45976_(EclipsePhantomEntity.class,
                player.m_20191_().m_82400_(64)).size();
            if (nearby >= GolemConfig.ECLIPSE_PHANTOM_MAX.get()) continue; // honored everywhere

            int pack = 1 + random.m_188503_(2);
            for (int i = 0; i < pack; i++) {
                // Horizontal rolls are shifted by 10 to centre the spawn on the player, and the
                // vertical roll is offset by 20 to put it well overhead.
                BlockPos spawnPos = pos.m_7918_(random.m_188503_(21) - 10,
                    20 + random.m_188503_(12), random.m_188503_(21) - 10);
                // Both this block and the one from m_7494_ must pass m_46859_; a failed spot is
                // dropped without retry, so a pack can come out smaller than rolled.
                if (!level.m_46859_(spawnPos) || !level.m_46859_(spawnPos.m_7494_())) continue;
                var ent = ModEntities.ECLIPSE_PHANTOM.get().m_20615_(level);
                if (ent == null) continue;
                ent.m_20035_(spawnPos, 0, 0);
                // Setup with the NATURAL spawn type runs before m_47205_ adds the entity to the
                // level.
                ent.m_6518_(level, level.m_6436_(spawnPos),
                    MobSpawnType.NATURAL, null, null);
                level.m_47205_(ent);
            }
        }
    }
}
