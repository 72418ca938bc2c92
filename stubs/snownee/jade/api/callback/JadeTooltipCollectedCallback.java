// Stand-in for Jade's snownee.jade.api.callback.JadeTooltipCollectedCallback, written from this mod's calls; not the real class.
package snownee.jade.api.callback;

import snownee.jade.api.Accessor;
import snownee.jade.api.ITooltip;

/** Runs after every provider has added its lines, so a plugin can change the finished tooltip. */
@FunctionalInterface
public interface JadeTooltipCollectedCallback {
    void onTooltipCollected(ITooltip tooltip, Accessor<?> accessor);
}
