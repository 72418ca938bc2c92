// Stand-in for Minecraft's net.minecraft.client.renderer.texture.TextureManager, written from this mod's calls; not the real class.
package net.minecraft.client.renderer.texture;

/** Remembers which textures were bound; nothing is loaded. */
public class TextureManager {
}
