// Stand-in for Jade's snownee.jade.api.IWailaPlugin, written from this mod's calls; not the real class.
package snownee.jade.api;

/** A Jade plugin; registerClient adds the tooltip providers. */
public interface IWailaPlugin {
    default void registerClient(IWailaClientRegistration registration) {
    }
}
