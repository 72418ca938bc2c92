package com.renmeza.fortressgolem.world;

import com.renmeza.fortressgolem.network.ModNetwork;
import com.renmeza.fortressgolem.network.SkyModePacket;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import net.minecraft.server.level.ServerPlayer;

/**
 * Entrega el modo de tiempo de cada isla a sus jugadores: mientras están en el Refugio, se les manda
 * {@link SkyModePacket} cuando el modo de la isla donde están cambia.
 */
public final class RefugeSky {

    /** Modo enviado a cada jugador en su última sincronización (para detectar cambios). */
    private static final Map<UUID, SkyMode> SENT = new HashMap<>();
    /** Cada cuántos ticks se revisa el modo de la isla. */
    private static final int CHECK_INTERVAL = 10;

    private RefugeSky() {}

    /** Se llama cada tick de cada jugador (lado servidor). */
    public static void onPlayerTick(ServerPlayer player) {
        if (player.m_9236_().m_46472_() != RefugeManager.REFUGIO) {
            SENT.remove(player.m_20148_());
            return;
        }
        if (SENT.containsKey(player.m_20148_()) && player.f_19797_ % CHECK_INTERVAL != 0) {
            return;
        }
        RefugeSavedData data = RefugeManager.data(player.m_284548_());
        String id = data.islandAt(player.m_20185_(), player.m_20189_());
        SkyMode mode = id == null ? SkyMode.DEFAULT : data.getSky(id);
        if (SENT.put(player.m_20148_(), mode) != mode) {
            ModNetwork.sendTo(player, new SkyModePacket(mode.ordinal()));
        }
    }

    public static void forget(UUID uuid) {
        SENT.remove(uuid);
    }

    /** Invalida la caché: el siguiente tick de cada jugador reenvía su modo. */
    public static void resendAll() {
        SENT.clear();
    }
}
