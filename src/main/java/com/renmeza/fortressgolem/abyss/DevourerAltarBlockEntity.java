package com.renmeza.fortressgolem.abyss;

import com.renmeza.fortressgolem.entity.devourer.VoidDevourerEntity;
import com.renmeza.fortressgolem.progress.CustodianBoss;
import com.renmeza.fortressgolem.progress.CustodianProgress;
import com.renmeza.fortressgolem.registry.ModBlockEntities;
import com.renmeza.fortressgolem.registry.ModEntities;

import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

import org.jetbrains.annotations.Nullable;

/**
 * Altar del Devorador, en la arena del Abismo. Encuentra al Devorador vivo y arranca el combate:
 * lo invoca en su anclaje y le entrega los jugadores de la arena.
 */
public class DevourerAltarBlockEntity extends BlockEntity {
    /** Caja de búsqueda alrededor de la arena, la misma que usa el propio Devorador. */
    private static final AABB AREA = new AABB(AbyssManager.ARENA).m_82377_(46.0, 30.0, 46.0);

    public DevourerAltarBlockEntity(BlockPos pos, BlockState state) {
        super(ModBlockEntities.DEVOURER_ALTAR.get(), pos, state);
    }

    /** El Devorador vivo del Abismo, o null si no hay combate. */
    @Nullable
    public static VoidDevourerEntity devourer(ServerLevel abyss) {
        return abyss.m_6443_(VoidDevourerEntity.class, AREA, VoidDevourerEntity::m_6084_)
                .stream().findFirst().orElse(null);
    }

    /**
     * Invoca al Devorador y empieza el combate con los jugadores de la arena. Sin jugadores solo
     * empieza si {@code force}. Devuelve el Devorador, o null si no se pudo.
     */
    @Nullable
    public static VoidDevourerEntity start(ServerLevel abyss, boolean force) {
        List<ServerPlayer> players = abyss.m_6443_(ServerPlayer.class, AREA, p -> p.m_6084_() && !p.m_5833_());
        if (players.isEmpty() && !force) return null;
        VoidDevourerEntity boss = ModEntities.VOID_DEVOURER.get().m_20615_(abyss);
        if (boss == null) return null;
        Vec3 home = AbyssManager.DEVOURER_HOME;
        boss.m_7678_(home.f_82479_, home.f_82480_, home.f_82481_, 0.0F, 0.0F);
        abyss.m_7967_(boss);
        CustodianProgress progress = CustodianProgress.get(abyss.m_7654_());
        boolean repeat = !players.isEmpty()
                && players.stream().allMatch(p -> progress.hasDefeated(p.m_20148_(), CustodianBoss.VOID));
        boss.startFight(abyss, players, repeat);
        return boss;
    }
}
