// Stand-in for Minecraft's net.minecraft.client.renderer.texture.TextureManager, written from this mod's calls; not the real class.
package net.minecraft.client.renderer.texture;

import java.util.LinkedHashSet;
import java.util.Set;

import net.minecraft.resources.ResourceLocation;

/** Remembers which textures were bound; nothing is loaded. */
public class TextureManager {
    private final Set<ResourceLocation> bound = new LinkedHashSet<>();

    public void bindForSetup(ResourceLocation location) { bound.add(location); }

    public Set<ResourceLocation> bound() { return bound; }
}
