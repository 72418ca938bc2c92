// Stand-in for GeckoLib's software.bernie.geckolib.core.object.PlayState, written from this mod's calls; not the real class.
package software.bernie.geckolib.core.object;

/** What an animation state handler returns: keep playing, or stop the controller. */
public enum PlayState {
    CONTINUE,
    STOP
}
