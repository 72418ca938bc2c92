package com.renmeza.fortressgolem.entity.boss;

import com.renmeza.fortressgolem.entity.devourer.VoidDevourerEntity;

/** Counts the boss entities loaded on the server side, by kind. */
public final class BossTracker {

    private static int architects;
    private static int shadows;
    private static int custodians;
    private static int devourers;

    private BossTracker() {}

    public static void added(Object boss, boolean clientSide) { if (!clientSide) change(boss, 1); }

    public static void removed(Object boss, boolean clientSide) { if (!clientSide) change(boss, -1); }

    private static void change(Object boss, int delta) {
        if (boss instanceof FallenArchitectEntity) architects = Math.max(0, architects + delta);
        else if (boss instanceof ShadowOfTheCoreEntity) shadows = Math.max(0, shadows + delta);
        else if (boss instanceof FirstCustodianEntity) custodians = Math.max(0, custodians + delta);
        else if (boss instanceof VoidDevourerEntity) devourers = Math.max(0, devourers + delta);
    }

    /** True while a Fallen Architect or Shadow of the Core is loaded. */
    public static boolean architectOrShadowLoaded() {
        return architects > 0 || shadows > 0;
    }

    /** True while a Void Devourer is loaded. */
    public static boolean devourerLoaded() {
        return devourers > 0;
    }

    /** True while any boss is loaded. */
    public static boolean anyLoaded() {
        return architects > 0 || shadows > 0 || custodians > 0 || devourers > 0;
    }
}
