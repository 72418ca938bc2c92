// Stand-in for Minecraft's net.minecraft.client.resources.model.ModelManager, written from this mod's calls; not the real class.
package net.minecraft.client.resources.model;

/** Baked block and item models; none are loaded here. */
public class ModelManager {
}
