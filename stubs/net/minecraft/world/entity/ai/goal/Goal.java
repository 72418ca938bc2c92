// Stand-in for Minecraft's Goal, written from this mod's calls; not the real class.
package net.minecraft.world.entity.ai.goal;

import java.util.EnumSet;

/** One behaviour of a mob, run by a GoalSelector: canUse / canContinueToUse / start / stop / tick. */
public abstract class Goal {
    private final EnumSet<Flag> flags = EnumSet.noneOf(Flag.class);

    /** canUse. */
    public abstract boolean m_8036_();
    /** canContinueToUse. */
    public boolean m_8045_() { return m_8036_(); }
    /** isInterruptable. */
    public boolean isInterruptable() { return true; }
    /** start. */
    public void m_8056_() {}
    /** stop. */
    public void m_8041_() {}
    /** requiresUpdateEveryTick. */
    public boolean m_183429_() { return false; }
    /** tick. */
    public void m_8037_() {}
    /** setFlags. */
    public void m_7021_(EnumSet<Flag> flags) { this.flags.clear(); this.flags.addAll(flags); }
    /** getFlags. */
    public EnumSet<Flag> getFlags() { return flags; }
    /** adjustedTickDelay: the selector ticks every goal every tick here, so the delay is unchanged. */
    protected int m_183277_(int ticks) { return ticks; }

    @Override public String toString() { return getClass().getSimpleName(); }

    public enum Flag { MOVE, LOOK, JUMP, TARGET }
}
