// Stand-in for Minecraft's Containers, written from this mod's calls; not the real class.
package net.minecraft.world;

import net.minecraft.core.BlockPos;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

public final class Containers {
    /** Drops every stack of the container at the block position. */
    public static void m_19002_(Level level, BlockPos pos, Container container) {
        for (int i = 0; i < container.m_6643_(); i++) {
            ItemStack s = container.m_8020_(i);
            if (!s.m_41619_()) m_18992_(level, pos.m_123341_() + 0.5, pos.m_123342_() + 0.5, pos.m_123343_() + 0.5, s);
        }
    }

    /** Spawns the stack as an item entity at x/y/z (the stack given is used up). */
    public static void m_18992_(Level level, double x, double y, double z, ItemStack stack) {
        if (stack == null || stack.m_41619_() || level.f_46443_) return;
        ItemEntity item = new ItemEntity(level, x, y, z, stack.m_41777_());
        stack.m_41764_(0);
        level.m_7967_(item);
    }
}
