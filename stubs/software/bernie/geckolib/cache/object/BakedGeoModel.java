// Stand-in for GeckoLib's software.bernie.geckolib.cache.object.BakedGeoModel, written from this mod's calls; not the real class.
package software.bernie.geckolib.cache.object;

import java.util.List;
import java.util.Optional;

/** A loaded model: its root bones (each with children and cubes). */
public record BakedGeoModel(List<GeoBone> topLevelBones) {
    /** An empty model, the placeholder for a model file that is not there. */
    public static BakedGeoModel empty() {
        return new BakedGeoModel(List.of());
    }

    /** The bone of that name anywhere in the tree. */
    public Optional<GeoBone> getBone(String name) {
        for (GeoBone bone : topLevelBones) {
            GeoBone found = search(bone, name);
            if (found != null) return Optional.of(found);
        }
        return Optional.empty();
    }

    private static GeoBone search(GeoBone bone, String name) {
        if (bone.getName().equals(name)) return bone;
        for (GeoBone child : bone.getChildBones()) {
            GeoBone found = search(child, name);
            if (found != null) return found;
        }
        return null;
    }
}
