// Stand-in for Minecraft's net.minecraft.client.player.Input, written from this mod's calls; not the real class.
package net.minecraft.client.player;

/** The local player's movement input for this tick (MovementInputUpdateEvent hands it to the mod). */
public class Input {
    public float f_108566_;    // leftImpulse
    public float f_108567_;    // forwardImpulse
    public boolean f_108568_;  // up
    public boolean f_108569_;  // down
    public boolean f_108570_;  // left
    public boolean f_108571_;  // right
    public boolean f_108572_;  // jumping
    public boolean f_108573_;  // shiftKeyDown

    /** Updates the flags for this tick; the base input keeps what was set (KeyboardInput reads the keys). */
    public void tick(boolean slowDown, float sneakFactor) {}

    public void m_214106_(boolean slowDown, float sneakFactor) { tick(slowDown, sneakFactor); }
}
