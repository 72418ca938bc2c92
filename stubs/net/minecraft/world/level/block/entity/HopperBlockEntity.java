// Stand-in for Minecraft's HopperBlockEntity, written from this mod's calls; not the real class.
package net.minecraft.world.level.block.entity;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.Container;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

import org.jetbrains.annotations.Nullable;

/** The hopper's item-moving helpers, as the mod uses them (no hopper block exists here). */
public final class HopperBlockEntity {
    /** getContainerAt: the container block entity at pos, or null. */
    @Nullable
    public static Container m_59390_(Level level, BlockPos pos) {
        BlockEntity be = level.m_7702_(pos);
        return be instanceof Container container ? container : null;
    }

    /**
     * addItem(from, to, stack, side): moves as much of the stack as fits into the container,
     * first onto matching stacks, then into empty slots. Returns what did not fit.
     */
    public static ItemStack m_59326_(@Nullable Container from, Container to, ItemStack stack, @Nullable Direction side) {
        ItemStack rest = stack;
        for (int i = 0; i < to.m_6643_() && !rest.m_41619_(); i++) {
            ItemStack there = to.m_8020_(i);
            if (there.m_41619_() || !ItemStack.isSameItemSameTags(there, rest)) continue;
            int room = Math.min(there.getMaxStackSize(), 64) - there.m_41613_();
            if (room <= 0) continue;
            int moved = Math.min(room, rest.m_41613_());
            there.grow(moved);
            rest = rest.m_41777_();
            rest.m_41774_(moved);
            to.m_6596_();
        }
        for (int i = 0; i < to.m_6643_() && !rest.m_41619_(); i++) {
            if (!to.m_8020_(i).m_41619_()) continue;
            int moved = Math.min(rest.m_41613_(), Math.min(rest.getMaxStackSize(), 64));
            to.m_6836_(i, rest.m_255036_(moved));
            rest = rest.m_41777_();
            rest.m_41774_(moved);
        }
        return rest.m_41619_() ? ItemStack.f_41583_ : rest;
    }
}
