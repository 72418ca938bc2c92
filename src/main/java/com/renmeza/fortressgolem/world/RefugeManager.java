package com.renmeza.fortressgolem.world;

import com.renmeza.fortressgolem.FortressGolem;
import com.renmeza.fortressgolem.entity.MossGolemEntity;
import com.renmeza.fortressgolem.entity.SmithGolemEntity;
import com.renmeza.fortressgolem.registry.ModEntities;

import java.util.List;
import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.vehicle.Boat;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;

import org.jetbrains.annotations.Nullable;

/**
 * Gestiona la dimensión Refugio: cada dueño tiene su PROPIO refugio, creado al
 * primer acceso, y sus mejoras; el primer dueño de un mundo heredado hereda la isla
 * compartida.
 */
public final class RefugeManager {

    public static final ResourceKey<Level> REFUGIO = ResourceKey.m_135785_(Registries.f_256858_,
            new ResourceLocation("fortressgolem", "refugio"));

    /** Identificador de la isla compartida heredada. */
    public static final String SHARED_ID = "shared";
    /** Origen de la isla compartida. */
    public static final BlockPos SHARED_ORIGIN = new BlockPos(0, 64, 0);
    /** Separación entre refugios. */
    public static final int REFUGE_SPACING = 2048;
    /** Yaw al llegar al Refugio. */
    public static final float ARRIVAL_YAW = 180F;

    private RefugeManager() {
    }

    public static String refugeIdFor(UUID owner) {
        return owner.toString();
    }

    public static RefugeSavedData data(ServerLevel refugio) {
        return refugio.m_8895_().m_164861_(RefugeSavedData::load, RefugeSavedData::new,
                "fortressgolem_refuges");
    }

    /**
     * Asegura el refugio del dueño: hereda la isla compartida si procede, lo
     * construye la primera vez y aplica las migraciones pendientes.
     */
    public static BlockPos ensureRefuge(ServerLevel refugio, UUID owner) {
        String refugeId = refugeIdFor(owner);
        RefugeSavedData sd = data(refugio);

        if (sd.inheritShared(refugeId)) {
            FortressGolem.LOGGER.info("La isla compartida del Refugio pasa a ser de {}", refugeId);
        }
        BlockPos origin = sd.getOrAllocateOrigin(refugeId, false);

        if (!sd.isBuilt(refugeId)) {
            RefugeBuilder.build(refugio, origin);
            sd.markBuilt(refugeId);
            sd.markBuilt(refugeId + "/storage"); // el build original ya incluye el cofre en el hueco
            FortressGolem.LOGGER.info("Refugio '{}' construido en {}", refugeId, origin);
        }
        // Migraciones: cada bandera se aplica una sola vez por refugio.
        if (sd.isBuilt(RefugeUpgrade.FARM.flag(refugeId)) && !sd.isBuilt(refugeId + "/farm_chest")) {
            RefugeBuilder.placeFarmChest(refugio, origin, 0);
            sd.markBuilt(refugeId + "/farm_chest");
        }
        if (sd.isBuilt(RefugeUpgrade.FORGE.flag(refugeId)) && !sd.isBuilt(refugeId + "/smith")) {
            spawnSmith(refugio, origin);
            sd.markBuilt(refugeId + "/smith");
        }
        if (!sd.isBuilt(refugeId + "/table")) {
            RefugeBuilder.placeTable(refugio, origin);
            sd.markBuilt(refugeId + "/table");
        }
        if (!sd.isBuilt(refugeId + "/altar")) {
            if (!RefugeBuilder.placeAltar(refugio, origin)) {
                FortressGolem.LOGGER.warn("Refugio '{}': sin hueco para el Altar de los Recuerdos", refugeId);
            }
            sd.markBuilt(refugeId + "/altar");
        }
        if (!sd.isBuilt(refugeId + "/cabin_v2")) {
            RefugeBuilder.emptyEnchantingRoom(refugio, origin);
            sd.markBuilt(refugeId + "/cabin_v2");
        }
        if (sd.isBuilt(RefugeUpgrade.FORGE.flag(refugeId)) && !sd.isBuilt(refugeId + "/forge_v2")) {
            RefugeBuilder.buildForge(refugio, origin);
            sd.markBuilt(refugeId + "/forge_v2");
        }
        if (sd.isBuilt(RefugeUpgrade.STABLE.flag(refugeId)) && !sd.isBuilt(refugeId + "/stable_v2")) {
            RefugeBuilder.buildStable(refugio, origin);
            spawnAnimals(refugio, EntityType.f_20457_, RefugeBuilder.barnCenter(origin).m_7494_(), 1);
            sd.markBuilt(refugeId + "/stable_v2");
        }
        if (sd.isBuilt(RefugeUpgrade.DOCK.flag(refugeId)) && !sd.isBuilt(refugeId + "/dock_v2")) {
            RefugeBuilder.buildDock(refugio, origin);
            stockDock(refugio, origin);
            sd.markBuilt(refugeId + "/dock_v2");
        }
        // El jardín antiguo se retira y se planta el nuevo.
        if (sd.isBuilt(RefugeUpgrade.GARDEN.flag(refugeId)) && !sd.isBuilt(refugeId + "/garden_v2")) {
            RefugeGarden.removeOldGarden(refugio, origin);
            spawnBees(refugio, RefugeGarden.decorate(refugio, origin, 0, islandHalf(sd, refugeId)));
            sd.markBuilt(refugeId + "/garden_v2");
        }

        String storageFlag = refugeId + "/storage";
        if (!sd.isBuilt(storageFlag)) {
            if (!RefugeBuilder.placeStorage(refugio, origin)) {
                FortressGolem.LOGGER.warn("Refugio '{}': hueco del Cofre del Golem ocupado, no se coloca", refugeId);
            }
            sd.markBuilt(storageFlag);
        }
        return origin;
    }

    /** Planta tres Golems de Musgo en la granja indicada. */
    private static void spawnFarmGolems(ServerLevel refugio, BlockPos origin, int farmIndex) {
        BlockPos center = RefugeBuilder.farmCenter(origin, farmIndex);
        BlockPos chest = RefugeBuilder.farmChestPos(origin, farmIndex);
        for (BlockPos off : new BlockPos[]{new BlockPos(-3, 1, -3), new BlockPos(3, 1, -3), new BlockPos(0, 1, 3)}) {
            BlockPos p = center.m_121955_(off);
            MossGolemEntity golem = ModEntities.MOSS_GOLEM.get().m_20615_(refugio);
            if (golem != null) {
                golem.m_7678_(p.m_123341_() + 0.5, p.m_123342_(), p.m_123343_() + 0.5,
                        refugio.f_46441_.m_188501_() * 360F, 0F);
                golem.m_21530_();
                // cada golem trabaja esta granja y entrega a su cofre
                golem.setFarm(center, 5, chest);
                refugio.m_7967_(golem);
            }
        }
    }

    /** Dos abejas sueltas junto a cada panal plantado. */
    private static void spawnBees(ServerLevel refugio, List<BlockPos> hives) {
        for (BlockPos hive : hives) {
            spawnAnimals(refugio, EntityType.f_20550_, hive.m_122019_().m_7494_(), 2);
        }
    }

    /** Lo básico del muelle: animales junto al muelle y una barca. */
    private static void stockDock(ServerLevel refugio, BlockPos origin) {
        BlockPos dock = RefugeBuilder.dockCenter(origin);
        spawnAnimals(refugio, EntityType.f_20489_, dock.m_7918_(-5, -1, 0), 3);
        spawnAnimals(refugio, EntityType.f_20556_, dock.m_7918_(5, -1, 2), 2);
        BlockPos boat = RefugeBuilder.dockBoatPos(origin);
        Boat skerry = new Boat(refugio, boat.m_123341_() + 0.5, boat.m_123342_() + 0.2, boat.m_123343_() + 0.5);
        skerry.m_28464_(Boat.Type.SPRUCE);
        refugio.m_7967_(skerry);
    }

    /** Planta {@code count} animales persistentes del tipo en la posición dada. */
    private static void spawnAnimals(ServerLevel refugio, EntityType<? extends Mob> type, BlockPos at, int count) {
        for (int i = 0; i < count; i++) {
            Mob mob = type.m_20615_(refugio);
            if (mob != null) {
                mob.m_7678_(at.m_123341_() + 0.5 + i * 0.6, at.m_123342_(), at.m_123343_() + 0.5,
                        refugio.f_46441_.m_188501_() * 360F, 0F);
                mob.m_21530_();
                refugio.m_7967_(mob);
            }
        }
    }

    /** Invoca al Herrero en su puesto junto a la forja. */
    private static void spawnSmith(ServerLevel refugio, BlockPos origin) {
        BlockPos frame = RefugeBuilder.smithPos(origin);
        refugio.m_46745_(frame); // carga el chunk antes de añadir la entidad
        SmithGolemEntity smith = ModEntities.SMITH_GOLEM.get().m_20615_(refugio);
        if (smith != null) {
            smith.m_7678_(frame.m_123341_() + 0.5, frame.m_123342_(), frame.m_123343_() + 0.5, 0F, 0F);
            smith.m_5616_(0F);
            smith.m_5618_(0F);
            refugio.m_7967_(smith);
        }
    }

    /** Medio ancho actual de la isla (en bloques) — varía con las ampliaciones. */
    public static int islandHalf(RefugeSavedData sd, String refugeId) {
        if (sd.isBuilt(RefugeUpgrade.EXPAND_2.flag(refugeId))) {
            return RefugeUpgrade.EXPAND_2.halfSize;
        }
        if (sd.isBuilt(RefugeUpgrade.EXPAND_1.flag(refugeId))) {
            return RefugeUpgrade.EXPAND_1.halfSize;
        }
        return 32;
    }

    /**
     * La siguiente mejora DISPONIBLE del comando dado: la primera en orden de
     * catálogo no construida cuya dependencia esté cumplida.
     */
    @Nullable
    public static RefugeUpgrade nextUpgrade(RefugeSavedData sd, String refugeId, String command) {
        for (RefugeUpgrade u : RefugeUpgrade.values()) {
            if (u.command.equals(command) && !sd.isBuilt(u.flag(refugeId))
                    && (u.requires == null || sd.isBuilt(u.requires.flag(refugeId)))) {
                return u;
            }
        }
        return null;
    }

    /**
     * Construye una mejora en el refugio y planta lo suyo (golems, animales,
     * panales), marcándola como construida.
     */
    public static void applyUpgrade(ServerLevel refugio, String refugeId, RefugeUpgrade upgrade) {
        RefugeSavedData sd = data(refugio);
        BlockPos origin = sd.getOrigin(refugeId);
        if (origin == null) {
            return;
        }
        switch (upgrade) {
            case EXPAND_1, EXPAND_2 -> {
                int from = islandHalf(sd, refugeId);
                RefugeBuilder.expand(refugio, origin, from, upgrade.halfSize);
                // con jardín, el anillo nuevo también se planta
                if (sd.isBuilt(RefugeUpgrade.GARDEN.flag(refugeId))) {
                    spawnBees(refugio, RefugeGarden.decorate(refugio, origin, from, upgrade.halfSize));
                }
            }
            case FARM, FARM_2, FARM_3, FARM_4 -> {
                RefugeBuilder.buildFarm(refugio, origin, upgrade.farmIndex());
                spawnFarmGolems(refugio, origin, upgrade.farmIndex());
                sd.markBuilt(refugeId + "/farm_chest");
            }
            case FORGE -> {
                RefugeBuilder.buildForge(refugio, origin);
                spawnSmith(refugio, origin);
                sd.markBuilt(refugeId + "/smith");
                sd.markBuilt(refugeId + "/forge_v2");
            }
            case STABLE -> {
                RefugeBuilder.buildStable(refugio, origin);
                BlockPos yard = RefugeBuilder.stableCenter(origin);
                spawnAnimals(refugio, EntityType.f_20557_, yard.m_7918_(-3, 1, -3), 2);
                spawnAnimals(refugio, EntityType.f_20520_, yard.m_7918_(3, 1, -3), 2);
                spawnAnimals(refugio, EntityType.f_20510_, yard.m_7918_(-3, 1, 4), 2);
                spawnAnimals(refugio, EntityType.f_20555_, yard.m_7918_(1, 1, 5), 3);
                spawnAnimals(refugio, EntityType.f_20457_, RefugeBuilder.barnCenter(origin).m_7494_(), 1);
                sd.markBuilt(refugeId + "/stable_v2");
            }
            case TOWER -> {
                RefugeBuilder.buildTower(refugio, origin);
                RefugeBuilder.emptyEnchantingRoom(refugio, origin);
            }
            case DOCK -> {
                RefugeBuilder.buildDock(refugio, origin);
                stockDock(refugio, origin);
                sd.markBuilt(refugeId + "/dock_v2");
            }
            case GARDEN -> {
                spawnBees(refugio, RefugeGarden.decorate(refugio, origin, 0, islandHalf(sd, refugeId)));
                sd.markBuilt(refugeId + "/garden_v2");
            }
            default -> {
            }
        }
        sd.markBuilt(upgrade.flag(refugeId));
        FortressGolem.LOGGER.info("Refugio '{}': mejora {} construida", refugeId, upgrade);
    }

    /**
     * La isla del jugador si se encuentra DENTRO del Refugio y sobre SU refugio, o
     * null si está fuera, en la isla de otro, o aún sin casa.
     */
    @Nullable
    public static BlockPos ownIslandUnder(ServerPlayer player) {
        if (player.m_9236_().m_46472_() != REFUGIO) {
            return null;
        }
        RefugeSavedData sd = data(player.m_284548_());
        String refugeId = refugeIdFor(player.m_20148_());
        BlockPos origin = sd.getOrigin(refugeId);
        int reach = islandHalf(sd, refugeId) + 8;   // margen alrededor de la isla
        if (origin == null
                || Math.abs(player.m_20185_() - origin.m_123341_()) > reach
                || Math.abs(player.m_20189_() - origin.m_123343_()) > reach) {
            return null;
        }
        return origin;
    }

    /** @return el punto de aparición al entrar en la isla. */
    public static Vec3 arrivalPoint(BlockPos origin) {
        return Vec3.m_82539_(origin.m_7918_(0, 1, -9));
    }

}
