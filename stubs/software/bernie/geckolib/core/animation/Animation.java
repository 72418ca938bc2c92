// Stand-in for GeckoLib's software.bernie.geckolib.core.animation.Animation, written from this mod's calls; not the real class.
package software.bernie.geckolib.core.animation;

/** Holder of the loop kinds a RawAnimation stage can have. */
public final class Animation {
    /** How a stage ends: play once, hold its last frame, or loop until replaced. */
    public enum LoopType {
        PLAY_ONCE, HOLD_ON_LAST_FRAME, LOOP;
    }
}
