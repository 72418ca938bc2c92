/*
 * Keeps a static map from owner UUID to that owner's golems and, every CHECK_INTERVAL player
 * ticks, asks each tracked golem to follow its owner. track registers golems only when m_21805_ is
 * non-null and the level's f_46443_ flag is false. onPlayerTick prunes golems whose m_213877_
 * check fires or whose owner UUID no longer matches. clear empties the whole map.
 */
package com.renmeza.fortressgolem.entity;

import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.WeakHashMap;

import net.minecraft.server.level.ServerPlayer;

/**
 * Merkt sich, welche Golems einem Spieler gehören, und lässt sie ihm in
 * regelmäßigen Abständen folgen.
 */
public final class GolemTracker {
    private GolemTracker() {
    }

    private static final Map<UUID, Set<FortressGolemEntity>> BY_OWNER = new HashMap<>();
    private static final int CHECK_INTERVAL = 5;

    public static void track(FortressGolemEntity golem) {
        UUID owner = golem.m_21805_();
        if (owner == null || golem.m_9236_().f_46443_) {
            return;
        }
        // Each set holds its golems weakly, so garbage collection can drop golems that nothing
        // else references; adding the same golem twice keeps one entry.
        BY_OWNER.computeIfAbsent(owner, id -> Collections.newSetFromMap(new WeakHashMap<>())).add(golem);
    }

    public static void onPlayerTick(ServerPlayer player) {
        // Runs only when f_19797_ is a multiple of 5, for example ticks 0, 5 and 10, and skips
        // players that fail m_6084_ or pass m_5833_.
        if (player.f_19797_ % CHECK_INTERVAL != 0 || !player.m_6084_() || player.m_5833_()) {
            return;
        }
        Set<FortressGolemEntity> golems = BY_OWNER.get(player.m_20148_());
        if (golems == null || golems.isEmpty()) {
            return;
        }
        // Kopie, da während der Schleife aus der Menge entfernt wird.
        for (FortressGolemEntity golem : List.copyOf(golems)) {
            // A pruned golem is not added back unless track is called for it again.
            if (golem.m_213877_() || !player.m_20148_().equals(golem.m_21805_())) {
                golems.remove(golem);
                continue;
            }
            golem.followOwnerAnywhere(player);
        }
    }

    public static void clear() {
        BY_OWNER.clear();
    }
}
