// Stand-in for Forge's net.minecraftforge.registries.tags.ITagManager, written from this mod's calls; not the real class.
package net.minecraftforge.registries.tags;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.tags.TagKey;

/** The tags of one registry. */
public interface ITagManager<V> {
    ITag<V> getTag(TagKey<V> name);

    /** Adds ids (or "#ns:tag" references) to a tag, next to what its JSON files list. */
    void addToTag(ResourceLocation tag, ResourceLocation... ids);
}
