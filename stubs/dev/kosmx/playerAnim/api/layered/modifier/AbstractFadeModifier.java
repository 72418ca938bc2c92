// Stand-in for playerAnimator's dev.kosmx.playerAnim.api.layered.modifier.AbstractFadeModifier, written from this mod's calls; not the real class.
package dev.kosmx.playerAnim.api.layered.modifier;

import dev.kosmx.playerAnim.api.TransformType;
import dev.kosmx.playerAnim.api.layered.IAnimation;
import dev.kosmx.playerAnim.core.util.Ease;
import dev.kosmx.playerAnim.core.util.Vec3f;

import org.jetbrains.annotations.Nullable;

/**
 * Blends from the animation that was playing (beginAnimation) to the new one over length ticks;
 * getAlpha says how far the blend is (0: old, 1: new). Removed from its layer when done.
 */
public abstract class AbstractFadeModifier extends AbstractModifier {
    protected final int length;
    protected int time;
    @Nullable protected IAnimation beginAnimation;

    protected AbstractFadeModifier(int length) {
        this.length = Math.max(1, length);
    }

    /** A fade whose blend follows the ease over its length. */
    public static AbstractFadeModifier standardFadeIn(int length, Ease ease) {
        return new AbstractFadeModifier(length) {
            @Override
            protected float getAlpha(String modelName, TransformType type, float progress) {
                return ease.invoke(progress);
            }
        };
    }

    protected abstract float getAlpha(String modelName, TransformType type, float progress);

    public void setBeginAnimation(@Nullable IAnimation beginAnimation) {
        this.beginAnimation = beginAnimation;
    }

    @Override
    public boolean canRemove() {
        return time >= length;
    }

    @Override
    public boolean isActive() {
        return (time < length && beginAnimation != null && beginAnimation.isActive()) || super.isActive();
    }

    @Override
    public void tick() {
        if (beginAnimation != null) beginAnimation.tick();
        time++;
    }

    @Override
    public Vec3f get3DTransform(String modelName, TransformType type, float tickDelta, Vec3f value0) {
        float progress = (time + tickDelta) / length;
        Vec3f target = super.get3DTransform(modelName, type, tickDelta, value0);
        if (progress >= 1) return target;
        Vec3f source = beginAnimation != null && beginAnimation.isActive()
                ? beginAnimation.get3DTransform(modelName, type, tickDelta, value0) : value0;
        float a = getAlpha(modelName, type, Math.max(0, progress));
        return source.scale(1 - a).add(target.scale(a));
    }
}
