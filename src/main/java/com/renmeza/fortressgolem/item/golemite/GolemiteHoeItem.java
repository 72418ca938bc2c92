/*
 * Makes a hoe that first tills the clicked block with the inherited logic and then repeats that
 * logic on the eight blocks around it at the same height. Each neighbour gets a built hit on its
 * top face. The loop stops once the held stack is used up.
 */
package com.renmeza.fortressgolem.item.golemite;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.item.HoeItem;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.context.UseOnContext;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;

/**
 * Golemite hoe — tills a 3×3 area at once. Implemented by applying the
 * vanilla single-block tilling (via {@code super.useOn}) to the
 * surrounding blocks.
 */
public class GolemiteHoeItem extends HoeItem {

    public GolemiteHoeItem(Properties properties) {
        // Uses the shared Golemite tier, with -5 and 0.0F as the other constructor values.
        super(GolemiteMaterials.TIER, -5, 0.0F, properties);
    }

    @Override
    public InteractionResult m_6225_(UseOnContext context) {
        InteractionResult center = super.m_6225_(context);
        // Only expands when the centre succeeded, a player is present, and the click was not on
        // the bottom face; otherwise the centre result is returned unchanged.
        if (!center.m_19077_() || context.m_43723_() == null
                || context.m_43719_() == Direction.DOWN) {
            return center;
        }
        BlockPos origin = context.m_8083_();
        for (int x = -1; x <= 1; x++) {
            for (int z = -1; z <= 1; z++) {
                if (x == 0 && z == 0) continue;
                // break only leaves the inner loop, but every later x iteration hits the same
                // check at once and leaves too.
                if (context.m_43722_().m_41619_()) break;
                BlockPos pos = origin.m_7918_(x, 0, z);
                // till each neighbour as if its top face were clicked
                BlockHitResult hit = new BlockHitResult(
                        Vec3.m_82512_(pos).m_82520_(0.0, 0.5, 0.0),
                        Direction.UP, pos, false);
                super.m_6225_(new UseOnContext(context.m_43723_(),
                        context.m_43724_(), hit));
            }
        }
        // Neighbour results are discarded; the caller sees only the centre's result.
        return center;
    }
}
