package com.renmeza.fortressgolem.item;

import com.renmeza.fortressgolem.GameTest;
import com.renmeza.fortressgolem.network.GolemiteHudPacket;
import com.renmeza.fortressgolem.network.ModNetwork;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import net.minecraft.core.BlockPos;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.monster.Monster;
import net.minecraft.world.level.block.state.BlockState;

import org.junit.jupiter.api.AfterEach;

/** Shared scene helpers for the item and gear tests. */
abstract class ItemTestBase extends GameTest {

    /** A hostile mob with plenty of health, standing still at (x, 64, z) in the overworld. */
    protected Monster spawnMob(double x, double z) {
        Monster mob = spawnLiveMob(x, z);
        mob.m_21557_(true);
        return mob;
    }

    /** The same mob with its AI on (it hunts the player). */
    protected Monster spawnLiveMob(double x, double z) {
        Monster mob = EntityType.f_20501_.m_20615_(overworld);
        mob.m_21051_(Attributes.f_22276_).m_22100_(200.0);
        mob.m_21153_(200.0F);
        mob.m_7678_(x, 64, z, 0.0F, 0.0F);
        overworld.m_7967_(mob);
        return mob;
    }

    /** The blocks a test changed, as they were before, put back after it (the spawn floor stays for the others). */
    private final Map<BlockPos, BlockState> changed = new LinkedHashMap<>();

    protected void set(BlockPos pos, BlockState state) {
        changed.putIfAbsent(pos.m_7949_(), overworld.m_8055_(pos));
        overworld.m_7731_(pos, state, 3);
    }

    @AfterEach
    void restoreBlocks() {
        changed.forEach((pos, state) -> overworld.m_7731_(pos, state, 3));
        changed.clear();
    }

    protected BlockState at(BlockPos pos) {
        return overworld.m_8055_(pos);
    }

    /** The HUD readings the server sent the player since the last clear. */
    protected List<GolemiteHudPacket> hud(int kind) {
        return ModNetwork.CHANNEL.recentDeliveries().stream()
                .map(d -> d.message() instanceof GolemiteHudPacket p ? p : null)
                .filter(Objects::nonNull).filter(p -> p.kind() == kind).toList();
    }

    /** A melee hit by the player once the target's hurt-time has passed. */
    protected void punch(net.minecraft.world.entity.Entity target) {
        tick(11);
        player.attack(target);
    }
}
