// Stand-in for Minecraft's StructurePoolElement, written from this mod's calls; not the real class.
package net.minecraft.world.level.levelgen.structure.pools;

import net.minecraft.resources.ResourceLocation;

/** One template choice in a pool; its text names the template (the mod matches on it). */
public class StructurePoolElement {
    private final ResourceLocation template;

    public StructurePoolElement(ResourceLocation template) {
        this.template = template;
    }

    @Override
    public String toString() {
        return "Single[" + template + "]";
    }
}
