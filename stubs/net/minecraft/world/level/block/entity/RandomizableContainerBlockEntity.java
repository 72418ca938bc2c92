// Stand-in for Minecraft's RandomizableContainerBlockEntity, written from this mod's calls; not the real class.
package net.minecraft.world.level.block.entity;

import java.util.Arrays;

import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.Container;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.storage.loot.LootParams;
import net.minecraft.world.level.storage.loot.LootTable;
import net.minecraft.world.level.storage.loot.parameters.LootContextParamSets;
import net.minecraft.world.level.storage.loot.parameters.LootContextParams;
import net.minecraft.world.phys.Vec3;

import org.jetbrains.annotations.Nullable;

/**
 * A block entity holding a fixed number of item slots, optionally with a loot table id and seed
 * that a loot system may fill it from. Saved as "Items" (each with a "Slot" byte) and
 * "LootTable"/"LootTableSeed".
 */
public abstract class RandomizableContainerBlockEntity extends BlockEntity implements Container {
    private final ItemStack[] items;
    @Nullable
    protected ResourceLocation lootTable;
    protected long lootTableSeed;

    protected RandomizableContainerBlockEntity(BlockEntityType<?> type, BlockPos pos, BlockState state, int size) {
        super(type, pos, state);
        this.items = new ItemStack[size];
        Arrays.fill(items, ItemStack.f_41583_);
    }

    /** Sets the loot table (and its seed) the container is to be filled from. */
    public void setLootTable(@Nullable ResourceLocation lootTable, long seed) {
        this.lootTable = lootTable;
        this.lootTableSeed = seed;
        m_6596_();
    }

    /**
     * Fills the container from its loot table (once; the id is cleared), as the game does when a
     * player opens it or anything reads its slots. Needs a server level.
     */
    public void unpackLootTable(@Nullable Player player) {
        if (lootTable == null || !(f_58857_ instanceof ServerLevel server)) return;
        MinecraftServer mc = server.m_7654_();
        if (mc == null) return;
        ResourceLocation id = lootTable;
        long seed = lootTableSeed;
        lootTable = null;
        LootTable table = mc.m_278653_().m_278676_(id);
        LootParams params = new LootParams.Builder(server)
                .m_287286_(LootContextParams.f_81460_, Vec3.m_82512_(f_58858_))
                .withOptionalParameter(LootContextParams.f_81455_, player)
                .m_287235_(LootContextParamSets.f_81411_);
        table.fill(this, params, seed);
        m_6596_();
    }

    @Nullable
    public ResourceLocation getLootTable() {
        return lootTable;
    }

    @Override
    public int m_6643_() {
        return items.length;
    }

    @Override
    public boolean m_7983_() {
        unpackLootTable(null);
        for (ItemStack stack : items) {
            if (!stack.m_41619_()) return false;
        }
        return true;
    }

    @Override
    public ItemStack m_8020_(int slot) {
        unpackLootTable(null);
        // Here an out-of-range slot gives the empty stack, while Minecraft's item list throws for
        // it.
        return slot >= 0 && slot < items.length ? items[slot] : ItemStack.f_41583_;
    }

    @Override
    public ItemStack m_8016_(int slot) {
        unpackLootTable(null);
        if (slot < 0 || slot >= items.length) return ItemStack.f_41583_;
        ItemStack old = items[slot];
        items[slot] = ItemStack.f_41583_;
        return old;
    }

    @Override
    public void m_6836_(int slot, ItemStack stack) {
        unpackLootTable(null);
        // Here an out-of-range slot is ignored and the stack keeps its count, while Minecraft
        // throws for a bad slot and cuts an oversized stack to the container's max stack size.
        if (slot < 0 || slot >= items.length) return;
        items[slot] = stack == null ? ItemStack.f_41583_ : stack;
        m_6596_();
    }

    @Override
    public void m_6596_() {
        super.m_6596_();
    }

    @Override
    public void m_142466_(CompoundTag tag) {
        super.m_142466_(tag);
        Arrays.fill(items, ItemStack.f_41583_);
        if (tag.m_128441_("LootTable")) {
            lootTable = new ResourceLocation(tag.m_128461_("LootTable"));
            lootTableSeed = tag.m_128454_("LootTableSeed");
        } else {
            lootTable = null;
        }
        // This stub reads Items even when a LootTable is present, while Minecraft reads them only
        // when there is none.
        ListTag list = tag.m_128437_("Items", 10);
        for (int i = 0; i < list.size(); i++) {
            CompoundTag entry = list.m_128728_(i);
            int slot = entry.m_128445_("Slot") & 255;
            if (slot < items.length) items[slot] = ItemStack.m_41712_(entry);
        }
    }

    @Override
    protected void m_183515_(CompoundTag tag) {
        super.m_183515_(tag);
        if (lootTable != null) {
            tag.m_128359_("LootTable", lootTable.toString());
            if (lootTableSeed != 0L) tag.m_128356_("LootTableSeed", lootTableSeed);
        }
        // This stub writes Items even when a loot table is set, while Minecraft then writes only
        // LootTable and its seed.
        ListTag list = new ListTag();
        for (int i = 0; i < items.length; i++) {
            if (items[i].m_41619_()) continue;
            CompoundTag entry = new CompoundTag();
            entry.m_128344_("Slot", (byte) i);
            items[i].m_41739_(entry);
            list.add(entry);
        }
        tag.m_128365_("Items", list);
    }
}
