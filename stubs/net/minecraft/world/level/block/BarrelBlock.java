// Stand-in for Minecraft's BarrelBlock, written from this mod's calls; not the real class.
package net.minecraft.world.level.block;

import net.minecraft.world.item.context.BlockPlaceContext;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.level.block.entity.BarrelBlockEntity;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;
import net.minecraft.world.level.block.state.properties.DirectionProperty;

/** A barrel (27-slot container) facing any direction. */
public class BarrelBlock extends BaseEntityBlock {
    public static final DirectionProperty f_49042_ = BlockStateProperties.FACING;

    public BarrelBlock(BlockBehaviour.Properties properties) {
        super(properties);
        // The game's barrel also has an OPEN property, which starts false and is set while players
        // have it open; this stub registers only the facing.
        registerDefaultState(stateDefinition.any().setValue(f_49042_, Direction.NORTH));
    }

    @Override
    protected void createBlockStateDefinition(StateDefinition.Builder<Block, BlockState> builder) {
        builder.add(f_49042_);
    }

    @Override
    public BlockEntity m_142194_(BlockPos pos, BlockState state) {
        return new BarrelBlockEntity(pos, state);
    }

    @Override
    public RenderShape getRenderShape(BlockState state) {
        return RenderShape.MODEL;
    }

    /** Opening toward the clicked face. */
    @Override
    public BlockState m_5573_(BlockPlaceContext context) {
        // Faces the clicked face here, whereas the game's barrel faces opposite the nearest
        // direction the placing player looks.
        return defaultBlockState().setValue(f_49042_, context.m_43719_());
    }

    /** Opens the barrel's 27 slots for a server player. */
    @Override
    public InteractionResult m_6227_(BlockState state, Level level, BlockPos pos, Player player, InteractionHand hand,
            BlockHitResult hit) {
        if (!level.m_5776_() && level.m_7702_(pos) instanceof BarrelBlockEntity barrel) {
            ChestBlock.openContainer(barrel, player, "container.barrel");
        }
        return InteractionResult.m_19078_(level.m_5776_());
    }

    /** Drops the barrel's contents when the barrel block goes away. */
    @Override
    public void m_6810_(BlockState state, Level level, BlockPos pos, BlockState newState, boolean movedByPiston) {
        if (!state.m_60713_(newState.m_60734_()) && level.m_7702_(pos) instanceof BarrelBlockEntity barrel) {
            for (int i = 0; i < barrel.m_6643_(); i++) {
                ItemStack stack = barrel.m_8020_(i);
                if (!stack.m_41619_()) Block.m_49840_(level, pos, stack);
            }
        }
        super.m_6810_(state, level, pos, newState, movedByPiston);
    }
}
