// Stand-in for Jade's snownee.jade.api.ITooltip, written from this mod's calls; not the real class.
package snownee.jade.api;

import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;

import org.jetbrains.annotations.Nullable;

/** The lines of a Jade tooltip; each line may carry the id of whatever added it. */
public interface ITooltip {
    /** Adds a line (tagged with the id of the provider that is running, if any). */
    void add(Component component);

    void add(Component component, @Nullable ResourceLocation tag);

    /** Removes every line carrying that id. */
    void remove(ResourceLocation tag);
}
