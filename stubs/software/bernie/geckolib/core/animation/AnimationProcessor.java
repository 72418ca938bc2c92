// Stand-in for GeckoLib's software.bernie.geckolib.core.animation.AnimationProcessor, written from this mod's calls; not the real class.
package software.bernie.geckolib.core.animation;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.jetbrains.annotations.Nullable;

import software.bernie.geckolib.core.animatable.GeoAnimatable;
import software.bernie.geckolib.core.animatable.model.CoreGeoBone;

/** The bones of a model's current baked model by name, for handlers that move or hide bones. */
public class AnimationProcessor<T extends GeoAnimatable> {
    private final Map<String, CoreGeoBone> bones = new LinkedHashMap<>();

    public AnimationProcessor() {}

    /** Registers the bones of a model (each bone and all its children). */
    public void setActiveModel(List<? extends CoreGeoBone> topLevelBones) {
        bones.clear();
        for (CoreGeoBone bone : topLevelBones) registerGeoBone(bone);
    }

    public void registerGeoBone(CoreGeoBone bone) {
        bones.put(bone.getName(), bone);
        for (CoreGeoBone child : bone.getChildBones()) registerGeoBone(child);
    }

    @Nullable
    public CoreGeoBone getBone(String boneName) {
        return bones.get(boneName);
    }

    /** Every bone back to its own pose, as before each animation pass. */
    public void resetBones() {
        for (CoreGeoBone bone : bones.values()) bone.resetToInitialPose();
    }
}
