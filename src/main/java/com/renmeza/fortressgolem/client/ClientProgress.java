/*
 * Holds the client's copy of progress. set replaces both boss bitmasks and the lore id set as a
 * whole, and each query tests one boss's bit or whether a lore id is present. stage counts the set
 * bits of the defeated mask, so 0b101 gives 2.
 */
package com.renmeza.fortressgolem.client;

import com.renmeza.fortressgolem.progress.CustodianBoss;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

/** Espejo client-side del progreso. */
public final class ClientProgress {

    private static int bosses;
    private static int restored;
    private static final Set<String> LORE = new HashSet<>();

    private ClientProgress() {}

    public static void set(int bossMask, int restoredMask, List<String> lore) {
        bosses = bossMask;
        restored = restoredMask;
        LORE.clear();
        LORE.addAll(lore);
    }

    public static boolean hasDefeated(CustodianBoss boss) {
        return (bosses & boss.bit()) != 0;
    }

    public static boolean isRestored(CustodianBoss boss) {
        return (restored & boss.bit()) != 0;
    }

    /** Número de jefes derrotados. */
    public static int stage() {
        return Integer.bitCount(bosses);
    }

    public static boolean hasLore(String id) {
        return LORE.contains(id);
    }
}
