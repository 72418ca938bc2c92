// Stand-in for Minecraft's Container, written from this mod's calls; not the real class.
package net.minecraft.world;

import net.minecraft.world.item.ItemStack;

public interface Container {
    int m_6643_();                       // size
    boolean m_7983_();                   // isEmpty
    ItemStack m_8020_(int slot);         // getItem
    ItemStack m_8016_(int slot);         // removeItemNoUpdate
    void m_6836_(int slot, ItemStack s); // setItem
    default void m_6596_() {}            // setChanged
    default void m_6211_() {             // clearContent
        for (int i = 0; i < m_6643_(); i++) m_6836_(i, ItemStack.f_41583_);
    }
}
