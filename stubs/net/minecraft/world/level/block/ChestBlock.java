// Stand-in for Minecraft's ChestBlock, written from this mod's calls; not the real class.
package net.minecraft.world.level.block;

import net.minecraft.world.item.context.BlockPlaceContext;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.SimpleMenuProvider;
import net.minecraft.world.inventory.ChestMenu;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.ChestBlockEntity;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;
import net.minecraft.world.level.block.state.properties.DirectionProperty;
import net.minecraft.world.phys.BlockHitResult;

/** A chest: a horizontal FACING and a 27-slot ChestBlockEntity. Breaking it drops its contents. */
public class ChestBlock extends BaseEntityBlock {
    public static final DirectionProperty f_51478_ = BlockStateProperties.HORIZONTAL_FACING;
    /** FACING (official name; the same object). */
    public static final DirectionProperty FACING = f_51478_;

    public ChestBlock(BlockBehaviour.Properties properties) {
        super(properties);
        registerDefaultState(stateDefinition.any().setValue(f_51478_, Direction.NORTH));
    }

    @Override
    protected void createBlockStateDefinition(StateDefinition.Builder<Block, BlockState> builder) {
        builder.add(f_51478_);
    }

    @Override
    public BlockEntity m_142194_(BlockPos pos, BlockState state) {
        return new ChestBlockEntity(pos, state);
    }

    @Override
    public RenderShape getRenderShape(BlockState state) {
        return RenderShape.ENTITYBLOCK_ANIMATED;
    }

    /** Opens the chest: fills it from its loot table, then shows its 27 slots to a server player. */
    @Override
    public InteractionResult m_6227_(BlockState state, Level level, BlockPos pos, Player player, InteractionHand hand,
            BlockHitResult hit) {
        if (!level.m_5776_() && level.m_7702_(pos) instanceof ChestBlockEntity chest) {
            openContainer(chest, player, "container.chest");
        }
        return InteractionResult.m_19078_(level.m_5776_());
    }

    /** Unpacks the container's loot and opens a three-row chest menu on it for a server player. */
    static void openContainer(net.minecraft.world.level.block.entity.RandomizableContainerBlockEntity container,
            Player player, String titleKey) {
        container.unpackLootTable(player);
        if (player instanceof ServerPlayer serverPlayer) {
            serverPlayer.m_5893_(new SimpleMenuProvider((id, inventory, p) -> ChestMenu.m_39246_(id, inventory, container),
                    Component.m_237115_(titleKey)));
        }
    }

    /** Drops the chest's contents when the chest block goes away. */
    @Override
    public void m_6810_(BlockState state, Level level, BlockPos pos, BlockState newState, boolean movedByPiston) {
        if (!state.m_60713_(newState.m_60734_()) && level.m_7702_(pos) instanceof ChestBlockEntity chest) {
            for (int i = 0; i < chest.m_6643_(); i++) {
                ItemStack stack = chest.m_8020_(i);
                if (!stack.m_41619_()) Block.m_49840_(level, pos, stack);
            }
        }
        super.m_6810_(state, level, pos, newState, movedByPiston);
    }

    /** Placed facing the player. */
    @Override
    public BlockState m_5573_(BlockPlaceContext context) {
        return defaultBlockState().setValue(f_51478_, context.m_8125_().m_122424_());
    }
}
