// Stand-in for Minecraft's HoeItem, written from this mod's calls; not the real class.
package net.minecraft.world.item;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.context.UseOnContext;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;

public class HoeItem extends DiggerItem {
    public HoeItem(Tier tier, int attackDamage, float attackSpeed, Item.Properties properties) {
        super((float) attackDamage, attackSpeed, tier, mineable("hoe"), properties);
    }

    /**
     * useOn: tills grass or dirt (f_50440_ / f_50493_, as the mod's garden code uses them) into
     * farmland (f_50093_) when the block above is air and the face is not the bottom; costs one durability.
     */
    @Override
    public InteractionResult m_6225_(UseOnContext context) {
        Level level = context.m_43725_();
        BlockPos pos = context.m_8083_();
        if (context.m_43719_() == Direction.DOWN) return InteractionResult.PASS;
        BlockState state = level.m_8055_(pos);
        boolean tillable = state.m_60713_(Blocks.f_50440_) || state.m_60713_(Blocks.f_50493_);
        if (!tillable || !level.m_8055_(pos.m_7494_()).m_60795_()) return InteractionResult.PASS;
        if (!level.m_5776_()) {
            level.m_7731_(pos, Blocks.f_50093_.m_49966_(), 11);
            Player player = context.m_43723_();
            if (player != null) {
                context.m_43722_().m_41622_(1, player, p -> p.m_21190_(context.m_43724_()));
            }
        }
        return InteractionResult.m_19078_(level.m_5776_());
    }
}
