// Stand-in for GeckoLib's software.bernie.geckolib.cache.object.GeoVertex, written from this mod's calls; not the real class.
package software.bernie.geckolib.cache.object;

import org.joml.Vector3f;

/** One corner of a quad: position (model units / 16) and texture coordinates. */
public record GeoVertex(Vector3f position, float texU, float texV) {
    public GeoVertex(double x, double y, double z) {
        this(new Vector3f((float) x, (float) y, (float) z), 0, 0);
    }
}
