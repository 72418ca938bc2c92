// Stand-in for Minecraft's CreativeModeTab, written from this mod's calls; not the real class.
package net.minecraft.world.item;

/** A creative tab; the mod fills tabs only through BuildCreativeModeTabContentsEvent (an Output). */
public class CreativeModeTab {
    /** Receives the stacks a tab shows. BuildCreativeModeTabContentsEvent implements it. */
    public interface Output {
        /** accept(ItemStack). */
        void m_246342_(ItemStack stack);
    }
}
