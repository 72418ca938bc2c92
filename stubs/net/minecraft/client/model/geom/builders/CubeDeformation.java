// Stand-in for Minecraft's net.minecraft.client.model.geom.builders.CubeDeformation, written from this mod's calls; not the real class.
package net.minecraft.client.model.geom.builders;

/** How far a cube grows outward on each axis. */
public class CubeDeformation {
    public static final CubeDeformation NONE = new CubeDeformation(0f);

    final float growX, growY, growZ;

    public CubeDeformation(float grow) {
        this(grow, grow, grow);
    }

    public CubeDeformation(float growX, float growY, float growZ) {
        this.growX = growX;
        this.growY = growY;
        this.growZ = growZ;
    }

    public CubeDeformation extend(float amount) {
        return new CubeDeformation(growX + amount, growY + amount, growZ + amount);
    }
}
