// Stand-in for GeckoLib's software.bernie.geckolib.core.animation.AnimationController, written from this mod's calls; not the real class.
package software.bernie.geckolib.core.animation;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.function.Function;

import org.jetbrains.annotations.Nullable;

import software.bernie.geckolib.core.animatable.GeoAnimatable;
import software.bernie.geckolib.core.object.PlayState;

/**
 * One animation channel of an animatable: a name, a transition time in ticks, and a state handler
 * that picks the animation each update. Named "triggerable" animations can be started on demand
 * (triggerAnim); a triggered animation takes over the channel, and the handler is not consulted,
 * until it has played through (when the lengths of its stages are known from the model's
 * animation file and none loops or holds), is stopped, or another one is triggered. Nothing is
 * drawn: the controller only keeps which animation is current, its state and its time.
 */
public class AnimationController<T extends GeoAnimatable> {
    protected final T animatable;
    protected final String name;
    protected final AnimationStateHandler<T> stateHandler;
    protected final Map<String, RawAnimation> triggerableAnimations = new LinkedHashMap<>();
    protected int transitionLength;
    @Nullable protected RawAnimation currentRawAnimation;
    @Nullable protected RawAnimation triggeredAnimation;
    @Nullable protected String triggeredName;
    protected State animationState = State.STOPPED;
    protected Function<T, Double> animationSpeedModifier = animatable -> 1d;
    protected double animationTime;
    protected boolean needsAnimationReload;
    protected Function<String, Double> animationLengths = name -> null;

    public AnimationController(T animatable, String name, int transitionTickTime, AnimationStateHandler<T> animationHandler) {
        this.animatable = animatable;
        this.name = name;
        this.transitionLength = transitionTickTime;
        this.stateHandler = animationHandler;
    }

    /** Registers an animation that triggerAnim(controller, name) can start. */
    public AnimationController<T> triggerableAnim(String name, RawAnimation animation) {
        triggerableAnimations.put(name, animation);
        return this;
    }

    /** How fast animations play (1 = normal), asked of the animatable each update. */
    public AnimationController<T> setAnimationSpeedHandler(Function<T, Double> speedModFunction) {
        this.animationSpeedModifier = speedModFunction;
        return this;
    }

    /** Where stage lengths (in ticks, null if unknown) come from; the model sets it from its animation file. */
    public void setAnimationLengths(Function<String, Double> lengths) {
        this.animationLengths = lengths == null ? name -> null : lengths;
    }

    /** Ticks a chain takes to play through; -1 if it loops, holds its last frame, or a length is unknown. */
    public double playLength(RawAnimation animation) {
        double total = 0;
        for (RawAnimation.Stage stage : animation.getAnimationStages()) {
            if (RawAnimation.Stage.WAIT.equals(stage.animationName())) {
                total += stage.additionalTicks();
                continue;
            }
            if (stage.loopType() == Animation.LoopType.LOOP || stage.loopType() == Animation.LoopType.HOLD_ON_LAST_FRAME) return -1;
            Double length = animationLengths.apply(stage.animationName());
            if (length == null) return -1;
            total += length;
        }
        return total;
    }

    public String getName() { return name; }

    public State getAnimationState() { return animationState; }

    public double getAnimationSpeed() {
        Double speed = animationSpeedModifier.apply(animatable);
        return speed == null ? 1d : speed;
    }

    /** Makes the given chain current; a new chain restarts the time (through a transition if set). */
    public void setAnimation(@Nullable RawAnimation rawAnimation) {
        if (rawAnimation == null || rawAnimation.getStageCount() == 0) {
            stop();
            return;
        }
        if (needsAnimationReload || !rawAnimation.equals(currentRawAnimation) || animationState == State.STOPPED) {
            currentRawAnimation = rawAnimation;
            animationTime = 0;
            animationState = transitionLength > 0 ? State.TRANSITIONING : State.RUNNING;
            needsAnimationReload = false;
        }
    }

    /** Starts the triggerable animation of that name; false if this controller has none so named. */
    public boolean tryTriggerAnimation(String animName) {
        RawAnimation anim = triggerableAnimations.get(animName);
        if (anim == null) return false;
        triggeredAnimation = anim;
        triggeredName = animName;
        needsAnimationReload = true;
        setAnimation(anim);
        return true;
    }

    /** Ends a triggered animation; the state handler takes over again next update. */
    public void stopTriggeredAnimation() {
        triggeredAnimation = null;
        triggeredName = null;
    }

    public void stop() {
        animationState = State.STOPPED;
        currentRawAnimation = null;
        triggeredAnimation = null;
        triggeredName = null;
        animationTime = 0;
    }

    /**
     * One update: a triggered animation keeps the channel; otherwise the state handler runs and
     * picks the animation (STOP stops the channel). Time advances by elapsedTicks times the speed;
     * a transition lasts transitionLength ticks, then the animation runs.
     */
    public PlayState process(AnimationState<T> state, double elapsedTicks) {
        state.withController(this);
        state.animationTick = animationTime;
        PlayState result;
        if (triggeredAnimation != null) {
            setAnimation(triggeredAnimation);
            result = PlayState.CONTINUE;
        } else {
            result = stateHandler.handle(state);
            if (result == PlayState.STOP || currentRawAnimation == null) {
                stop();
                return PlayState.STOP;
            }
        }
        if (animationState != State.STOPPED && animationState != State.PAUSED) {
            animationTime += Math.max(0, elapsedTicks) * getAnimationSpeed();
            if (animationState == State.TRANSITIONING && animationTime >= transitionLength) {
                animationState = State.RUNNING;
                animationTime = 0;
            }
            if (triggeredAnimation != null && animationState == State.RUNNING) {
                double length = playLength(triggeredAnimation);
                if (length >= 0 && animationTime >= length) stopTriggeredAnimation();
            }
        }
        return result;
    }

    @Override
    public String toString() {
        return "AnimationController[" + name + ", " + animationState + ", " + currentRawAnimation
                + (triggeredName != null ? ", triggered " + triggeredName : "") + "]";
    }

    /** Picks the animation for each update. */
    @FunctionalInterface
    public interface AnimationStateHandler<A extends GeoAnimatable> {
        PlayState handle(AnimationState<A> state);
    }

    public enum State {
        RUNNING, TRANSITIONING, PAUSED, STOPPED
    }
}
