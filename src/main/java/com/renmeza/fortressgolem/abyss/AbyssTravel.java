package com.renmeza.fortressgolem.abyss;

import com.renmeza.fortressgolem.event.ModAdvancements;
import com.renmeza.fortressgolem.world.RefugeTravel;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.event.TickEvent;

/**
 * Viajes al Abismo y de vuelta. Como en el Refugio, el traslado se difiere al final del tick del
 * servidor (el portal lo pide desde el tick de las entidades) y usa los pasos de {@link RefugeTravel}
 * (diferido, punto de regreso, cama o spawn, teletransporte y fundido). El punto de regreso se guarda
 * aparte del del Refugio, en el compound que se copia al morir.
 */
public final class AbyssTravel {

    /** Clave del punto de regreso del Abismo en el compound persistente de {@link RefugeTravel}. */
    private static final String RETURN = "AbyssReturn";

    private AbyssTravel() {}

    /** Lleva al jugador a la llegada del Abismo, construyéndolo la primera vez. */
    public static void enter(ServerPlayer player) {
        RefugeTravel.schedule(player, () -> {
            ServerLevel abyss = player.f_8924_.m_129880_(AbyssManager.ABYSS);
            if (abyss == null) {
                return; // sin la dimensión del Abismo no hay a dónde ir
            }
            if (player.m_9236_() != abyss) {
                RefugeTravel.saveReturnPoint(player, RETURN);
            }
            AbyssManager.ensureBuilt(abyss);
            // mirando al este, hacia el puente de la arena
            RefugeTravel.travel(player, abyss, AbyssManager.arrivalPoint(), -90.0F, 0.0F);
            ModAdvancements.grant(player, ModAdvancements.ABYSS);
        });
    }

    /** Devuelve al jugador al punto desde el que entró; si no lo hay, a su cama o al spawn del overworld. */
    public static void leave(ServerPlayer player) {
        RefugeTravel.schedule(player, () -> {
            if (!RefugeTravel.returnToSavedPoint(player, RETURN)) {
                RefugeTravel.sendToOverworldSpawn(player);
            }
            RefugeTravel.tag(player).m_128473_(RETURN);
        });
    }

    /** Las travesías del Abismo esperan con las del Refugio: las ejecuta al final del tick. */
    public static void onServerTick(TickEvent.ServerTickEvent event) {
        RefugeTravel.onServerTick(event);
    }
}
