// Stand-in for GeckoLib's software.bernie.geckolib.cache.object.GeoQuad, written from this mod's calls; not the real class.
package software.bernie.geckolib.cache.object;

import org.joml.Vector3f;

/** One face of a cube: four vertices and the face normal. */
public record GeoQuad(GeoVertex[] vertices, Vector3f normal) {
}
