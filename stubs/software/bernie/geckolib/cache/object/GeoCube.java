// Stand-in for GeckoLib's software.bernie.geckolib.cache.object.GeoCube, written from this mod's calls; not the real class.
package software.bernie.geckolib.cache.object;

import net.minecraft.world.phys.Vec3;

/** A box of a bone: its faces, its own pivot (model pixels), rotation (radians), size and inflation. */
public record GeoCube(GeoQuad[] quads, Vec3 pivot, Vec3 rotation, Vec3 size, double inflate, boolean mirror) {
}
