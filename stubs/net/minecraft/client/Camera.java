// Stand-in for Minecraft's net.minecraft.client.Camera, written from this mod's calls; not the real class.
package net.minecraft.client;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.material.FogType;
import net.minecraft.world.phys.Vec3;

import org.joml.Quaternionf;
import org.joml.Vector3f;

/**
 * The view point: placed at the camera entity's eyes with its yaw and pitch by setup. There are
 * no fluids to look through, so the fog type is always NONE.
 */
public class Camera {
    private Vec3 position = new Vec3(0, 0, 0);
    private Entity entity;
    private float xRot, yRot;
    private boolean detached;
    private final Quaternionf rotation = new Quaternionf();
    private final Vector3f forwards = new Vector3f(0f, 0f, 1f);
    private final Vector3f up = new Vector3f(0f, 1f, 0f);
    private final Vector3f left = new Vector3f(1f, 0f, 0f);

    /** Follows the entity's eye position and facing (the game does this once per frame). */
    public void setup(Entity entity, boolean detached, float partialTick) {
        this.entity = entity;
        this.detached = detached;
        if (entity == null) return;
        this.position = entity.m_146892_();
        setRotation(entity.m_146908_(), entity.m_146909_());
    }

    public void setRotation(float yRot, float xRot) {
        this.xRot = xRot;
        this.yRot = yRot;
        rotation.rotationYXZ(-yRot * ((float) Math.PI / 180f), xRot * ((float) Math.PI / 180f), 0f);
        forwards.set(0f, 0f, 1f).rotate(rotation);
        up.set(0f, 1f, 0f).rotate(rotation);
        left.set(1f, 0f, 0f).rotate(rotation);
    }

    public Vec3 getPosition() { return position; }
    public Vec3 m_90583_() { return getPosition(); }

    public Vector3f getUpVector() { return up; }
    public Vector3f m_253028_() { return getUpVector(); }

    public Vector3f getLeftVector() { return left; }
    public Vector3f m_252775_() { return getLeftVector(); }

    public Quaternionf rotation() { return rotation; }

    public float getXRot() { return xRot; }

    public float getYRot() { return yRot; }

    public Entity getEntity() { return entity; }

    public boolean isDetached() { return detached; }

    public FogType getFluidInCamera() { return FogType.NONE; }
    public FogType m_167685_() { return getFluidInCamera(); }
}
