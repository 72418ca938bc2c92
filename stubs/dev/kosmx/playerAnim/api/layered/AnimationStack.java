// Stand-in for playerAnimator's dev.kosmx.playerAnim.api.layered.AnimationStack, written from this mod's calls; not the real class.
package dev.kosmx.playerAnim.api.layered;

import java.util.ArrayList;
import java.util.List;

import dev.kosmx.playerAnim.api.TransformType;
import dev.kosmx.playerAnim.core.util.Vec3f;

/** A player's animation layers by priority; higher priorities apply last (override lower ones). */
public class AnimationStack implements IAnimation {
    /** One layer and its priority. */
    public record Layer(int priority, IAnimation animation) {}

    private final List<Layer> layers = new ArrayList<>();

    public void addAnimLayer(int priority, IAnimation layer) {
        int i = 0;
        while (i < layers.size() && layers.get(i).priority() <= priority) i++;
        layers.add(i, new Layer(priority, layer));
    }

    @Override
    public boolean isActive() {
        for (Layer l : layers) if (l.animation().isActive()) return true;
        return false;
    }

    @Override
    public void tick() {
        for (Layer l : new ArrayList<>(layers)) l.animation().tick();
    }

    @Override
    public Vec3f get3DTransform(String modelName, TransformType type, float tickDelta, Vec3f value0) {
        for (Layer l : layers) {
            if (l.animation().isActive()) value0 = l.animation().get3DTransform(modelName, type, tickDelta, value0);
        }
        return value0;
    }
}
