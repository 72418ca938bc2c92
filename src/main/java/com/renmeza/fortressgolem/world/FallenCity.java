package com.renmeza.fortressgolem.world;

import com.renmeza.fortressgolem.entity.FortressGolemEntity;
import com.renmeza.fortressgolem.network.CityFogPacket;
import com.renmeza.fortressgolem.network.ModNetwork;
import com.renmeza.fortressgolem.progress.GolemVoice;

import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.level.levelgen.structure.Structure;
import net.minecraft.world.level.levelgen.structure.StructureStart;

/**
 * Aviso de entrada a la ciudad caída. Cada 40 ticks, para cada jugador, comprueba si está dentro de
 * fortressgolem:fallen_city. Al entrar o salir manda un {@link CityFogPacket}; al entrar, el golem
 * propio más cercano habla, con un enfriamiento entre avisos.
 */
public final class FallenCity {
    public static final ResourceKey<Structure> KEY = ResourceKey.m_135785_(
            Registries.f_256944_, new ResourceLocation("fortressgolem", "fallen_city"));

    private static final int CHECK_INTERVAL = 40;
    private static final double GOLEM_RANGE = 32.0;
    private static final Map<UUID, StructureStart> INSIDE = new HashMap<>();

    /** Cuándo habló la voz por última vez para cada jugador; vuelve tras {@link #VOICE_COOLDOWN}. */
    private static final Map<UUID, Long> LAST_VOICE = new HashMap<>();
    /** Jugadores que han entrado y aún esperan que un golem suyo hable. */
    private static final Set<UUID> PENDING_VOICE = new HashSet<>();
    private static final long VOICE_COOLDOWN = 6_000L;

    private FallenCity() {
    }

    public static void onPlayerTick(ServerPlayer player) {
        // Mientras el jugador está dentro, se pavimenta un poco cada tick.
        StructureStart current = INSIDE.get(player.m_20148_());
        if (current != null) {
            CityPaving.paveNext(player.m_284548_(), current);
        }

        if (player.f_19797_ % CHECK_INTERVAL != 0) {
            return;
        }
        Structure city = player.m_284548_().m_9598_()
                .m_175515_(Registries.f_256944_).m_6246_(KEY);
        StructureStart start = city == null ? StructureStart.f_73561_
                : player.m_284548_().m_215010_().m_220494_(player.m_20183_(), city);
        if (!start.m_73603_()) {
            if (INSIDE.remove(player.m_20148_()) != null) {
                ModNetwork.sendTo(player, new CityFogPacket(false));
            }
            PENDING_VOICE.remove(player.m_20148_());
            return;
        }

        // Patio del Arquitecto: aquí porque ya se ha consultado la estructura.
        ArchitectCourtUpgrade.check(player.m_284548_(), start);
        ArchitectCourtUpgrade.awakenNear(player, start);

        if (INSIDE.put(player.m_20148_(), start) == null) {
            ModNetwork.sendTo(player, new CityFogPacket(true));
            // Entrada nueva: la voz queda pendiente si ha pasado el enfriamiento.
            long now = player.m_284548_().m_46467_();
            Long last = LAST_VOICE.get(player.m_20148_());
            if (last == null || now - last >= VOICE_COOLDOWN) {
                PENDING_VOICE.add(player.m_20148_());
            }
        }

        if (PENDING_VOICE.contains(player.m_20148_())) {
            player.m_284548_().m_6443_(FortressGolemEntity.class, player.m_20191_().m_82400_(GOLEM_RANGE),
                    g -> g.m_6084_() && g.m_21830_(player)).stream()
                    .min(Comparator.comparingDouble(g -> g.m_20280_(player)))
                    .ifPresent(golem -> {
                        GolemVoice.say(golem, GolemVoice.Moment.CITY);
                        PENDING_VOICE.remove(player.m_20148_());
                        LAST_VOICE.put(player.m_20148_(), player.m_284548_().m_46467_());
                    });
        }
    }

    public static void forget(UUID player) {
        INSIDE.remove(player);
        PENDING_VOICE.remove(player);
    }
}
