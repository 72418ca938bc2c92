// Stand-in for GeckoLib's software.bernie.geckolib.core.animation.AnimatableManager, written from this mod's calls; not the real class.
package software.bernie.geckolib.core.animation;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.jetbrains.annotations.Nullable;

import software.bernie.geckolib.core.animatable.GeoAnimatable;
import software.bernie.geckolib.core.object.DataTicket;

/**
 * The controllers of one animated instance, by name, in the order registerControllers added
 * them, plus the triggers asked of it. tickControllers runs each controller's state handler.
 */
public class AnimatableManager<T extends GeoAnimatable> {
    private static final int TRIGGER_HISTORY = 64;

    private final GeoAnimatable animatable;
    private final Map<String, AnimationController<T>> animationControllers;
    private final Map<DataTicket<?>, Object> extraData = new HashMap<>();
    private final List<String> triggers = new ArrayList<>();
    private double lastUpdateTime = Double.NaN;

    @SuppressWarnings("unchecked")
    public AnimatableManager(GeoAnimatable animatable) {
        this.animatable = animatable;
        ControllerRegistrar registrar = new ControllerRegistrar(new ArrayList<>());
        animatable.registerControllers(registrar);
        Map<String, AnimationController<T>> map = new LinkedHashMap<>();
        for (AnimationController<? extends GeoAnimatable> c : registrar.controllers()) {
            map.put(c.getName(), (AnimationController<T>) c);
        }
        this.animationControllers = map;
    }

    public Map<String, AnimationController<T>> getAnimationControllers() {
        return Collections.unmodifiableMap(animationControllers);
    }

    /**
     * Starts animName on the named controller (or on every controller that has it, when
     * controllerName is null). The request is recorded as "controller/anim", with "!" appended
     * when no controller had that animation.
     */
    public boolean tryTriggerAnimation(@Nullable String controllerName, String animName) {
        boolean started = false;
        if (controllerName == null) {
            for (AnimationController<T> c : animationControllers.values()) started |= c.tryTriggerAnimation(animName);
        } else {
            AnimationController<T> c = animationControllers.get(controllerName);
            started = c != null && c.tryTriggerAnimation(animName);
        }
        synchronized (triggers) {
            triggers.add((controllerName == null ? "*" : controllerName) + "/" + animName + (started ? "" : "!"));
            if (triggers.size() > TRIGGER_HISTORY) triggers.remove(0);
        }
        return started;
    }

    /**
     * Runs each controller (its state handler picks the animation) in registration order; the
     * time that passed is the animatable's getTick difference since the last update.
     */
    public void tickControllers(AnimationState<T> state) {
        double now = animatable.getTick(state.getAnimatable());
        double elapsed = Double.isNaN(lastUpdateTime) ? 0 : now - lastUpdateTime;
        lastUpdateTime = now;
        for (DataTicket<?> key : extraData.keySet()) putData(state, key);
        for (AnimationController<T> controller : new ArrayList<>(animationControllers.values())) {
            controller.process(state, elapsed);
        }
    }

    @SuppressWarnings("unchecked")
    private <D> void putData(AnimationState<T> state, DataTicket<D> key) {
        if (state.getData(key) == null) state.setData(key, (D) extraData.get(key));
    }

    /** Tells every controller where stage lengths (ticks) come from. */
    public void setAnimationLengths(java.util.function.Function<String, Double> lengths) {
        for (AnimationController<T> c : animationControllers.values()) c.setAnimationLengths(lengths);
    }

    /** Collects the controllers an animatable declares in registerControllers. */
    public record ControllerRegistrar(List<AnimationController<? extends GeoAnimatable>> controllers) {
        public ControllerRegistrar add(AnimationController<?>... controllers) {
            for (AnimationController<?> c : controllers) this.controllers.add(c);
            return this;
        }
    }
}
