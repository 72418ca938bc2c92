// Stand-in for GeckoLib's software.bernie.geckolib.cache.texture.AnimatableTexture, written from this mod's calls; not the real class.
package software.bernie.geckolib.cache.texture;

import net.minecraft.resources.ResourceLocation;

/** Animated (multi-frame) textures; nothing is uploaded here, so advancing a frame does nothing. */
public final class AnimatableTexture {
    public static void setAndUpdate(ResourceLocation texturePath) {
        setAndUpdate(texturePath, 0);
    }

    public static void setAndUpdate(ResourceLocation texturePath, int frameTick) {
        // No texture manager in the stand-in: nothing to bind or advance.
    }
}
