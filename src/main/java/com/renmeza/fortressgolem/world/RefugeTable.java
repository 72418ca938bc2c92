package com.renmeza.fortressgolem.world;

import com.renmeza.fortressgolem.config.GolemConfig;
import com.renmeza.fortressgolem.event.ModAdvancements;
import com.renmeza.fortressgolem.network.ModNetwork;
import com.renmeza.fortressgolem.network.RefugeTablePacket;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.item.ItemStack;

import org.jetbrains.annotations.Nullable;

/**
 * La mesa de mejoras del Refugio: construir con recursos las secciones/facilidades de la isla del
 * jugador (vía {@link RefugeUpgrade}, con sus prerrequisitos).
 */
public final class RefugeTable {

    // Estados de una mejora en la tabla (los mismos códigos viajan en el RefugeTablePacket).
    public static final byte BUILT = 0;
    public static final byte AVAILABLE = 1;
    public static final byte LOCKED = 2;

    private RefugeTable() {}

    /** Envía a {@code player} todas las mejoras de su isla (estado, costo y medida de la isla). */
    public static void open(ServerPlayer player) {
        if (RefugeManager.ownIslandUnder(player) == null) {
            player.m_5661_(Component.m_237115_("commands.fortressgolem.refuge.not_on_island"), true);
            return;
        }
        RefugeSavedData data = RefugeManager.data(player.m_284548_());
        String id = RefugeManager.refugeIdFor(player.m_20148_());
        List<RefugeTablePacket.Row> rows = new ArrayList<>();
        for (RefugeUpgrade upgrade : RefugeUpgrade.values()) {
            byte status = data.isBuilt(upgrade.flag(id)) ? BUILT
                    : upgrade.requires != null && !data.isBuilt(upgrade.requires.flag(id)) ? LOCKED : AVAILABLE;
            rows.add(new RefugeTablePacket.Row(upgrade.ordinal(), status, upgrade.cost()));
        }
        int islandSize = RefugeManager.islandHalf(data, id) * 2;
        ModNetwork.sendTo(player, new RefugeTablePacket(rows, isFree(player), islandSize));
    }

    /** En creativo las mejoras salen gratis si lo permite {@link GolemConfig#UPGRADES_FREE_IN_CREATIVE}. */
    public static boolean isFree(ServerPlayer player) {
        return player.m_150110_().f_35937_ && GolemConfig.UPGRADES_FREE_IN_CREATIVE.get();
    }

    /**
     * Intenta construir {@code upgrade} en la isla del jugador. Devuelve {@code null} si salió bien
     * (ya avisó con partículas/sonido) o un {@link Component} con el motivo del fallo para mostrarlo.
     */
    @Nullable
    public static Component purchase(ServerPlayer player, RefugeUpgrade upgrade) {
        BlockPos origin = RefugeManager.ownIslandUnder(player);
        if (origin == null) {
            return Component.m_237115_("commands.fortressgolem.refuge.not_on_island");
        }
        String id = RefugeManager.refugeIdFor(player.m_20148_());
        // solo se puede construir la siguiente mejora pendiente de su categoría
        RefugeUpgrade next = RefugeManager.nextUpgrade(RefugeManager.data(player.m_284548_()), id, upgrade.command);
        if (next != upgrade) {
            return Component.m_237115_("commands.fortressgolem.refuge.maxed." + upgrade.command);
        }
        // costo (no si sale gratis)
        if (!isFree(player)) {
            Inventory inventory = player.m_150109_();
            for (ItemStack cost : upgrade.cost()) {
                if (inventory.m_18947_(cost.m_41720_()) < cost.m_41613_()) {
                    return Component.m_237110_("commands.fortressgolem.refuge.missing_cost",
                            upgrade.displayName(), upgrade.costText());
                }
            }
            for (ItemStack cost : upgrade.cost()) {
                inventory.m_36022_(s -> s.m_150930_(cost.m_41720_()), cost.m_41613_(),
                        player.f_36095_.m_39730_());
            }
        }

        ServerLevel level = player.m_284548_();
        RefugeManager.applyUpgrade(level, id, upgrade);

        // logros: primera mejora / refugio completo
        ModAdvancements.grant(player, "first_upgrade");
        RefugeSavedData data = RefugeManager.data(level);
        if (Arrays.stream(RefugeUpgrade.values()).allMatch(u -> data.isBuilt(u.flag(id)))) {
            ModAdvancements.grant(player, "all_upgrades");
        }

        // confirmación: sonido y partículas junto al jugador
        level.m_5594_(null, player.m_20183_(), SoundEvents.f_12275_, SoundSource.PLAYERS, 1.0F, 0.8F);
        level.m_8767_(ParticleTypes.f_123748_, player.m_20185_(), player.m_20186_() + 1.0, player.m_20189_(),
                40, 1.5, 1.0, 1.5, 0.0);
        return null;
    }
}
