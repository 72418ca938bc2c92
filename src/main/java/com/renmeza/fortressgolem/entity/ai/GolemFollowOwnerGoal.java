/*
 * Moves the golem toward its owner once the owner is at least startDistance away and teleports it
 * beside the owner when the gap reaches teleportDistance. m_8036_ stores the owner in a field, and
 * m_8045_, m_8037_ and teleportToOwner all read that field; m_8041_ clears it and stops
 * navigation. Following goes on while the owner is alive, the state still allows it, combat is not
 * busy, the navigation check m_26571_ fails and the owner is still farther than stopDistance.
 */
package com.renmeza.fortressgolem.entity.ai;

import com.renmeza.fortressgolem.entity.FortressGolemEntity;
import com.renmeza.fortressgolem.entity.GolemState;
import com.renmeza.fortressgolem.entity.PortalPhase;

import java.util.EnumSet;

import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.goal.Goal;

public class GolemFollowOwnerGoal extends Goal {
    private final FortressGolemEntity golem;
    private final double speed;
    /**
     * All three distances are squared before being compared with m_20280_, so they are plain block
     * distances; start should exceed stop, or the goal would begin and end at once.
     */
    private final float startDistance;
    private final float stopDistance;
    private final float teleportDistance;
    private LivingEntity owner;
    private int recalcTimer;

    public GolemFollowOwnerGoal(FortressGolemEntity golem, double speed, float startDistance, float stopDistance, float teleportDistance) {
        this.golem = golem;
        this.speed = speed;
        this.startDistance = startDistance;
        this.stopDistance = stopDistance;
        this.teleportDistance = teleportDistance;
        this.m_7021_(EnumSet.of(Flag.MOVE, Flag.LOOK));
    }

    /** Only FOLLOW and ATTACK golems follow, and not while sitting or going through a portal. */
    private boolean stateAllowsFollow() {
        GolemState state = golem.getGolemState();
        return (state == GolemState.FOLLOW || state == GolemState.ATTACK) && !golem.m_21827_()
                && golem.getPortalPhase() == PortalPhase.NONE;
    }

    @Override
    public boolean m_8036_() {
        // The owner is only copied into the field once every check passes, so a refused start
        // leaves the field as it was.
        LivingEntity owner = golem.m_269323_();
        if (owner == null || owner.m_5833_()) {
            return false;
        }
        if (!this.stateAllowsFollow() || golem.combat().isBusy()) {
            return false;
        }
        if (golem.m_20280_(owner) < this.startDistance * this.startDistance) {
            return false;
        }
        this.owner = owner;
        return true;
    }

    @Override
    public boolean m_8045_() {
        // A null owner field means the goal never started or has already stopped.
        return this.owner != null
                && this.owner.m_6084_()
                && this.stateAllowsFollow()
                && !golem.combat().isBusy()
                && !golem.m_21573_().m_26571_()
                && golem.m_20280_(this.owner) > this.stopDistance * this.stopDistance;
    }

    @Override
    public void m_8056_() {
        this.recalcTimer = 0;
    }

    @Override
    public void m_8041_() {
        this.owner = null;
        golem.m_21573_().m_26573_();
    }

    @Override
    public void m_8037_() {
        golem.m_21563_().m_24960_(this.owner, 10.0f, golem.m_8132_());
        // m_8056_ sets the timer to 0, so the first tick drops it to -1 and paths at once; after
        // that, paths are rebuilt only every m_183277_(10) ticks.
        if (--this.recalcTimer > 0) {
            return;
        }
        this.recalcTimer = this.m_183277_(10);
        // Teleport is checked only on these recalculation ticks and replaces the path request for
        // that tick.
        if (golem.m_20280_(this.owner) >= this.teleportDistance * this.teleportDistance) {
            this.teleportToOwner();
            return;
        }
        golem.m_21573_().m_5624_(this.owner, this.speed);
    }

    private void teleportToOwner() {
        golem.teleportNear(this.owner);
    }
}
