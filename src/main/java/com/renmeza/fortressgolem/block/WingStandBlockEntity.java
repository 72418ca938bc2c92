/*
 * Holds the single wings stack a stand shows and saves it under "Wings". Every change goes through
 * changed(), which marks the entity dirty and, where f_46443_ is false, requests a block update.
 */
package com.renmeza.fortressgolem.block;

import com.renmeza.fortressgolem.registry.ModBlockEntities;

import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.protocol.Packet;
import net.minecraft.network.protocol.game.ClientGamePacketListener;
import net.minecraft.network.protocol.game.ClientboundBlockEntityDataPacket;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;

/** Stores the Eclipse Wings displayed on a {@link WingStandBlock}. */
public class WingStandBlockEntity extends BlockEntity {
  private ItemStack wings = ItemStack.f_41583_;

  public WingStandBlockEntity(BlockPos pos, BlockState state) {
    super(ModBlockEntities.WING_STAND.get(), pos, state);
  }

  public ItemStack getWings() {
    // Returns the stored stack itself, not a copy; WingStandBlock hands this object to the player
    // before replacing the field.
    return wings;
  }

  public boolean hasWings() {
    return !wings.m_41619_();
  }

  /** Sets the displayed wings (EMPTY to take them back) and notifies clients. */
  public void setWings(ItemStack stack) {
    this.wings = stack;
    changed();
  }

  /** Marks the block entity dirty and, on the server, sends a block update to clients. */
  public void changed() {
    m_6596_();
    // The level is null before the entity is placed in one, so the update is skipped then; the
    // current state is passed as both old and new.
    if (f_58857_ != null && !f_58857_.f_46443_) {
      f_58857_.m_7260_(f_58858_, m_58900_(), m_58900_(), 2);
    }
  }

  @Override
  protected void m_183515_(CompoundTag tag) {
    super.m_183515_(tag);
    // An empty stack writes no key, which load reads back as EMPTY.
    if (!wings.m_41619_()) tag.m_128365_("Wings", wings.m_41739_(new CompoundTag()));
  }

  @Override
  public void m_142466_(CompoundTag tag) {
    super.m_142466_(tag);
    wings = tag.m_128441_("Wings") ? ItemStack.m_41712_(tag.m_128469_("Wings")) : ItemStack.f_41583_;
  }

  @Override
  public CompoundTag m_5995_() {
    CompoundTag tag = m_187482_();
    tag.m_128379_("HasWings", hasWings());
    return tag;
  }

  @Override
  public Packet<ClientGamePacketListener> m_58483_() {
    return ClientboundBlockEntityDataPacket.m_195640_(this);
  }
}
