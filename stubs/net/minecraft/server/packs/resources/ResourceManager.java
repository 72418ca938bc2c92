// Stand-in for Minecraft's net.minecraft.server.packs.resources.ResourceManager, written from this mod's calls; not the real class.
package net.minecraft.server.packs.resources;

/** The game's resource access; the mod only passes it along (Minecraft.getResourceManager()). */
public interface ResourceManager {
}
