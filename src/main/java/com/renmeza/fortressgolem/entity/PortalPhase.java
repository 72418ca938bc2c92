/*
 * Lists the portal sequence's phases in order, each with a duration, and says which phases show
 * the portal.
 */
package com.renmeza.fortressgolem.entity;

/** Phases of the golem-portal sequence, each with its duration. */
public enum PortalPhase {
    NONE(0),
    KNEEL(30),
    OPENING(30),
    OPEN(300),
    CLOSING(30),
    STANDING(20);

    public final int duration;

    PortalPhase(int duration) {
        this.duration = duration;
    }

    public boolean isPortalVisible() {
        return this == OPENING || this == OPEN || this == CLOSING;
    }

    /**
     * Maps an ordinal back to its phase; any index outside 0 to 5, such as -1 or 6, yields NONE
     * instead of throwing.
     */
    public static PortalPhase byId(int id) {
        PortalPhase[] values = values();
        return id >= 0 && id < values.length ? values[id] : NONE;
    }
}
