package com.renmeza.fortressgolem.entity.ai;

import com.renmeza.fortressgolem.entity.FortressGolemEntity;
import com.renmeza.fortressgolem.entity.GolemState;
import com.renmeza.fortressgolem.entity.PortalPhase;

import java.util.Comparator;
import java.util.EnumSet;
import java.util.HashSet;
import java.util.Set;
import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.world.entity.ai.goal.Goal;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.phys.AABB;

import org.jetbrains.annotations.Nullable;

/**
 * Moves to dropped items and picks them up. Used by both the stationary "Collect"
 * mode and the "Collect Items" follower toggle.
 *
 * <ul>
 *   <li>{@code areaMode = true} — Collect mode: searches a square around the
 *       assigned guard position and only fetches items inside that area. Stays
 *       put if nothing is there.</li>
 *   <li>{@code areaMode = false} — follower mode: pulls items in from close
 *       range while still following the owner.</li>
 * </ul>
 *
 * Unreachable items are blacklisted so the golem doesn't get stuck repeatedly
 * trying to walk to something it can't path to.
 */
public class GolemCollectItemsGoal extends Goal {
    private static final double SEARCH_RADIUS = 8.0D;
    private static final double AREA_HEIGHT = 8.0D;
    private static final int MAX_TICKS = 100;

    private final FortressGolemEntity golem;
    private final double speed;
    private final boolean areaMode;
    private final Set<UUID> unreachable = new HashSet<>();
    @Nullable
    private ItemEntity item;
    private int cooldown;
    private int ticks;
    private int forgetTimer;

    public GolemCollectItemsGoal(FortressGolemEntity golem, double speed, boolean areaMode) {
        this.golem = golem;
        this.speed = speed;
        this.areaMode = areaMode;
        this.m_7021_(EnumSet.of(Flag.MOVE));
    }

    private boolean isAvailable() {
        GolemState state = golem.getGolemState();
        boolean modeAllowed = areaMode
                ? state == GolemState.COLLECT && golem.getGuardPos() != null
                : golem.isCollectingItems() && state != GolemState.SIT && state != GolemState.COLLECT;
        return modeAllowed
                && golem.m_5448_() == null
                && golem.getPortalPhase() == PortalPhase.NONE;
    }

    private AABB searchBox() {
        if (areaMode) {
            BlockPos center = golem.getGuardPos();
            double r = golem.getCollectRadius();
            return new AABB(center).m_82377_(r, AREA_HEIGHT, r);
        }
        return golem.m_20191_().m_82377_(SEARCH_RADIUS, 3.0D, SEARCH_RADIUS);
    }

    @Override
    public boolean m_8036_() {
        if (!isAvailable() || --this.cooldown > 0) {
            return false;
        }
        this.cooldown = 5;
        this.forgetTimer += 5;
        if (this.forgetTimer >= 1200) {
            this.forgetTimer = 0;
            this.unreachable.clear();
        }

        this.item = findItem();
        return this.item != null;
    }

    @Nullable
    private ItemEntity findItem() {
        return golem.m_9236_().m_6443_(ItemEntity.class, searchBox(),
                        i -> !unreachable.contains(i.m_20148_()) && golem.canCollect(i)).stream()
                .min(Comparator.comparingDouble(golem::m_20280_))
                .orElse(null);
    }

    @Override
    public boolean m_8045_() {
        if (!isAvailable()) {
            return false;
        }
        if (this.ticks >= MAX_TICKS) {
            return false;
        }
        if (this.item == null || !this.item.m_6084_()) {
            this.item = findItem();
            this.ticks = 0;
            if (this.item == null) {
                return false;
            }
            golem.m_21573_().m_5624_(this.item, this.speed);
        }
        return areaMode
                ? searchBox().m_82390_(this.item.m_20182_())
                : golem.m_20280_(this.item) <= 16.0D * 16.0D;
    }

    @Override
    public void m_8056_() {
        this.ticks = 0;
        golem.m_21573_().m_5624_(this.item, this.speed);
    }

    @Override
    public void m_8037_() {
        this.ticks++;
        if (this.ticks % 5 == 0 && this.item != null) {
            golem.m_21573_().m_5624_(this.item, this.speed);
        }
    }

    @Override
    public void m_8041_() {
        if (this.item != null && this.item.m_6084_() && this.ticks >= MAX_TICKS) {
            unreachable.add(this.item.m_20148_());
        }
        this.item = null;
        golem.m_21573_().m_26573_();
    }
}
