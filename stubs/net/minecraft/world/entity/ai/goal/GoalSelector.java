// Stand-in for Minecraft's GoalSelector, written from this mod's calls; not the real class.
package net.minecraft.world.entity.ai.goal;

import java.util.ArrayList;
import java.util.EnumMap;
import java.util.EnumSet;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Runs a mob's goals by priority each tick: running goals that can no longer continue (or whose
 * control flag was disabled) stop; then each idle goal whose flags are free, or held by a goal of
 * lower priority that may be interrupted, and that canUse(), starts; then every running goal ticks.
 */
public class GoalSelector {
    private final Set<WrappedGoal> availableGoals = new LinkedHashSet<>();
    private final Map<Goal.Flag, WrappedGoal> lockedFlags = new EnumMap<>(Goal.Flag.class);
    private final EnumSet<Goal.Flag> disabledFlags = EnumSet.noneOf(Goal.Flag.class);

    public GoalSelector() {}

    /** addGoal(priority, goal). */
    public void m_25352_(int priority, Goal goal) { availableGoals.add(new WrappedGoal(priority, goal)); }

    /** setControlFlag(flag, enabled). */
    public void m_25360_(Goal.Flag flag, boolean enabled) {
        if (enabled) disabledFlags.remove(flag); else disabledFlags.add(flag);
    }

    private boolean usesDisabled(WrappedGoal w) {
        for (Goal.Flag f : w.getFlags()) if (disabledFlags.contains(f)) return true;
        return false;
    }

    private boolean canReplaceAll(WrappedGoal w) {
        for (Goal.Flag f : w.getFlags()) {
            WrappedGoal holder = lockedFlags.get(f);
            if (holder != null && holder != w && holder.isRunning() && !holder.canBeReplacedBy(w)) return false;
        }
        return true;
    }

    public void tick() {
        for (WrappedGoal w : new ArrayList<>(availableGoals)) {
            if (w.isRunning() && (usesDisabled(w) || !w.m_8045_())) w.m_8041_();
        }
        lockedFlags.entrySet().removeIf(e -> !e.getValue().isRunning());

        List<WrappedGoal> sorted = new ArrayList<>(availableGoals);
        sorted.sort((a, b) -> Integer.compare(a.getPriority(), b.getPriority()));
        for (WrappedGoal w : sorted) {
            if (w.isRunning() || usesDisabled(w) || !canReplaceAll(w) || !w.m_8036_()) continue;
            for (Goal.Flag f : w.getFlags()) {
                WrappedGoal holder = lockedFlags.get(f);
                if (holder != null && holder != w) holder.m_8041_();
                lockedFlags.put(f, w);
            }
            w.m_8056_();
        }
        tickRunningGoals();
    }

    public void tickRunningGoals() {
        for (WrappedGoal w : new ArrayList<>(availableGoals)) if (w.isRunning()) w.m_8037_();
    }
}
