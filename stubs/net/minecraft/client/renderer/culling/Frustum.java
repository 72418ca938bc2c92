// Stand-in for Minecraft's net.minecraft.client.renderer.culling.Frustum, written from this mod's calls; not the real class.
package net.minecraft.client.renderer.culling;

import net.minecraft.world.phys.AABB;

import org.joml.Matrix4f;

/** The view volume; with nothing drawn, every box counts as visible. */
public class Frustum {
    private double camX, camY, camZ;

    public Frustum(Matrix4f pose, Matrix4f projection) {}

    public void prepare(double x, double y, double z) {
        this.camX = x;
        this.camY = y;
        this.camZ = z;
    }

    public void m_113002_(double x, double y, double z) { prepare(x, y, z); }

    public boolean isVisible(AABB box) { return true; }

    public boolean m_113029_(AABB box) { return isVisible(box); }
}
