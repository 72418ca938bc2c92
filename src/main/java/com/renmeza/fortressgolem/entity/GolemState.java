/*
 * Command states with lookups that never fail: byId indexes by ordinal and byName matches
 * case-insensitively, both falling back to FOLLOW.
 */
package com.renmeza.fortressgolem.entity;

/**
 * Die Befehlszustände des Golems. Unbekannte Werte fallen auf {@link #FOLLOW} zurück.
 */
public enum GolemState {
    FOLLOW,
    SIT,
    ATTACK,
    GUARD,
    COLLECT;

    /**
     * Ids are ordinal positions, so reordering the constants changes what a stored id means. For
     * example, 2 gives ATTACK and 5 or -1 gives FOLLOW.
     */
    public static GolemState byId(int id) {
        GolemState[] values = values();
        return id >= 0 && id < values.length ? values[id] : FOLLOW;
    }

    public static GolemState byName(String name) {
        for (GolemState state : values()) {
            if (state.name().equalsIgnoreCase(name)) {
                return state;
            }
        }
        return FOLLOW;
    }
}
