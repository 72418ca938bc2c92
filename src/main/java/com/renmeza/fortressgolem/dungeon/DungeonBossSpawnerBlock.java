package com.renmeza.fortressgolem.dungeon;

import com.renmeza.fortressgolem.registry.ModBlockEntities;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.BaseEntityBlock;
import net.minecraft.world.level.block.RenderShape;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.BlockEntityTicker;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;

import org.jetbrains.annotations.Nullable;

/**
 * The invisible marker a runic dungeon's template leaves in its boss room. Its block entity,
 * whose dungeon comes with the template's data, starts the mini-boss once a player comes near.
 */
public class DungeonBossSpawnerBlock extends BaseEntityBlock {

    public DungeonBossSpawnerBlock(BlockBehaviour.Properties properties) {
        super(properties);
    }

    @Override
    public RenderShape m_7514_(BlockState state) {
        return RenderShape.INVISIBLE;
    }

    @Nullable
    @Override
    public BlockEntity m_142194_(BlockPos pos, BlockState state) {
        return new DungeonBossSpawnerBlockEntity(pos, state);
    }

    @Nullable
    @Override
    public <T extends BlockEntity> BlockEntityTicker<T> m_142354_(Level level, BlockState state, BlockEntityType<T> type) {
        return level.f_46443_ ? null
                : m_152132_(type, ModBlockEntities.DUNGEON_BOSS_SPAWNER.get(),
                (lvl, pos, st, be) -> DungeonBossSpawnerBlockEntity.serverTick(lvl, pos, st, be));
    }
}
