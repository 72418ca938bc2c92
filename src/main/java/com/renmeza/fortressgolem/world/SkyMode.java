/*
 * Three sky modes, each with a command word that also forms its translation key. The lookups turn
 * a stored ordinal or a constant name back into a mode.
 */
package com.renmeza.fortressgolem.world;

import net.minecraft.network.chat.Component;

import org.jetbrains.annotations.Nullable;

public enum SkyMode {
    DAY("dia"),
    TWILIGHT("crepusculo"),
    NIGHT("noche");

    public static final SkyMode DEFAULT = TWILIGHT;

    public final String command;

    SkyMode(String command) {
        this.command = command;
    }

    public Component displayName() {
        return Component.m_237115_("sky.fortressgolem." + command);
    }

    /**
     * An ordinal outside 0..2, such as -1 or 3, falls back to TWILIGHT.
     */
    public static SkyMode byOrdinal(int ordinal) {
        SkyMode[] values = values();
        return ordinal >= 0 && ordinal < values.length ? values[ordinal] : DEFAULT;
    }

    /**
     * This matches the exact constant name, such as "NIGHT", not the command word, and returns
     * null otherwise.
     */
    public static @Nullable SkyMode byName(String name) {
        for (SkyMode mode : values()) {
            if (mode.name().equals(name)) {
                return mode;
            }
        }
        return null;
    }
}
