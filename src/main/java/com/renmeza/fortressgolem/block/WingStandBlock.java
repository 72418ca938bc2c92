/*
 * Runs a display stand whose contents live in WingStandBlockEntity, which this block creates and
 * reads at every step. Interaction depends on those contents: an empty stand takes the wings item,
 * and a filled one returns it on a shift-click with an empty hand or otherwise sends the player an
 * Open packet with the position and stack. Removing the block drops the stack, and particles are
 * drawn only while a stack is mounted.
 */
package com.renmeza.fortressgolem.block;

import com.renmeza.fortressgolem.network.ModNetwork;
import com.renmeza.fortressgolem.network.WingStandPackets;
import com.renmeza.fortressgolem.registry.ModItems;

import net.minecraft.ChatFormatting;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.RandomSource;
import net.minecraft.world.Containers;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.context.BlockPlaceContext;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.BaseEntityBlock;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.HorizontalDirectionalBlock;
import net.minecraft.world.level.block.RenderShape;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.level.block.state.properties.DirectionProperty;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.shapes.CollisionContext;
import net.minecraft.world.phys.shapes.Shapes;
import net.minecraft.world.phys.shapes.VoxelShape;

import org.jetbrains.annotations.Nullable;

/**
 * Displays a pair of Eclipse Wings. Right-click while holding the wings to mount them into the
 * stand; shift+right-click empty-handed to take them back; right-click otherwise to open a preview
 * of the mounted wings.
 */
public class WingStandBlock extends BaseEntityBlock {
  public static final DirectionProperty FACING = HorizontalDirectionalBlock.f_54117_;

  /**
   * Union of three boxes given as corner pairs: a 12 by 3 by 12 base, a 3 by 11 by 3 post on it,
   * and a 10 by 2 by 3 bar that overlaps the post's top unit.
   */
  private static final VoxelShape SHAPE = Shapes.m_83124_(
      Block.m_49796_(2, 0, 2, 14, 3, 14),
      Block.m_49796_(6.5, 3, 6.5, 9.5, 14, 9.5),
      Block.m_49796_(3, 13, 6.5, 13, 15, 9.5));

  public WingStandBlock(BlockBehaviour.Properties props) {
    super(props);
    m_49959_(f_49792_.m_61090_().m_61124_(FACING, Direction.NORTH));
  }

  @Override
  protected void m_7926_(StateDefinition.Builder<Block, BlockState> builder) {
    builder.m_61104_(FACING);
  }

  @Override
  public BlockState m_5573_(BlockPlaceContext ctx) {
    return m_49966_().m_61124_(FACING, ctx.m_8125_().m_122424_());
  }

  @Override
  public VoxelShape m_5940_(BlockState state, BlockGetter level, BlockPos pos, CollisionContext ctx) {
    // The same shape serves every FACING, so the outline does not rotate with the stand.
    return SHAPE;
  }

  @Override
  public RenderShape m_7514_(BlockState state) {
    return RenderShape.MODEL;
  }

  @Override
  public InteractionResult m_6227_(BlockState state, Level level, BlockPos pos, Player player, InteractionHand hand,
      BlockHitResult hit) {
    if (!(level.m_7702_(pos) instanceof WingStandBlockEntity stand)) {
      return InteractionResult.PASS;
    }
    ItemStack held = player.m_21120_(hand);
    // This is checked before the main-hand test below, so wings held in either hand can be
    // mounted.
    if (!stand.hasWings()) {
      if (held.m_150930_(ModItems.ECLIPSE_WINGS.get())) {
        // Changes and sounds run only where f_46443_ is false, and the returned result is derived
        // from the same flag.
        if (!level.f_46443_) {
          stand.setWings(held.m_41620_(1));
          level.m_5594_(null, pos, SoundEvents.f_11674_, SoundSource.BLOCKS, 1.0F, 0.8F);
          level.m_5594_(null, pos, SoundEvents.f_144243_, SoundSource.BLOCKS, 1.2F, 0.7F);
        }
        return InteractionResult.m_19078_(level.f_46443_);
      }
      // Wings in the other hand are left to the call for that hand.
      if (hand == InteractionHand.MAIN_HAND
          && player.m_21120_(InteractionHand.OFF_HAND).m_150930_(ModItems.ECLIPSE_WINGS.get())) {
        return InteractionResult.PASS;
      }
      // Main hand only, so a call for the other hand does not repeat the hint.
      if (!level.f_46443_ && hand == InteractionHand.MAIN_HAND) {
        player.m_5661_(Component.m_237115_("message.fortressgolem.wing_stand.empty")
            .m_130940_(ChatFormatting.GRAY), true);
      }
      return InteractionResult.m_19078_(level.f_46443_);
    }
    if (hand != InteractionHand.MAIN_HAND) {
      return InteractionResult.PASS;
    }
    if (player.m_6144_() && held.m_41619_()) {
      if (!level.f_46443_) {
        // The hand receives the stored stack before setWings swaps in EMPTY, which replaces the
        // reference rather than emptying the stack, so the item the player now holds stays intact.
        player.m_21008_(hand, stand.getWings());
        stand.setWings(ItemStack.f_41583_);
        level.m_5594_(null, pos, SoundEvents.f_11674_, SoundSource.BLOCKS, 1.0F, 1.1F);
      }
      return InteractionResult.m_19078_(level.f_46443_);
    }
    // Any other main-hand click opens the preview, and the packet goes out only when the player is
    // a ServerPlayer.
    if (player instanceof ServerPlayer serverPlayer) {
      ModNetwork.sendTo(serverPlayer, WingStandPackets.Open.of(pos, stand.getWings()));
    }
    return InteractionResult.m_19078_(level.f_46443_);
  }

  @Override
  public void m_6810_(BlockState state, Level level, BlockPos pos, BlockState newState, boolean moved) {
    // Runs only when a different block replaces this one; a new state of the same block, such as
    // another FACING, keeps the wings.
    if (!state.m_60713_(newState.m_60734_())) {
      if (level.m_7702_(pos) instanceof WingStandBlockEntity stand && stand.hasWings()) {
        // The entity is read before super runs, and the stack drops at the horizontal centre, one
        // block above the base.
        Containers.m_18992_(level, pos.m_123341_() + 0.5, pos.m_123342_() + 1, pos.m_123343_() + 0.5, stand.getWings());
      }
    }
    super.m_6810_(state, level, pos, newState, moved);
  }

  @Override
  public void m_214162_(BlockState state, Level level, BlockPos pos, RandomSource random) {
    if (!(level.m_7702_(pos) instanceof WingStandBlockEntity stand) || !stand.hasWings()) {
      return;
    }
    // Portal motes spread across the width of the stand, drawn down from above into the wings.
    Direction facing = state.m_61143_(FACING);
    double sx = facing.m_122431_();
    double sz = -facing.m_122429_(); // axis across the front
    for (int i = 0; i < 3; i++) {
      // For a random double r, span = (r - 0.5) × 1.8, which places starts up to 0.9 blocks either
      // side of centre along (sx, sz); for example, r = 0.75 gives 0.45.
      double span = (random.m_188500_() - 0.5) * 1.8;
      double fx = pos.m_123341_() + 0.5 + sx * span;
      double fy = pos.m_123342_() + 0.9 + random.m_188500_() * 0.6;
      double fz = pos.m_123343_() + 0.5 + sz * span;
      // Each mote spawns at t, 0.9 to 1.6 above f with up to 0.2 of sideways jitter, and gets f -
      // t as its velocity arguments; for example, a rise of 1.25 gives -1.25 in y.
      double tx = fx + (random.m_188500_() - 0.5) * 0.4;
      double ty = fy + 0.9 + random.m_188500_() * 0.7;
      double tz = fz + (random.m_188500_() - 0.5) * 0.4;
      level.m_7106_(ParticleTypes.f_123809_, tx, ty, tz, fx - tx, fy - ty, fz - tz);
    }
    // An extra particle appears when m_188503_(6) returns 0, placed 1.1 above the base and up to
    // 0.8 either side, with only a 0.02 upward velocity argument.
    if (random.m_188503_(6) == 0) {
      level.m_7106_(ParticleTypes.f_123810_, pos.m_123341_() + 0.5 + sx * (random.m_188500_() - 0.5) * 1.6,
          pos.m_123342_() + 1.1, pos.m_123343_() + 0.5 + sz * (random.m_188500_() - 0.5) * 1.6, 0, 0.02, 0);
    }
  }

  @Nullable
  @Override
  public BlockEntity m_142194_(BlockPos pos, BlockState state) {
    return new WingStandBlockEntity(pos, state);
  }
}
