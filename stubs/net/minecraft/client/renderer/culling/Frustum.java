// Stand-in for Minecraft's net.minecraft.client.renderer.culling.Frustum, written from this mod's calls; not the real class.
package net.minecraft.client.renderer.culling;

import org.joml.Matrix4f;

/** The view volume; with nothing drawn, every box counts as visible. */
public class Frustum {
    public Frustum(Matrix4f pose, Matrix4f projection) {}
}
