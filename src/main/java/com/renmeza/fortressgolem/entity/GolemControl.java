/*
 * Turns player commands into orders for that player's golems. findGolems picks the targets, either
 * every golem passing the m_6084_ and m_21830_ checks or only the closest such golem within
 * NEAREST_RANGE. apply and addRoutePoint then act on that list and report back through m_5661_
 * with translation keys. An empty selection is reported to the player and stops the command before
 * any golem is touched.
 */
package com.renmeza.fortressgolem.entity;

import com.renmeza.fortressgolem.config.GolemConfig;
import com.renmeza.fortressgolem.event.ModAdvancements;
import com.renmeza.fortressgolem.registry.ModEntities;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;

/**
 * Gemeinsame Befehlslogik für die Golems eines Spielers.
 */
public final class GolemControl {
    private GolemControl() {
    }

    /**
     * FOLLOW, SIT, GUARD and ATTACK map one-to-one onto the GolemState of the same name, while
     * PICKUP_TOGGLE, COLLECT and CLEAR_ROUTE call their own golem methods.
     */
    public enum Action {
        FOLLOW, SIT, GUARD, ATTACK, PICKUP_TOGGLE, COLLECT, CLEAR_ROUTE
    }

    /** Suchradius für den nächstgelegenen Golem. */
    public static final double NEAREST_RANGE = 64.0;

    /** Findet die Golems des Spielers – alle oder den nächstgelegenen. */
    public static List<FortressGolemEntity> findGolems(ServerPlayer player, boolean allInRange) {
        // This branch passes no distance bound to m_143280_, only the entity type and the
        // predicate, and it copies the result into a mutable ArrayList.
        if (allInRange) {
            return new ArrayList<>(player.m_284548_().m_143280_(
                    ModEntities.FORTRESS_GOLEM.get(),
                    golem -> golem.m_6084_() && golem.m_21830_(player)));
        }
        // The extra check against NEAREST_RANGE squared (4096) narrows the box query. min then
        // picks the closest golem by the same measure, and List.of wraps it as a one-element
        // immutable list, or an empty list when nothing matches.
        return player.m_284548_().m_6443_(FortressGolemEntity.class,
                        player.m_20191_().m_82400_(NEAREST_RANGE),
                        golem -> golem.m_6084_() && golem.m_21830_(player)
                                && golem.m_20280_(player) <= NEAREST_RANGE * NEAREST_RANGE)
                .stream()
                .min(Comparator.comparingDouble(golem -> golem.m_20280_(player)))
                .map(List::of)
                .orElse(List.of());
    }

    /**
     * An empty list sends no_golem and returns before any order or sound.
     */
    public static void apply(ServerPlayer player, List<FortressGolemEntity> golems, Action action) {
        if (golems.isEmpty()) {
            player.m_5661_(Component.m_237115_("commands.fortressgolem.no_golem"), true);
            return;
        }

        switch (action) {
            case FOLLOW -> golems.forEach(golem -> golem.applyOrder(GolemState.FOLLOW));
            case SIT -> golems.forEach(golem -> golem.applyOrder(GolemState.SIT));
            case GUARD -> golems.forEach(golem -> golem.applyOrder(GolemState.GUARD));
            case ATTACK -> golems.forEach(golem -> golem.applyOrder(GolemState.ATTACK));
            // Only golems with a chest take part. If none has one, needs_chest is sent and the
            // method returns without the closing sound.
            case PICKUP_TOGGLE -> {
                List<FortressGolemEntity> withChest = golems.stream()
                        .filter(FortressGolemEntity::hasChest)
                        .toList();
                if (withChest.isEmpty()) {
                    player.m_5661_(Component.m_237115_("message.fortressgolem.needs_chest"), true);
                    return;
                }
                // The new setting is the inverse of the first chest golem's and is applied to all
                // of them, so a mixed group ends up uniform. For example, if the first golem is
                // collecting, every chest golem is switched off.
                boolean enable = !withChest.get(0).isCollectingItems();
                withChest.forEach(golem -> golem.setCollectingItems(enable));
                player.m_5661_(Component.m_237115_(enable
                        ? "commands.fortressgolem.pickup.on"
                        : "commands.fortressgolem.pickup.off"), true);
            }
            // Each golem gets the player's current block position as its centre and the configured
            // default radius.
            case COLLECT ->
                    golems.forEach(golem -> golem.orderCollect(player.m_20183_(), GolemConfig.COLLECT_DEFAULT_RADIUS.get()));
            case CLEAR_ROUTE -> {
                golems.forEach(FortressGolemEntity::clearPatrol);
                player.m_5661_(Component.m_237115_("commands.fortressgolem.patrol.cleared"), true);
            }
        }

        // Every branch that does not return early reaches this sound, so a refused PICKUP_TOGGLE
        // stays silent.
        player.m_284548_().m_5594_(null, player.m_20183_(), SoundEvents.f_144243_,
                SoundSource.PLAYERS, 0.8f, 1.2f);
    }

    /**
     * Hängt dem nächstgelegenen Golem einen Wegpunkt an und markiert ihn mit
     * einem kleinen Effekt.
     */
    public static void addRoutePoint(ServerPlayer player, BlockPos pos) {
        // Route points only ever go to the single closest golem within NEAREST_RANGE, never to a
        // group.
        List<FortressGolemEntity> golems = findGolems(player, false);
        if (golems.isEmpty()) {
            player.m_5661_(Component.m_237115_("commands.fortressgolem.no_golem"), true);
            return;
        }

        FortressGolemEntity golem = golems.get(0);
        // A false result means the point was refused, and the full message is given the fixed
        // number 8 as its argument.
        if (!golem.addPatrolPoint(pos)) {
            player.m_5661_(Component.m_237110_("commands.fortressgolem.patrol.full",
                    8), true);
            return;
        }

        // The patrol advancement is granted once the route holds two or more points, and grant is
        // called again on every later addition.
        if (golem.getPatrolPoints().size() >= 2) {
            ModAdvancements.grant(player, "patrol");
        }

        player.m_5661_(Component.m_237110_("message.fortressgolem.route.added",
                golem.getPatrolPoints().size(), 8), true);
        // The marker is centred on the block at +0.5 on x and z and +0.6 on y, with 25 particles
        // spread 0.2, 0.5 and 0.2.
        player.m_284548_().m_8767_(ParticleTypes.f_123810_,
                pos.m_123341_() + 0.5, pos.m_123342_() + 0.6, pos.m_123343_() + 0.5, 25, 0.2, 0.5, 0.2, 0.02);
        player.m_284548_().m_5594_(null, pos, SoundEvents.f_276532_, SoundSource.PLAYERS, 1f, 1.4f);
    }
}
