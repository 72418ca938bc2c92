// Stand-in for Minecraft's TransientCraftingContainer, written from this mod's calls; not the real class.
package net.minecraft.world.inventory;

import net.minecraft.world.item.ItemStack;

/** A plain crafting grid of width x height slots (the menu may be null). */
public class TransientCraftingContainer implements CraftingContainer {
    private final ItemStack[] items;
    private final int width;
    private final int height;

    public TransientCraftingContainer(AbstractContainerMenu menu, int width, int height) {
        this.width = width;
        this.height = height;
        this.items = new ItemStack[width * height];
        java.util.Arrays.fill(items, ItemStack.f_41583_);
    }

    @Override public int m_6643_() { return items.length; }
    @Override public boolean m_7983_() {
        for (ItemStack s : items) if (!s.m_41619_()) return false;
        return true;
    }
    @Override public ItemStack m_8020_(int slot) { return slot >= 0 && slot < items.length ? items[slot] : ItemStack.f_41583_; }
    @Override public ItemStack m_8016_(int slot) {
        ItemStack s = m_8020_(slot);
        if (slot >= 0 && slot < items.length) items[slot] = ItemStack.f_41583_;
        return s;
    }
    @Override public void m_6836_(int slot, ItemStack stack) {
        if (slot >= 0 && slot < items.length) items[slot] = stack == null ? ItemStack.f_41583_ : stack;
    }
}
