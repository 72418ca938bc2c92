/*
 * Lists each rune plan with its string id, its fragment count and a supplier for the item it
 * yields. The suppliers read ModItems only when result is called, not when the enum is built.
 * Fragments, plan items and loot all store plans by id and find them again through byId.
 */
package com.renmeza.fortressgolem.rune;

import com.renmeza.fortressgolem.registry.ModItems;

import java.util.function.Supplier;

import net.minecraft.network.chat.Component;
import net.minecraft.world.item.Item;

import org.jetbrains.annotations.Nullable;

/**
 * Rune plans: the item each plan produces and how many fragments its plan is split into.
 */
public enum PlanType {

    SWORD("sword", 2, () -> ModItems.GOLEMITE_SWORD.get()),
    PICKAXE("pickaxe", 2, () -> ModItems.GOLEMITE_PICKAXE.get()),
    AXE("axe", 2, () -> ModItems.GOLEMITE_AXE.get()),
    SHOVEL("shovel", 2, () -> ModItems.GOLEMITE_SHOVEL.get()),
    HOE("hoe", 2, () -> ModItems.GOLEMITE_HOE.get()),
    SHIELD("shield", 2, () -> ModItems.GOLEMITE_SHIELD.get()),
    HELMET("helmet", 3, () -> ModItems.GOLEMITE_HELMET.get()),
    CHESTPLATE("chestplate", 3, () -> ModItems.GOLEMITE_CHESTPLATE.get()),
    LEGGINGS("leggings", 3, () -> ModItems.GOLEMITE_LEGGINGS.get()),
    BOOTS("boots", 3, () -> ModItems.GOLEMITE_BOOTS.get()),
    GAUNTLETS("gauntlets", 3, () -> ModItems.RUNIC_GAUNTLETS.get()),
    STAR_HAMMER("star_hammer", 3, () -> ModItems.STAR_HAMMER.get()),
    ECLIPSE_WINGS("eclipse_wings", 1, () -> ModItems.ECLIPSE_WINGS.get());

    public final String id;
    public final int parts;
    private final Supplier<Item> result;

    PlanType(String id, int parts, Supplier<Item> result) {
        this.id = id;
        this.parts = parts;
        this.result = result;
    }

    public Item result() {
        return result.get();
    }

    public Component displayName() {
        return Component.m_237115_("plan.fortressgolem." + id);
    }

    /** Bit for one fragment: 4 parts per plan, offset by plan ordinal. */
    public long bit(int part) {
        // With four slots per plan, HELMET (ordinal 6) part 2 maps to bit 26. The last plan,
        // ordinal 12, reaches at most bit 51, which fits inside a long.
        return 1L << (ordinal() * 4 + part);
    }

    @Nullable
    public static PlanType byId(String id) {
        // Linear scan over all plans; an unmatched id returns null.
        for (PlanType type : values()) {
            if (type.id.equals(id)) {
                return type;
            }
        }
        return null;
    }

    public static String roman(int n) {
        // Only 1 to 3 get numerals, which covers the largest part count used here; any other
        // value, such as 4 or 0, falls back to plain digits.
        return switch (n) {
            case 1 -> "I";
            case 2 -> "II";
            case 3 -> "III";
            default -> String.valueOf(n);
        };
    }

}
