// Stand-in for Minecraft's Abilities, written from this mod's calls; not the real class.
package net.minecraft.world.entity.player;

/**
 * A player's abilities. f_35935_ = flying, f_35936_ = mayfly, f_35937_ = instabuild (creative),
 * as the callers use them. {@code instabuild} is the same flag under its official name (a client
 * screen reads it); Player keeps the two in step when the game mode changes.
 */
public class Abilities {
    public boolean invulnerable;
    public boolean f_35935_;   // flying
    public boolean f_35936_;   // mayfly
    public boolean f_35937_;   // instabuild
    public boolean instabuild;
    public boolean mayBuild = true;

    /** Sets creative building under both names. */
    public void setInstabuild(boolean value) { this.f_35937_ = value; this.instabuild = value; }
}
