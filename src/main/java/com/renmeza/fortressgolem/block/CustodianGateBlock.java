package com.renmeza.fortressgolem.block;

import com.renmeza.fortressgolem.registry.ModItems;

import java.util.ArrayDeque;
import java.util.Deque;
import java.util.HashSet;
import java.util.Set;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.RandomSource;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;
import net.minecraft.world.level.block.state.properties.BooleanProperty;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.shapes.CollisionContext;
import net.minecraft.world.phys.shapes.Shapes;
import net.minecraft.world.phys.shapes.VoxelShape;

import org.jetbrains.annotations.Nullable;

/**
 * Puerta de la bóveda del Custodio. Los bloques de puerta que se tocan forman un grupo que se abre
 * y se cierra a la vez: la Llave del Custodio la abre, el combate la cierra y la muerte del boss la
 * vuelve a abrir; su tick programado la sella de nuevo.
 */
public class CustodianGateBlock extends Block {
    public static final BooleanProperty OPEN = BlockStateProperties.f_61446_;

    /** Tope de bloques de un mismo grupo. */
    private static final int MAX_GROUP = 512;

    public CustodianGateBlock(BlockBehaviour.Properties properties) {
        super(properties);
        m_49959_(f_49792_.m_61090_().m_61124_(OPEN, false));
    }

    @Override
    protected void m_7926_(StateDefinition.Builder<Block, BlockState> builder) {
        builder.m_61104_(OPEN);
    }

    @Override
    public VoxelShape m_5939_(BlockState state, BlockGetter level, BlockPos pos, CollisionContext context) {
        return state.m_61143_(OPEN) ? Shapes.m_83040_() : Shapes.m_83144_();
    }

    @Override
    public VoxelShape m_5940_(BlockState state, BlockGetter level, BlockPos pos, CollisionContext context) {
        return state.m_61143_(OPEN) ? Shapes.m_83040_() : Shapes.m_83144_();
    }

    /** Con la Llave del Custodio en la mano, abre el grupo entero. */
    @Override
    public InteractionResult m_6227_(BlockState state, Level level, BlockPos pos, Player player,
            InteractionHand hand, BlockHitResult hit) {
        if (state.m_61143_(OPEN) || !player.m_21120_(hand).m_150930_(ModItems.CUSTODIAN_KEY.get())) {
            return InteractionResult.PASS;
        }
        if (level instanceof ServerLevel server) {
            setGroup(server, pos, true);
        }
        return InteractionResult.m_19078_(level.f_46443_);
    }

    /** El tick programado al abrirse tras el combate vuelve a sellar la bóveda. */
    @Override
    public void m_213897_(BlockState state, ServerLevel level, BlockPos pos, RandomSource random) {
        if (state.m_61143_(OPEN)) {
            setGroup(level, pos, false);
        }
    }

    /** La puerta más cercana a {@code center} dentro del cubo de radio dado, o null. */
    @Nullable
    public static BlockPos findNear(ServerLevel level, BlockPos center, int radius) {
        BlockPos best = null;
        double bestDist = Double.MAX_VALUE;
        for (BlockPos p : BlockPos.m_121940_(center.m_7918_(-radius, -radius, -radius),
                center.m_7918_(radius, radius, radius))) {
            if (level.m_8055_(p).m_60734_() instanceof CustodianGateBlock) {
                double d = p.m_123331_(center);
                if (d < bestDist) {
                    bestDist = d;
                    best = p.m_7949_();
                }
            }
        }
        return best;
    }

    /** Abre o cierra todos los bloques de puerta unidos a {@code anyGatePos}. */
    public static void setGroup(ServerLevel level, BlockPos anyGatePos, boolean open) {
        Set<BlockPos> seen = new HashSet<>();
        Deque<BlockPos> queue = new ArrayDeque<>();
        queue.add(anyGatePos.m_7949_());
        while (!queue.isEmpty() && seen.size() < MAX_GROUP) {
            BlockPos p = queue.poll();
            BlockState state = level.m_8055_(p);
            if (!seen.add(p) || !(state.m_60734_() instanceof CustodianGateBlock)) continue;
            if (state.m_61143_(OPEN) != open) {
                level.m_7731_(p, state.m_61124_(OPEN, open), 3);
            }
            for (Direction d : Direction.values()) {
                queue.add(p.m_121945_(d));
            }
        }
        level.m_8767_(ParticleTypes.f_123810_, anyGatePos.m_123341_() + 0.5, anyGatePos.m_123342_() + 0.5,
                anyGatePos.m_123343_() + 0.5, 20, 0.6, 0.6, 0.6, 0.1);
        level.m_5594_(null, anyGatePos, open ? SoundEvents.f_12056_ : SoundEvents.f_11700_,
                SoundSource.BLOCKS, 1.5F, 0.6F);
    }
}
