/*
 * Lists the golem material tiers in upgrade order. Each tier holds its upgrade item, the boss it
 * requires, a toughness value and a texture suffix. The combat stats are read from GolemConfig
 * each time they are requested. The lookups find the next tier, or a tier by item, index or name,
 * and the index and name lookups fall back to STONE.
 */
package com.renmeza.fortressgolem.entity;

import com.renmeza.fortressgolem.config.GolemConfig;
import com.renmeza.fortressgolem.progress.CustodianBoss;

import net.minecraft.network.chat.Component;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.Items;

import org.jetbrains.annotations.Nullable;

/**
 * Material tiers. Each tier names the item that upgrades to it and the boss it requires.
 */
public enum GolemTier {
    /**
     * STONE is the starting tier, with no upgrade item, no boss and no texture suffix.
     */
    STONE(null, null, 0.0D, ""),
    IRON(Items.f_41913_, CustodianBoss.ARCHITECT, 2.0D, "_iron"),
    DIAMOND(Items.f_41959_, CustodianBoss.SHADOW, 6.0D, "_diamond"),
    NETHERITE(Items.f_42791_, CustodianBoss.CUSTODIAN, 10.0D, "_netherite"),
    STARBORN(Items.f_42686_, CustodianBoss.VOID, 12.0D, "_starborn");

    @Nullable
    public final Item upgradeItem;
    @Nullable
    public final CustodianBoss requiredBoss;
    /** Toughness value of this tier. */
    public final double toughness;
    /** Texture variant suffix, e.g. {@code _netherite}. Empty for the base tier. */
    public final String textureSuffix;

    GolemTier(@Nullable Item upgradeItem, @Nullable CustodianBoss requiredBoss, double toughness,
              String textureSuffix) {
        this.upgradeItem = upgradeItem;
        this.requiredBoss = requiredBoss;
        this.toughness = toughness;
        this.textureSuffix = textureSuffix;
    }

    /**
     * These getters read the config value on every call, so a changed config takes effect without
     * rebuilding the enum.
     */
    public double maxHealth() {
        return GolemConfig.TIER_HEALTH.get(this).get();
    }

    public double attackDamage() {
        return GolemConfig.TIER_DAMAGE.get(this).get();
    }

    public double armor() {
        return GolemConfig.TIER_ARMOR.get(this).get();
    }

    public double speed() {
        return GolemConfig.TIER_SPEED.get(this).get();
    }

    public double stompRadius() {
        return GolemConfig.TIER_STOMP_RADIUS.get(this).get();
    }

    public int riderStompCooldown() {
        // This cooldown is passed through GolemConfig.seconds before being returned, while
        // riderAttackCooldown returns its config value unchanged.
        return com.renmeza.fortressgolem.config.GolemConfig.seconds(
                com.renmeza.fortressgolem.config.GolemConfig.TIER_RIDER_STOMP_COOLDOWN.get(this));
    }

    public int riderAttackCooldown() {
        return GolemConfig.TIER_RIDER_ATTACK_COOLDOWN.get(this).get();
    }

    /** The next tier, or {@code null} for the last one. */
    @Nullable
    public GolemTier next() {
        GolemTier[] all = values();
        // STARBORN is last and returns null; callers use that to tell that no further upgrade
        // exists.
        return ordinal() + 1 < all.length ? all[ordinal() + 1] : null;
    }

    public Component displayName() {
        // The key is the lower-cased constant name, for example tier.fortressgolem.netherite.
        return Component.m_237115_("tier.fortressgolem." + name().toLowerCase());
    }

    @Nullable
    public static GolemTier byUpgradeItem(Item item) {
        for (GolemTier tier : values()) {
            // Items are compared by identity and the first match wins. A null item matches STONE,
            // since STONE's upgradeItem is null.
            if (tier.upgradeItem == item) return tier;
        }
        return null;
    }

    public static GolemTier byId(int id) {
        GolemTier[] all = values();
        // An out-of-range index, negative or too large, falls back to STONE, so callers always get
        // a tier.
        return id >= 0 && id < all.length ? all[id] : STONE;
    }

    /** Tier by name, case-insensitive; {@link #STONE} if none matches. */
    public static GolemTier byName(String name) {
        for (GolemTier tier : values()) {
            if (tier.name().equalsIgnoreCase(name)) return tier;
        }
        return STONE;
    }
}
