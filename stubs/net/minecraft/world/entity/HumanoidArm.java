// Stand-in for Minecraft's HumanoidArm, written from this mod's calls; not the real class.
package net.minecraft.world.entity;

/** Left or right arm. */
public enum HumanoidArm {
    LEFT, RIGHT;

    /** getOpposite. */
    public HumanoidArm m_20828_() { return this == LEFT ? RIGHT : LEFT; }
}
