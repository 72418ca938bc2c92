// Stand-in for Minecraft's SimpleContainer, written from this mod's calls; not the real class.
package net.minecraft.world;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.world.item.ItemStack;

public class SimpleContainer implements Container {
    private final int size;
    private final ItemStack[] items;
    private List<ContainerListener> listeners;

    public SimpleContainer(int size) {
        this.size = size;
        this.items = new ItemStack[size];
        java.util.Arrays.fill(items, ItemStack.f_41583_);
    }

    public SimpleContainer(ItemStack... stacks) {
        this(stacks.length);
        for (int i = 0; i < stacks.length; i++) items[i] = stacks[i];
    }

    public void m_19164_(ContainerListener l) {
        if (listeners == null) listeners = new ArrayList<>();
        listeners.add(l);
    }

    @Override public int m_6643_() { return size; }

    @Override public boolean m_7983_() {
        for (ItemStack s : items) if (!s.m_41619_()) return false;
        return true;
    }

    @Override public ItemStack m_8020_(int slot) {
        return slot >= 0 && slot < size ? items[slot] : ItemStack.f_41583_;
    }

    @Override public ItemStack m_8016_(int slot) {
        // A bad slot gives the empty stack here, unlike Minecraft, whose removeItemNoUpdate
        // throws.
        if (slot < 0 || slot >= size) return ItemStack.f_41583_;
        ItemStack s = items[slot];
        if (s.m_41619_()) return ItemStack.f_41583_;
        items[slot] = ItemStack.f_41583_;
        return s;
    }

    @Override public void m_6836_(int slot, ItemStack stack) {
        // Bad slots are ignored and counts are left untrimmed, unlike Minecraft, whose setItem
        // throws on a bad index and trims counts to the container's limit.
        if (slot < 0 || slot >= size) return;
        items[slot] = stack == null ? ItemStack.f_41583_ : stack;
        m_6596_();
    }

    @Override public void m_6596_() {
        if (listeners != null) for (ContainerListener l : new ArrayList<>(listeners)) l.m_5757_(this);
    }

    @Override public void m_6211_() {
        java.util.Arrays.fill(items, ItemStack.f_41583_);
        m_6596_();
    }

    private static int maxStack(ItemStack s) {
        return s.m_41741_();
    }

    private static boolean sameItemSameTags(ItemStack a, ItemStack b) {
        return a.m_41720_() == b.m_41720_() && Objects.equals(a.m_41783_(), b.m_41783_());
    }

    /** Adds as much of the stack as fits (merging first, then empty slots); returns what is left. */
    public ItemStack m_19173_(ItemStack stack) {
        if (stack.m_41619_()) return ItemStack.f_41583_;
        ItemStack rest = stack.m_41777_();
        for (int i = 0; i < size && !rest.m_41619_(); i++) {
            ItemStack in = items[i];
            if (!in.m_41619_() && sameItemSameTags(in, rest)) {
                int room = Math.min(maxStack(in), 64) - in.m_41613_();
                int move = Math.min(room, rest.m_41613_());
                if (move > 0) {
                    in.m_41764_(in.m_41613_() + move);
                    rest.m_41774_(move);
                }
            }
        }
        for (int i = 0; i < size && !rest.m_41619_(); i++) {
            if (items[i].m_41619_()) {
                int move = Math.min(Math.min(maxStack(rest), 64), rest.m_41613_());
                ItemStack put = rest.m_41777_();
                put.m_41764_(move);
                items[i] = put;
                rest.m_41774_(move);
            }
        }
        m_6596_();
        return rest.m_41619_() ? ItemStack.f_41583_ : rest;
    }

    /** Whether at least part of the stack can go in (an empty slot, or a matching stack with room). */
    public boolean m_19183_(ItemStack stack) {
        for (ItemStack in : items) {
            if (in.m_41619_()) return true;
            if (sameItemSameTags(in, stack) && in.m_41613_() < Math.min(maxStack(in), 64)) return true;
        }
        return false;
    }

    /** Loads the items from a list of slot-less stack tags, in order. */
    public void m_7797_(ListTag list) {
        m_6211_();
        for (int i = 0; i < list.size(); i++) {
            // Each element is cast, so a non-compound one throws, unlike Minecraft's getCompound,
            // which gives an empty tag whose empty stack is then skipped.
            ItemStack s = ItemStack.m_41712_((CompoundTag) list.get(i));
            if (!s.m_41619_()) m_19173_(s);
        }
    }

    /** Saves the non-empty stacks as a list of tags. */
    public ListTag m_7927_() {
        ListTag list = new ListTag();
        for (ItemStack s : items) {
            if (!s.m_41619_()) list.add(s.m_41739_(new CompoundTag()));
        }
        return list;
    }

    /**
     * Empty slots are listed too, whereas Minecraft lists only the non-empty stacks.
     */
    @Override public String toString() { return java.util.Arrays.toString(items); }

}
