// Stand-in for Minecraft's Inventory, written from this mod's calls; not the real class.
package net.minecraft.world.entity.player;

import java.util.List;
import java.util.function.Predicate;

import net.minecraft.core.NonNullList;
import net.minecraft.world.Container;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;

/**
 * A player's inventory: 36 main slots (0-8 the hotbar), 4 armor slots (feet, legs, chest, head) and
 * the offhand, addressed as container slots 0-35, 36-39 and 40.
 */
public class Inventory implements Container {
    public final NonNullList<ItemStack> f_35974_ = NonNullList.m_122780_(36, ItemStack.f_41583_); // items
    public final NonNullList<ItemStack> armor = NonNullList.m_122780_(4, ItemStack.f_41583_);
    public final NonNullList<ItemStack> offhand = NonNullList.m_122780_(1, ItemStack.f_41583_);
    private final List<NonNullList<ItemStack>> compartments = List.of(f_35974_, armor, offhand);
    public int selected;
    public final Player player;

    public Inventory(Player player) { this.player = player; }

    public ItemStack getSelected() { return selected >= 0 && selected < 9 ? f_35974_.get(selected) : ItemStack.f_41583_; }

    /** add(stack): merges into matching stacks, then the first free slot; shrinks the given stack by what fit. */
    public boolean m_36054_(ItemStack stack) { return add(stack); }
    /**
     * Unlike the game, which first tries to merge into the selected hotbar slot and then the
     * offhand, this stub merges into main slots 0-35 in order and never places into the offhand.
     */
    public boolean add(ItemStack stack) {
        if (stack.m_41619_()) return false;
        for (int pass = 0; pass < 2 && !stack.m_41619_(); pass++) {
            for (int i = 0; i < f_35974_.size() && !stack.m_41619_(); i++) {
                ItemStack cur = f_35974_.get(i);
                if (pass == 0) {
                    if (cur.m_41619_() || !ItemStack.isSameItemSameTags(cur, stack)) continue;
                    int room = Math.min(cur.getMaxStackSize(), 64) - cur.m_41613_();
                    if (room <= 0) continue;
                    int moved = Math.min(room, stack.m_41613_());
                    cur.grow(moved);
                    stack.m_41774_(moved);
                } else if (cur.m_41619_()) {
                    int moved = Math.min(stack.m_41613_(), Math.min(stack.getMaxStackSize(), 64));
                    f_35974_.set(i, stack.m_255036_(moved));
                    stack.m_41774_(moved);
                }
            }
        }
        return stack.m_41619_();
    }

    /** countItem. */
    public int m_18947_(Item item) { return countItem(item); }
    public int countItem(Item item) {
        int n = 0;
        for (int i = 0; i < m_6643_(); i++) {
            ItemStack s = m_8020_(i);
            if (!s.m_41619_() && s.m_41720_() == item) n += s.m_41613_();
        }
        return n;
    }

    /** contains(stack): an equal item (same item and tag) is somewhere in the inventory. */
    public boolean m_36063_(ItemStack stack) {
        for (int i = 0; i < m_6643_(); i++) {
            ItemStack s = m_8020_(i);
            if (!s.m_41619_() && ItemStack.isSameItemSameTags(s, stack)) return true;
        }
        return false;
    }

    /**
     * clearOrCountMatchingItems(predicate, max, craftSlots): removes up to max matching items (all when
     * max is -1; only counts when 0), from the inventory and then the crafting slots; returns how many.
     */
    public int m_36022_(Predicate<ItemStack> predicate, int max, Container craftSlots) {
        int done = 0;
        boolean countOnly = max == 0;
        for (int i = 0; i < m_6643_(); i++) done += take(this, i, predicate, max, done, countOnly);
        if (craftSlots != null) for (int i = 0; i < craftSlots.m_6643_(); i++) done += take(craftSlots, i, predicate, max, done, countOnly);
        return done;
    }
    private static int take(Container c, int slot, Predicate<ItemStack> predicate, int max, int done, boolean countOnly) {
        ItemStack s = c.m_8020_(slot);
        if (s.m_41619_() || !predicate.test(s)) return 0;
        int n = max < 0 ? s.m_41613_() : Math.min(max - done, s.m_41613_());
        if (countOnly) return s.m_41613_();
        if (n <= 0) return 0;
        s.m_41774_(n);
        if (s.m_41619_()) c.m_6836_(slot, ItemStack.f_41583_);
        return n;
    }

    /** Calls each stack's inventoryTick, as the game does every player tick. */
    public void tick() {
        for (NonNullList<ItemStack> list : compartments)
            for (int i = 0; i < list.size(); i++) {
                ItemStack s = list.get(i);
                if (!s.m_41619_() && player != null) s.inventoryTick(player.m_9236_(), player, i, list == f_35974_ && i == selected);
            }
    }

    // ---- Container --------------------------------------------------------------------------
    @Override public int m_6643_() { return 41; }

    @Override
    public boolean m_7983_() {
        for (NonNullList<ItemStack> list : compartments) for (ItemStack s : list) if (!s.m_41619_()) return false;
        return true;
    }

    private NonNullList<ItemStack> listFor(int slot) {
        if (slot < 36) return f_35974_;
        if (slot < 40) return armor;
        return offhand;
    }
    private static int indexFor(int slot) { return slot < 36 ? slot : slot < 40 ? slot - 36 : slot - 40; }

    @Override
    public ItemStack m_8020_(int slot) {
        if (slot < 0 || slot >= m_6643_()) return ItemStack.f_41583_;
        return listFor(slot).get(indexFor(slot));
    }

    @Override
    public ItemStack m_8016_(int slot) {
        ItemStack s = m_8020_(slot);
        if (slot >= 0 && slot < m_6643_()) listFor(slot).set(indexFor(slot), ItemStack.f_41583_);
        return s;
    }

    @Override
    public void m_6836_(int slot, ItemStack stack) {
        if (slot < 0 || slot >= m_6643_()) return;
        listFor(slot).set(indexFor(slot), stack == null ? ItemStack.f_41583_ : stack);
    }

    @Override public void m_6211_() { for (NonNullList<ItemStack> list : compartments) for (int i = 0; i < list.size(); i++) list.set(i, ItemStack.f_41583_); }
}
