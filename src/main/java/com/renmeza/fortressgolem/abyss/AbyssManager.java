/*
 * Holds the Abyss dimension key and the fixed coordinates of its arena, arrival room, altar and
 * boss anchor, all derived from the plain height Y. It also reaches the per-world saved data and,
 * through ensureBuilt, runs the one-time structure build.
 */
package com.renmeza.fortressgolem.abyss;

import com.renmeza.fortressgolem.FortressGolem;

import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;

/**
 * Constantes y referencias del dimension {@code fortressgolem:abyss} (El Abismo):
 * la posición de la arena estática, los radios de las zonas y los puntos clave.
 */
public final class AbyssManager {

    public static final ResourceKey<Level> ABYSS = ResourceKey.create(
            Registries.DIMENSION, new ResourceLocation("fortressgolem", "abyss"));

    /** Altura de la llanura de la arena. */
    public static final int Y = 80;

    /** Centro de la arena estática L1. */
    public static final BlockPos ARENA = new BlockPos(0, Y, 0);
    public static final int ARENA_RADIUS = 18;

    /** Radio de la zona segura. */
    public static final int SAFE_RADIUS = 12;

    /** Radio orbital de las islas satélite. */
    public static final int SATELLITE_DISTANCE = 31;
    public static final int SATELLITE_RADIUS = 7;

    /** Caja de restauración de la arena (XZ ±RESTORE_HALF). */
    public static final int RESTORE_HALF = 42;
    /**
     * With Y = 80 the vertical restore range is 54 to 102.
     */
    public static final int RESTORE_MIN_Y = Y - 26;
    public static final int RESTORE_MAX_Y = Y + 22;

    /** Sala de llegada de los jugadores (al oeste de la arena). */
    public static final BlockPos ARRIVAL = new BlockPos(-76, Y, 0);

    /** Posición del altar. */
    public static final BlockPos ALTAR = new BlockPos(-15, Y + 1, 0);

    /** Punto de anclaje del Devorador. */
    public static final Vec3 DEVOURER_HOME = new Vec3(0.5, Y + 4, -ARENA_RADIUS - 2.5);

    private AbyssManager() {}

    public static AbyssSavedData data(ServerLevel abyss) {
        // Loads the data saved under NAME, or creates an empty instance if none exists.
        return abyss.getDataStorage()
                .computeIfAbsent(AbyssSavedData::load, AbyssSavedData::new, AbyssSavedData.NAME);
    }

    /** Construye las estructuras del Abismo si aún no se han construido. */
    public static void ensureBuilt(ServerLevel abyss) {
        AbyssSavedData data = data(abyss);
        if (!data.isBuilt()) {
            AbyssBuilder.build(abyss);
            // The flag is set only after build returns, so a build that throws is tried again on
            // the next call.
            data.setBuilt();
            FortressGolem.LOGGER.info("El Abismo construido");
        }
    }

    public static Vec3 arrivalPoint() {
        // Gives (-72.5, 81, 0.5): a block centre three east of the island centre, standing on the
        // floor.
        return new Vec3(ARRIVAL.getX() + 3.5, Y + 1, ARRIVAL.getZ() + 0.5);
    }

    /** ¿La posición está dentro de la arena jugable? */
    public static boolean inArena(Vec3 pos) {
        // The box spans ±42 in X and Z, with y strictly between 24 and 132; the arrival room at x
        // = -76 lies outside it, the altar at x = -15 inside.
        return Math.abs(pos.x) <= RESTORE_HALF && Math.abs(pos.z) <= RESTORE_HALF
                && pos.y > 24.0 && pos.y < 132.0;
    }
}
