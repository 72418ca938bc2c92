// Stand-in for Minecraft's Fluid, written from this mod's calls; not the real class.
package net.minecraft.world.level.material;

import java.util.Set;
import net.minecraft.tags.TagKey;

/** A fluid kind with the tags it belongs to. */
public class Fluid {
    private final String name;
    private final Set<TagKey<Fluid>> tags;

    public Fluid(String name, Set<TagKey<Fluid>> tags) {
        this.name = name;
        this.tags = tags;
    }

    public boolean m_205067_(TagKey<Fluid> tag) { return tags.contains(tag); } // is(tag)

    @Override public String toString() { return "minecraft:" + name; }
}
