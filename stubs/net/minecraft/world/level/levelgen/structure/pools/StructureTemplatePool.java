// Stand-in for Minecraft's StructureTemplatePool, written from this mod's calls; not the real class.
package net.minecraft.world.level.levelgen.structure.pools;

import com.google.gson.JsonPrimitive;
import com.mojang.serialization.Codec;
import net.minecraft.core.Holder;
import net.minecraft.resources.ResourceLocation;

/** A template pool, known by id (worldgen/template_pool JSON is not read: there is no world generation). */
public class StructureTemplatePool {
    /** CODEC: a pool reference written as its id. */
    public static final Codec<Holder<StructureTemplatePool>> f_210555_ = Codec.of(
            json -> Holder.direct(new StructureTemplatePool(new ResourceLocation(json.getAsString()))),
            holder -> new JsonPrimitive(holder.value().getName().toString()));

    private final ResourceLocation name;

    public StructureTemplatePool(ResourceLocation name) {
        this.name = name;
    }

    public ResourceLocation getName() {
        return name;
    }

    @Override
    public String toString() {
        return name.toString();
    }
}
