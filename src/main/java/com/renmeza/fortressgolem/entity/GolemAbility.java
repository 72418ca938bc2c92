/*
 * Lists the golem abilities, each with a translation id and a bit position taken from its ordinal,
 * and allows lookup by ordinal.
 */
package com.renmeza.fortressgolem.entity;

import net.minecraft.network.chat.Component;

import org.jetbrains.annotations.Nullable;

/**
 * A golem's special ability, each stored as one bit of an ability bitfield.
 */
public enum GolemAbility {
    PILLAR("pillar"),
    ROAR("roar"),
    ECHO("echo"),
    AWAKEN("awaken"),
    LUNAR("lunar_judgement");

    /** Id used in the ability's translation key. */
    public final String id;

    GolemAbility(String id) {
        this.id = id;
    }

    /** This ability's bit in a golem's ability bitfield. */
    public int bit() {
        // The bits follow declaration order, so PILLAR is 1 and LUNAR is 16. Reordering the
        // constants would change the meaning of bitfields already stored.
        return 1 << ordinal();
    }

    public Component displayName() {
        // For example, LUNAR gives the key ability.fortressgolem.lunar_judgement.
        return Component.m_237115_("ability.fortressgolem." + this.id);
    }

    @Nullable
    public static GolemAbility byOrdinal(int id) {
        GolemAbility[] all = values();
        // Unlike GolemTier.byId, an out-of-range index gives null rather than a default.
        return id >= 0 && id < all.length ? all[id] : null;
    }
}
