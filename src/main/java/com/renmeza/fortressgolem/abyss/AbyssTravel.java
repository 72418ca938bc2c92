package com.renmeza.fortressgolem.abyss;

import com.renmeza.fortressgolem.event.ModAdvancements;
import com.renmeza.fortressgolem.world.RefugeTravel;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.Registries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.level.levelgen.Heightmap;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.event.TickEvent;

/**
 * Viajes al Abismo y de vuelta. Como en el Refugio, el traslado se difiere al final del tick del
 * servidor (el portal lo pide desde el tick de las entidades) y usa {@link RefugeTravel#travel}
 * para el teletransporte y el fundido. El punto de regreso se guarda aparte del del Refugio.
 */
public final class AbyssTravel {

    /** Clave persistente del punto de regreso del Abismo. */
    private static final String RETURN = "fortressgolem_abyss_return";

    /** Travesías diferidas al final del tick del servidor. */
    private static final List<Runnable> PENDING = new ArrayList<>();

    private AbyssTravel() {}

    /** Lleva al jugador a la llegada del Abismo, construyéndolo la primera vez. */
    public static void enter(ServerPlayer player) {
        schedule(player, () -> {
            ServerLevel abyss = player.f_8924_.m_129880_(AbyssManager.ABYSS);
            if (abyss == null) {
                return; // sin la dimensión del Abismo no hay a dónde ir
            }
            if (player.m_9236_() != abyss) {
                saveReturnPoint(player);
            }
            AbyssManager.ensureBuilt(abyss);
            // mirando al este, hacia el puente de la arena
            RefugeTravel.travel(player, abyss, AbyssManager.arrivalPoint(), -90.0F, 0.0F);
            ModAdvancements.grant(player, ModAdvancements.ABYSS);
        });
    }

    /** Devuelve al jugador al punto desde el que entró; si no lo hay, al spawn del overworld. */
    public static void leave(ServerPlayer player) {
        schedule(player, () -> {
            CompoundTag ret = player.getPersistentData().m_128469_(RETURN);
            ResourceLocation dimId = ResourceLocation.m_135820_(ret.m_128461_("Dim"));
            ServerLevel level = dimId == null ? null
                    : player.f_8924_.m_129880_(ResourceKey.m_135785_(Registries.f_256858_, dimId));
            if (level != null && level.m_46472_() != AbyssManager.ABYSS) {
                RefugeTravel.travel(player, level, new Vec3(ret.m_128459_("X"), ret.m_128459_("Y"), ret.m_128459_("Z")),
                        ret.m_128457_("Yaw"), 0.0F);
            } else {
                ServerLevel overworld = player.f_8924_.m_129783_();
                BlockPos spawn = overworld.m_220360_();
                int y = overworld.m_6924_(Heightmap.Types.MOTION_BLOCKING_NO_LEAVES, spawn.m_123341_(), spawn.m_123343_());
                RefugeTravel.travel(player, overworld, new Vec3(spawn.m_123341_() + 0.5, y, spawn.m_123343_() + 0.5),
                        player.m_146908_(), 0.0F);
            }
            player.getPersistentData().m_128473_(RETURN);
        });
    }

    /** Ejecuta las travesías pendientes al final del tick. */
    public static void onServerTick(TickEvent.ServerTickEvent event) {
        if (event.phase != TickEvent.Phase.END || PENDING.isEmpty()) {
            return;
        }
        List<Runnable> batch = new ArrayList<>(PENDING);
        PENDING.clear();
        batch.forEach(Runnable::run);
    }

    private static void schedule(ServerPlayer player, Runnable travel) {
        PENDING.add(() -> {
            if (player.m_9232_() || !player.m_6084_()) {
                return; // se desconectó o murió antes del traslado
            }
            travel.run();
        });
    }

    private static void saveReturnPoint(ServerPlayer player) {
        CompoundTag ret = new CompoundTag();
        ret.m_128359_("Dim", player.m_9236_().m_46472_().m_135782_().toString());
        ret.m_128347_("X", player.m_20185_());
        ret.m_128347_("Y", player.m_20186_());
        ret.m_128347_("Z", player.m_20189_());
        ret.m_128350_("Yaw", player.m_146908_());
        player.getPersistentData().m_128365_(RETURN, ret);
    }
}
