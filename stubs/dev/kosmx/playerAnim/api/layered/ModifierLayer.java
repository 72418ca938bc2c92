// Stand-in for playerAnimator's dev.kosmx.playerAnim.api.layered.ModifierLayer, written from this mod's calls; not the real class.
package dev.kosmx.playerAnim.api.layered;

import java.util.ArrayList;
import java.util.List;

import dev.kosmx.playerAnim.api.TransformType;
import dev.kosmx.playerAnim.api.layered.modifier.AbstractFadeModifier;
import dev.kosmx.playerAnim.api.layered.modifier.AbstractModifier;
import dev.kosmx.playerAnim.core.util.Vec3f;

import org.jetbrains.annotations.Nullable;

/**
 * One animation slot with a chain of modifiers in front of it: modifier 0 wraps modifier 1 ...
 * wraps the animation. replaceAnimationWithFade swaps the animation, fading from the old one.
 */
public class ModifierLayer<T extends IAnimation> implements IAnimation {
    private final List<AbstractModifier> modifiers = new ArrayList<>();
    @Nullable private T animation;

    public ModifierLayer(@Nullable T animation, AbstractModifier... modifiers) {
        this.animation = animation;
        for (AbstractModifier m : modifiers) addModifierLast(m);
        link();
    }

    @Nullable
    public T getAnimation() {
        return animation;
    }

    public void setAnimation(@Nullable T animation) {
        this.animation = animation;
        link();
    }

    /** Plays newAnimation (null: nothing), fading from the current one when it is still playing. */
    public void replaceAnimationWithFade(AbstractFadeModifier fadeModifier, @Nullable T newAnimation) {
        replaceAnimationWithFade(fadeModifier, newAnimation, false);
    }

    public void replaceAnimationWithFade(AbstractFadeModifier fadeModifier, @Nullable T newAnimation, boolean fadeFromNothing) {
        if (fadeFromNothing || (animation != null && animation.isActive())) {
            fadeModifier.setBeginAnimation(animation);
            addModifierLast(fadeModifier);
        }
        setAnimation(newAnimation);
    }

    public void addModifier(AbstractModifier modifier, int idx) {
        modifier.setHost(this);
        modifiers.add(idx, modifier);
        link();
    }

    public void addModifierLast(AbstractModifier modifier) {
        addModifier(modifier, modifiers.size());
    }

    public void removeModifier(int idx) {
        modifiers.remove(idx).setHost(null);
        link();
    }

    private void link() {
        for (int i = 0; i < modifiers.size(); i++) {
            modifiers.get(i).setAnim(i + 1 < modifiers.size() ? modifiers.get(i + 1) : animation);
        }
    }

    @Override
    public void tick() {
        // Here every modifier is ticked, then finished modifiers are dropped, then the animation
        // is ticked directly; playerAnimator's ModifierLayer drops removable modifiers first and
        // ticks only the head of the chain (or the animation when there is none), relying on each
        // modifier to pass the tick on.
        for (AbstractModifier m : new ArrayList<>(modifiers)) m.tick();
        if (modifiers.removeIf(AbstractModifier::canRemove)) link();
        if (animation != null) animation.tick();
    }

    @Override
    public boolean isActive() {
        return modifiers.isEmpty() ? animation != null && animation.isActive() : modifiers.get(0).isActive();
    }

    @Override
    public Vec3f get3DTransform(String modelName, TransformType type, float tickDelta, Vec3f value0) {
        if (!modifiers.isEmpty()) return modifiers.get(0).get3DTransform(modelName, type, tickDelta, value0);
        return animation != null && animation.isActive() ? animation.get3DTransform(modelName, type, tickDelta, value0) : value0;
    }
}
