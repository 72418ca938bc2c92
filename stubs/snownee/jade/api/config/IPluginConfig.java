// Stand-in for Jade's snownee.jade.api.config.IPluginConfig, written from this mod's calls; not the real class.
package snownee.jade.api.config;

import net.minecraft.resources.ResourceLocation;

/** The on/off switches of the tooltip rows, by id. */
public interface IPluginConfig {
    boolean get(ResourceLocation key);
}
