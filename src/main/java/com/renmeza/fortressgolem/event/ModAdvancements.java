/*
 * Holds the string ids of the mod's advancements and one helper that completes an advancement for
 * a player. Callers pass one of the constants to grant(), which runs only on the server side. It
 * looks the advancement up under the "fortressgolem" namespace and awards every criterion the
 * advancement declares.
 */
package com.renmeza.fortressgolem.event;

import net.minecraft.advancements.Advancement;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.player.Player;

/** Named, server-side advancement grants. Here we only flip them on. */
public final class ModAdvancements {

    /**
     * Each constant is the path of a ResourceLocation in the "fortressgolem" namespace, so SUMMON
     * resolves to fortressgolem:summon; ids with no matching advancement are ignored by grant().
     */
    public static final String SUMMON = "summon";
    public static final String REVIVE = "revive";
    public static final String RIDE = "ride";
    public static final String CHEST = "golem_chest";
    public static final String RELIQUARY = "reliquary";
    public static final String PATROL = "patrol";
    public static final String TIER_IRON = "tier_iron";
    public static final String TIER_DIAMOND = "tier_diamond";
    public static final String TIER_NETHERITE = "tier_netherite";
    public static final String FIRST_UPGRADE = "first_upgrade";
    public static final String ALL_UPGRADES = "all_upgrades";
    public static final String HOST = "host";
    public static final String STORM = "storm";
    public static final String ARCHITECT = "architect";
    public static final String SHADOW = "shadow";
    public static final String CUSTODIAN = "custodian";
    public static final String MOONLIGHT = "moonlight";
    public static final String ABYSS = "abyss";
    public static final String RUNE_FORGE = "rune_forge";
    public static final String PLAN_COMPLETE = "plan_complete";
    public static final String DEVOURER = "devourer";
    public static final String TIER_STARBORN = "tier_starborn";
    public static final String RUNIC_EXPLORER = "runic_explorer";

    private ModAdvancements() {
    }

    /** Awards every criterion of the named advancement unless it is already done. */
    public static void grant(Player player, String id) {
        // Non-server players, and any call made on a client copy of the player, end here without
        // effect.
        if (!(player instanceof ServerPlayer serverPlayer)) return;
        Advancement advancement = serverPlayer.f_8924_.m_129889_()
                .m_136041_(new ResourceLocation("fortressgolem", id));
        // A missing advancement and one already done both end the call, so repeated grants for the
        // same id are harmless.
        if (advancement == null || serverPlayer.m_8960_().m_135996_(advancement).m_8193_()) return;
        // Every criterion is awarded in turn, so the advancement completes whatever its criteria
        // are named.
        for (String criterion : advancement.m_138325_().keySet()) {
            serverPlayer.m_8960_().m_135988_(advancement, criterion);
        }
    }
}
