// Stand-in for Jade's snownee.jade.api.IWailaClientRegistration, written from this mod's calls; not the real class.
package snownee.jade.api;

import net.minecraft.world.entity.Entity;

import snownee.jade.api.callback.JadeTooltipCollectedCallback;

/** Where a plugin registers its client-side providers and callbacks. */
public interface IWailaClientRegistration {
    void registerEntityComponent(IEntityComponentProvider provider, Class<? extends Entity> entityClass);

    void addTooltipCollectedCallback(JadeTooltipCollectedCallback callback);
}
