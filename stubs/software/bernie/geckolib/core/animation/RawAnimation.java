// Stand-in for GeckoLib's software.bernie.geckolib.core.animation.RawAnimation, written from this mod's calls; not the real class.
package software.bernie.geckolib.core.animation;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * A chain of named animation stages (begin().thenPlay("a").thenLoop("b")), kept as a list.
 * Equal chains are equal, so a controller can tell whether it is asked for the same one again.
 */
public final class RawAnimation {
    private final List<Stage> animationList = new ArrayList<>();

    private RawAnimation() {}

    public static RawAnimation begin() {
        return new RawAnimation();
    }

    public RawAnimation thenPlay(String animationName) {
        return then(animationName, Animation.LoopType.PLAY_ONCE);
    }

    public RawAnimation thenLoop(String animationName) {
        return then(animationName, Animation.LoopType.LOOP);
    }

    public RawAnimation thenPlayAndHold(String animationName) {
        return then(animationName, Animation.LoopType.HOLD_ON_LAST_FRAME);
    }

    public RawAnimation then(String animationName, Animation.LoopType loopType) {
        animationList.add(new Stage(animationName, loopType, 0));
        return this;
    }

    public List<Stage> getAnimationStages() {
        return Collections.unmodifiableList(animationList);
    }

    public int getStageCount() {
        return animationList.size();
    }

    @Override
    public boolean equals(Object o) {
        return this == o || (o instanceof RawAnimation r && r.animationList.equals(animationList));
    }

    @Override
    public int hashCode() {
        return animationList.hashCode();
    }

    @Override
    public String toString() {
        return "RawAnimation" + animationList;
    }

    /** One stage: the animation's name, how it loops, and extra ticks (for waits). */
    public record Stage(String animationName, Animation.LoopType loopType, int additionalTicks) {
        public static final String WAIT = "internal.wait";
    }
}
