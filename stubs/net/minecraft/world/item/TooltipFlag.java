// Stand-in for Minecraft's TooltipFlag, written from this mod's calls; not the real class.
package net.minecraft.world.item;

public interface TooltipFlag {
    TooltipFlag NORMAL = () -> false;

    boolean isAdvanced();
}
