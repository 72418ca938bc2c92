/*
 * Stores Eclipse Wing styling and stat upgrade levels in a sub-tag of the item's NBT and turns
 * them into gameplay multipliers. The getters read through a fallback that never creates the
 * sub-tag and clamp whatever they find. The setters create the sub-tag if needed and write values
 * unchecked. cost maps a stat and its target level to the items the upgrade needs, taken from the
 * stat's rune element.
 */
package com.renmeza.fortressgolem.item;

import com.renmeza.fortressgolem.registry.ModItems;
import com.renmeza.fortressgolem.rune.RuneType;

import java.util.List;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.ItemStack;

/**
 * All Eclipse Wing state in one place: the item's NBT holds the chosen style
 * and the four stat levels, and the gameplay multipliers below are computed
 * from it.
 *
 * Each stat is tied to a rune element, which supplies its upgrade materials:
 *
 * <pre>
 * flap     Thunder   +20% per level
 * boost    Flame     +15% speed, -15% cooldown per level
 * brake    Frost     +35% per level
 * stamina  Life      +35% per level
 * </pre>
 */
public final class WingUpgrades {

    private static final String TAG = "fortressgolem_wings";
    private static final String STYLE = "Style";

    /** Highest level a stat can reach. */
    public static final int MAX_LEVEL = 3;

    /** Selectable wing styles. */
    public static final String[] STYLES = {"eclipse", "aurora", "phoenix", "moon", "abyss", "moss"};

    /** RGB colour for each style, by index. */
    public static final int[] STYLE_COLORS = {
            0xB070F0, 0x60F0D0, 0xFF9040, 0xD8E4FF, 0x9040E0, 0x9CC860
    };

    public enum Stat {
        FLAP("flap", RuneType.THUNDER),
        BOOST("boost", RuneType.FLAME),
        BRAKE("brake", RuneType.FROST),
        STAMINA("stamina", RuneType.LIFE);

        public final String id;
        public final RuneType rune;

        Stat(String id, RuneType rune) {
            this.id = id;
            this.rune = rune;
        }
    }

    private WingUpgrades() {
    }

    // ---- storage ----

    private static CompoundTag read(ItemStack wings) {
        // A missing sub-tag yields a fresh empty tag, so reading an unmodified item gives 0 for
        // every key without changing the stack.
        CompoundTag root = wings.m_41737_(TAG);
        return root == null ? new CompoundTag() : root;
    }

    public static int style(ItemStack wings) {
        int style = read(wings).m_128451_(STYLE);
        // An out-of-range stored index, for example one written by setStyle, falls back to style 0
        // rather than overrunning STYLES or STYLE_COLORS.
        return style >= 0 && style < STYLES.length ? style : 0;
    }

    public static void setStyle(ItemStack wings, int style) {
        wings.m_41698_(TAG).m_128405_(STYLE, style);
    }

    public static int level(ItemStack wings, Stat stat) {
        // Stored values outside 0..MAX_LEVEL are clamped, so a raw 5 reads as 3 and a negative
        // value reads as 0.
        return Math.min(MAX_LEVEL, Math.max(0, read(wings).m_128451_(stat.id)));
    }

    public static void setLevel(ItemStack wings, Stat stat, int level) {
        wings.m_41698_(TAG).m_128405_(stat.id, level);
    }

    /** The wings the entity is wearing in the chest slot, or an empty stack. */
    public static ItemStack worn(LivingEntity entity) {
        ItemStack chest = entity.m_6844_(EquipmentSlot.CHEST);
        // Returns the shared empty stack unless the chest slot holds Eclipse Wings, so the
        // multipliers then see level 0 and return their base values.
        return chest.m_150930_(ModItems.ECLIPSE_WINGS.get()) ? chest : ItemStack.f_41583_;
    }

    // ---- gameplay multipliers ----

    /** Flap strength multiplier. */
    public static float flap(ItemStack wings) {
        return 1.0F + 0.20F * level(wings, Stat.FLAP);
    }

    /** Boost speed multiplier. */
    public static float boostSpeed(ItemStack wings) {
        return 1.0F + 0.15F * level(wings, Stat.BOOST);
    }

    /** Boost cooldown multiplier; shrinks with each Boost level. */
    public static float boostCooldown(ItemStack wings) {
        // At the maximum level 3 this gives 1 − 0.45 = 0.55. The level clamp keeps it from
        // reaching zero or going negative.
        return 1.0F - 0.15F * level(wings, Stat.BOOST);
    }

    /** Brake strength multiplier. */
    public static float brake(ItemStack wings) {
        // Example: level 3 gives 1 + 1.05 = 2.05.
        return 1.0F + 0.35F * level(wings, Stat.BRAKE);
    }

    /** Stamina multiplier. */
    public static float stamina(ItemStack wings) {
        return 1.0F + 0.35F * level(wings, Stat.STAMINA);
    }

    // ---- upgrade costs ----

    /**
     * Items needed to raise a stat to level {@code next}; any level other than
     * 1 or 2 uses the final tier's cost.
     */
    public static List<ItemStack> cost(Stat stat, int next) {
        // Each call builds new stacks, and copyWithCount returns further copies, so the returned
        // lists can be handed out without sharing stacks.
        ItemStack essence = new ItemStack(ModItems.ESSENCES.get(stat.rune).get());
        ItemStack rune = new ItemStack(ModItems.RUNES.get(stat.rune).get());
        return switch (next) {
            case 1 -> List.of(essence.m_255036_(4),
                    new ItemStack(ModItems.GOLEMITE_INGOT.get(), 2));
            case 2 -> List.of(essence.m_255036_(8), rune.m_255036_(1),
                    new ItemStack(ModItems.ECLIPSE_FEATHER.get(), 4));
            // Level 3 and any value other than 1 or 2, including 0, fall through to this top-tier
            // cost.
            default -> List.of(rune.m_255036_(2),
                    new ItemStack(ModItems.ECLIPSE_FEATHER.get(), 8),
                    new ItemStack(ModItems.DEVOURER_CORE.get(), 1));
        };
    }
}
