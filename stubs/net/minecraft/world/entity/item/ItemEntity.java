// Stand-in for Minecraft's ItemEntity, written from this mod's calls; not the real class.
package net.minecraft.world.entity.item;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

/**
 * A dropped item stack. After its pickup delay a player touching it (within 1 block) takes what fits
 * in the inventory. Despawns after 6000 ticks unless its lifetime was extended.
 */
public class ItemEntity extends Entity {
    private ItemStack item = ItemStack.f_41583_;
    private int age;
    private int pickupDelay;
    private boolean unlimitedLifetime;

    public ItemEntity(EntityType<? extends ItemEntity> type, Level level) { super(type, level); }

    public ItemEntity(Level level, double x, double y, double z, ItemStack stack) {
        this(EntityType.ITEM, level);
        m_6034_(x, y, z);
        m_32045_(stack);
    }

    /** getItem. */
    public ItemStack m_32055_() { return item; }
    /** setItem. */
    public void m_32045_(ItemStack stack) { this.item = stack == null ? ItemStack.f_41583_ : stack; }
    /** hasPickUpDelay. */
    public boolean m_32063_() { return pickupDelay > 0; }
    public void setPickUpDelay(int ticks) { this.pickupDelay = ticks; }
    /** setExtendedLifetime: never despawns of old age. */
    public void m_149678_() { this.unlimitedLifetime = true; }

    @Override
    public void m_8119_() {
        if (item.m_41619_()) { m_146870_(); return; }
        super.m_8119_();
        if (pickupDelay > 0 && pickupDelay != 32767) pickupDelay--;
        // This stub never despawns an item after m_149678_; the game's setExtendedLifetime only
        // sets age to -6000, which doubles the 6000-tick lifetime.
        if (!unlimitedLifetime && ++age >= 6000) { m_146870_(); return; }
        if (m_9236_() == null || m_9236_().f_46443_ || pickupDelay > 0) return;
        for (Player p : m_9236_().m_6443_(Player.class, m_20191_().m_82377_(1.0, 0.5, 1.0), Player::m_6084_)) {
            playerTouch(p);
            if (m_213877_()) return;
        }
    }

    public void playerTouch(Player player) {
        if (m_9236_().f_46443_ || pickupDelay > 0 || m_213877_()) return;
        int before = item.m_41613_();
        if (player.m_150109_().add(item) || item.m_41619_()) {
            player.m_7938_(this, before);
            m_146870_();
        }
    }

    @Override
    protected void m_7380_(CompoundTag tag) {
        tag.m_128405_("Age", age);
        tag.m_128405_("PickupDelay", pickupDelay);
        if (!item.m_41619_()) tag.m_128365_("Item", item.m_41739_(new CompoundTag()));
    }

    @Override
    protected void m_7378_(CompoundTag tag) {
        age = tag.m_128451_("Age");
        pickupDelay = tag.m_128451_("PickupDelay");
        if (tag.m_128441_("Item")) m_32045_(ItemStack.m_41712_(tag.m_128469_("Item")));
    }
}
