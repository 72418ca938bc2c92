// Stand-in for Minecraft's WalkAnimationState, written from this mod's calls; not the real class.
package net.minecraft.world.entity;

/** How fast a living entity's legs swing: follows the distance it moved each tick. */
public class WalkAnimationState {
    private float speedOld;
    private float speed;
    private float position;

    /** speed (0 standing .. 1 running). */
    public float m_267731_() { return speed; }

    public void update(float target, float factor) {
        speedOld = speed;
        speed += (target - speed) * factor;
        position += speed;
    }
}
