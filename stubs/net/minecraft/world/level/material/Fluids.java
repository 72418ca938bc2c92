// Stand-in for Minecraft's Fluids, written from this mod's calls; not the real class.
package net.minecraft.world.level.material;

import java.util.Set;
import net.minecraft.tags.FluidTags;

public final class Fluids {
    public static final Fluid f_76191_ = new Fluid("empty", Set.of());              // EMPTY
    public static final Fluid f_76193_ = new Fluid("water", Set.of(FluidTags.f_13131_)); // WATER
}
