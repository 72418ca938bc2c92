// Stand-in for playerAnimator's dev.kosmx.playerAnim.api.layered.modifier.AbstractModifier, written from this mod's calls; not the real class.
package dev.kosmx.playerAnim.api.layered.modifier;

import dev.kosmx.playerAnim.api.TransformType;
import dev.kosmx.playerAnim.api.layered.IAnimation;
import dev.kosmx.playerAnim.api.layered.ModifierLayer;
import dev.kosmx.playerAnim.core.util.Vec3f;

import org.jetbrains.annotations.Nullable;

/** Wraps the next animation in a ModifierLayer's chain and changes what it gives; the base passes it through. */
public abstract class AbstractModifier implements IAnimation {
    @Nullable protected IAnimation anim;
    @Nullable protected ModifierLayer<?> host;

    public void setAnim(@Nullable IAnimation anim) {
        this.anim = anim;
    }

    public void setHost(@Nullable ModifierLayer<?> host) {
        this.host = host;
    }

    /** Whether the layer may drop this modifier (it has nothing more to do). */
    public boolean canRemove() {
        return false;
    }

    @Override
    public boolean isActive() {
        return anim != null && anim.isActive();
    }

    @Override
    public void tick() {
    }

    @Override
    public Vec3f get3DTransform(String modelName, TransformType type, float tickDelta, Vec3f value0) {
        return anim != null && anim.isActive() ? anim.get3DTransform(modelName, type, tickDelta, value0) : value0;
    }
}
