/*
 * Lists the rune types with their ids and 0xRRGGBB colors, and maps each type to its rune and
 * essence items through ModItems. The channel getters split the color into floats from 0 to 1.
 * byId and ofRune turn stored ids and held items back into types.
 */
package com.renmeza.fortressgolem.rune;

import com.renmeza.fortressgolem.registry.ModItems;

import net.minecraft.network.chat.Component;
import net.minecraft.world.item.Item;

import org.jetbrains.annotations.Nullable;

public enum RuneType {

    STONE("stone", 0x9AA486),
    LIFE("life", 0x62D65A),
    SHADOW("shadow", 0x7A3AB8),
    THUNDER("thunder", 0xFFE04A),
    FROST("frost", 0x9AE6FF),
    FLAME("flame", 0xFF8A2A),
    MOON("moon", 0xD2E0F6),
    VOID("void", 0x8A3AE0);

    public final String id;
    public final int color;

    RuneType(String id, int color) {
        this.id = id;
        this.color = color;
    }

    public Item essence() {
        return ModItems.ESSENCES.get(this).get();
    }

    public Item rune() {
        return ModItems.RUNES.get(this).get();
    }

    public Component displayName() {
        return Component.m_237115_("rune.fortressgolem." + id);
    }

    public float red() {
        // FLAME's 0xFF8A2A gives red 1.0, green 138/255 ≈ 0.54 and blue 42/255 ≈ 0.16.
        return (color >> 16 & 0xFF) / 255F;
    }

    public float green() {
        return (color >> 8 & 0xFF) / 255F;
    }

    public float blue() {
        return (color & 0xFF) / 255F;
    }

    @Nullable
    public static RuneType byId(String id) {
        for (RuneType type : values()) {
            if (type.id.equals(id)) {
                return type;
            }
        }
        return null;
    }

    @Nullable
    public static RuneType ofRune(Item item) {
        // Returns null for essences of a type and for any item that is not a RuneItem.
        return item instanceof RuneItem rune && !rune.isEssence() ? rune.type() : null;
    }

}
