// Stand-in for Minecraft's FluidState, written from this mod's calls; not the real class.
package net.minecraft.world.level.material;

import net.minecraft.tags.TagKey;

/** The fluid in a block (empty for most blocks). */
public class FluidState {
    private final Fluid fluid;

    public FluidState(Fluid fluid) { this.fluid = fluid; }

    /** An empty state when empty is true, else still water. */
    public FluidState(boolean empty) { this(empty ? Fluids.f_76191_ : Fluids.f_76193_); }

    public boolean m_76178_() { return fluid == Fluids.f_76191_; } // isEmpty

    public boolean m_205070_(TagKey<Fluid> tag) { return fluid.m_205067_(tag); } // is(tag)
}
