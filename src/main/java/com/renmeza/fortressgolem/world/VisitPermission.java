/*
 * Two guest trust levels, each with a command word. Display keys are built from the lowercase
 * constant name.
 */
package com.renmeza.fortressgolem.world;

import net.minecraft.network.chat.Component;

import org.jetbrains.annotations.Nullable;

/** Nivel de confianza de un visitante del refugio. */
public enum VisitPermission {
    VIEW("mirar"),
    BUILD("construir");

    public final String command;

    VisitPermission(String command) {
        this.command = command;
    }

    public Component displayName() {
        return Component.m_237115_("visit.fortressgolem." + name().toLowerCase());
    }

    /**
     * This matches the exact constant name, such as "BUILD", not the command word "construir". Any
     * other input gives null.
     */
    public static @Nullable VisitPermission byName(String name) {
        for (VisitPermission permission : values()) {
            if (permission.name().equals(name)) {
                return permission;
            }
        }
        return null;
    }
}
