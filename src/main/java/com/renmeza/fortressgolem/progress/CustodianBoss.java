/*
 * Enumerates the four bosses, giving each a string id, a bit for progress masks, a translated name
 * built from that id and a memento item, plus reverse lookups by item and by id.
 */
package com.renmeza.fortressgolem.progress;

import com.renmeza.fortressgolem.registry.ModItems;

import net.minecraft.network.chat.Component;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.Items;

import org.jetbrains.annotations.Nullable;

/**
 * The four Supreme Custodian bosses.
 */
public enum CustodianBoss {
    ARCHITECT("architect"),
    SHADOW("shadow"),
    CUSTODIAN("custodian"),
    VOID("void");

    public final String id;

    CustodianBoss(String id) {
        this.id = id;
    }

    /** This boss's bit in the per-player progress bitmask. */
    public int bit() {
        // The bit comes from declaration order, so ARCHITECT is 1 and VOID is 1 << 3 = 8;
        // reordering or inserting constants changes which saved bits mean which boss.
        return 1 << ordinal();
    }

    public Component displayName() {
        return Component.m_237115_("boss.fortressgolem." + id);
    }

    /** The memento item tied to this boss. */
    public Item memento() {
        return switch (this) {
            case ARCHITECT -> ModItems.ARCHITECT_PLANS.get();
            case SHADOW -> ModItems.MEMORY_SHARD.get();
            case CUSTODIAN -> ModItems.CUSTODIAN_HEART.get();
            case VOID -> ModItems.DEVOURER_ESSENCE.get();
        };
    }

    /** The boss whose memento this item is, or {@code null} if it is not a memento. */
    @Nullable
    public static CustodianBoss byMemento(Item item) {
        for (CustodianBoss boss : values()) {
            // A boss whose memento resolves to Items.f_41852_ is skipped, so passing that item
            // returns null rather than a boss.
            if (boss.memento() != Items.f_41852_ && boss.memento() == item) {
                return boss;
            }
        }
        return null;
    }

    /** The boss with the given string id, or {@code null}. */
    @Nullable
    public static CustodianBoss byId(String id) {
        for (CustodianBoss boss : values()) {
            if (boss.id.equals(id)) {
                return boss;
            }
        }
        return null;
    }
}
