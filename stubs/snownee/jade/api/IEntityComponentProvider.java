// Stand-in for Jade's snownee.jade.api.IEntityComponentProvider, written from this mod's calls; not the real class.
package snownee.jade.api;

import net.minecraft.resources.ResourceLocation;

import snownee.jade.api.config.IPluginConfig;

/** Adds lines to the tooltip of entities of the classes it is registered for. */
public interface IEntityComponentProvider {
    void appendTooltip(ITooltip tooltip, EntityAccessor accessor, IPluginConfig config);

    ResourceLocation getUid();
}
