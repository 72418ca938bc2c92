package com.renmeza.fortressgolem.world;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.NbtUtils;
import net.minecraft.nbt.Tag;
import net.minecraft.world.level.saveddata.SavedData;

import org.jetbrains.annotations.Nullable;

/**
 * Estado persistente de los refugios (bajo {@link #NAME}):
 * <ul>
 *   <li>origen de cada isla (plot) → {@link #getOrigin} / {@link #getOrAllocateOrigin};</li>
 *   <li>qué mejoras de generación ya se aplicaron (bandera) → {@link #isBuilt} / {@link #markBuilt},
 *       de modo que se generan una sola vez;</li>
 *   <li>tiempo de la isla ({@link #getSky});</li>
 *   <li>invitaciones: qué isla puede visitar cada amigo → {@link #getGuest} / {@link #setGuest}
 *       / {@link #removeGuest}.</li>
 * </ul>
 */
public class RefugeSavedData extends SavedData {

    public static final String NAME = "fortressgolem_refuges";

    /** Un amigo invitado a una isla: su permiso y su nombre. */
    public record Guest(VisitPermission permission, String name) {}

    /** selectionId → origen del plot (el compartido en el origen canónico, el resto en fila a lo largo de X). */
    private final Map<String, BlockPos> origins = new HashMap<>();
    /** Banderas de generación ya aplicadas (selectionId + sufijo de la mejora). */
    private final Set<String> built = new HashSet<>();
    /** Selección de tiempo por isla (selectionId → modo); las islas sin entrada van por defecto. */
    private final Map<String, SkyMode> skies = new HashMap<>();
    /** Invitados por isla: selectionId → (UUID del amigo → permiso + nombre). */
    private final Map<String, Map<UUID, Guest>> guests = new HashMap<>();
    /** Último nombre conocido del dueño por isla: selectionId → nombre. */
    private final Map<String, String> ownerNames = new HashMap<>();
    /** Último índice de plot asignado a una isla propia. */
    private int nextIndex;

    // ------------------------------------------------------------------ estado

    public static RefugeSavedData load(CompoundTag tag) {
        RefugeSavedData data = new RefugeSavedData();
        CompoundTag originsTag = tag.m_128469_("Origins");
        for (String id : originsTag.m_128431_()) {
            data.origins.put(id, NbtUtils.m_129239_(originsTag.m_128469_(id)));
        }
        CompoundTag builtTag = tag.m_128469_("Built");
        for (String id : builtTag.m_128431_()) {
            if (builtTag.m_128471_(id)) {
                data.built.add(id);
            }
        }
        data.nextIndex = tag.m_128451_("NextIndex");
        CompoundTag skiesTag = tag.m_128469_("Sky");
        for (String id : skiesTag.m_128431_()) {
            SkyMode mode = SkyMode.byName(skiesTag.m_128461_(id));
            if (mode != null) {
                data.skies.put(id, mode);
            }
        }
        CompoundTag guestsTag = tag.m_128469_("Guests");
        for (String id : guestsTag.m_128431_()) {
            Map<UUID, Guest> map = new LinkedHashMap<>();
            // 10 = tipo NBT compound
            for (Tag t : guestsTag.m_128437_(id, 10)) {
                CompoundTag g = (CompoundTag) t;
                VisitPermission permission = VisitPermission.byName(g.m_128461_("Perm"));
                if (g.m_128403_("Id") && permission != null) {
                    map.put(g.m_128342_("Id"), new Guest(permission, g.m_128461_("Name")));
                }
            }
            data.guests.put(id, map);
        }
        CompoundTag namesTag = tag.m_128469_("OwnerNames");
        for (String id : namesTag.m_128431_()) {
            data.ownerNames.put(id, namesTag.m_128461_(id));
        }
        return data;
    }

    @Override
    public CompoundTag m_7176_(CompoundTag tag) {
        CompoundTag originsTag = new CompoundTag();
        origins.forEach((id, pos) -> originsTag.m_128365_(id, NbtUtils.m_129224_(pos)));
        tag.m_128365_("Origins", originsTag);

        CompoundTag builtTag = new CompoundTag();
        built.forEach(id -> builtTag.m_128379_(id, true));
        tag.m_128365_("Built", builtTag);

        tag.m_128405_("NextIndex", nextIndex);

        CompoundTag skiesTag = new CompoundTag();
        skies.forEach((id, mode) -> skiesTag.m_128359_(id, mode.name()));
        tag.m_128365_("Sky", skiesTag);

        CompoundTag guestsTag = new CompoundTag();
        guests.forEach((id, map) -> {
            ListTag list = new ListTag();
            map.forEach((uuid, guest) -> {
                CompoundTag g = new CompoundTag();
                g.m_128362_("Id", uuid);
                g.m_128359_("Perm", guest.permission().name());
                g.m_128359_("Name", guest.name());
                list.add(g);
            });
            guestsTag.m_128365_(id, list);
        });
        tag.m_128365_("Guests", guestsTag);

        CompoundTag namesTag = new CompoundTag();
        ownerNames.forEach(namesTag::m_128359_);
        tag.m_128365_("OwnerNames", namesTag);
        return tag;
    }

    // ----------------------------------------------------------------- orígenes

    /**
     * Origen de una isla, asignándolo si no existe: el compartido recibe el origen canónico;
     * las islas propias el siguiente plot, a 2048 bloques en X del anterior.
     */
    public BlockPos getOrAllocateOrigin(String selectionId, boolean shared) {
        return origins.computeIfAbsent(selectionId, id -> {
            BlockPos pos = shared
                    ? RefugeManager.SHARED_ORIGIN
                    : RefugeManager.SHARED_ORIGIN.m_7918_(++nextIndex * 2048, 0, 0);
            m_77762_();
            return pos;
        });
    }

    /**
     * Si {@code selectionId} no tiene isla y sí existe la compartida, le traslada el origen, el cielo y
     * las banderas de generación (la propia, {@code /storage} y {@code /mobs}) de la compartida.
     * Devuelve {@code true} si movió algo.
     */
    public boolean inheritShared(String selectionId) {
        if (origins.containsKey(selectionId) || !origins.containsKey("shared")) {
            return false;
        }
        origins.put(selectionId, origins.remove("shared"));
        SkyMode sky = skies.remove("shared");
        if (sky != null) {
            skies.put(selectionId, sky);
        }
        for (String suffix : new String[]{"", "/storage", "/mobs"}) {
            if (built.remove("shared" + suffix)) {
                built.add(selectionId + suffix);
            }
        }
        m_77762_();
        return true;
    }

    @Nullable
    public BlockPos getOrigin(String selectionId) {
        return origins.get(selectionId);
    }

    /** ID de isla cuya zona contiene el punto {@code (x, z)}, o {@code null} si cae fuera de todas. */
    @Nullable
    public String islandAt(double x, double z) {
        int half = 1024;
        for (Map.Entry<String, BlockPos> entry : origins.entrySet()) {
            BlockPos o = entry.getValue();
            if (Math.abs(x - o.m_123341_()) <= half && Math.abs(z - o.m_123343_()) <= half) {
                return entry.getKey();
            }
        }
        return null;
    }

    // -------------------------------------------------------------------- cielo

    /** Modo de tiempo de la isla; las islas sin selección van por defecto. */
    public SkyMode getSky(String selectionId) {
        return skies.getOrDefault(selectionId, SkyMode.DEFAULT);
    }

    public void setSky(String selectionId, SkyMode mode) {
        skies.put(selectionId, mode);
        m_77762_();
    }

    // ----------------------------------------------------------------- invitados

    /** Permiso con el que {@code uuid} puede visitar la isla, o {@code null} si no está invitado. */
    @Nullable
    public VisitPermission getGuest(String selectionId, UUID uuid) {
        Guest guest = guests.getOrDefault(selectionId, Map.of()).get(uuid);
        return guest == null ? null : guest.permission();
    }

    /** Invitados de la isla: UUID del amigo → su invitación (permiso + nombre). */
    public Map<UUID, Guest> guests(String selectionId) {
        return guests.getOrDefault(selectionId, Map.of());
    }

    public void setGuest(String selectionId, UUID uuid, String name, VisitPermission permission) {
        guests.computeIfAbsent(selectionId, id -> new LinkedHashMap<>()).put(uuid, new Guest(permission, name));
        m_77762_();
    }

    /** Quita al invitado cuyo nombre es {@code name}; devuelve su UUID o {@code null} si no estaba. */
    @Nullable
    public UUID removeGuest(String selectionId, String name) {
        Map<UUID, Guest> map = guests.get(selectionId);
        if (map == null) {
            return null;
        }
        for (Map.Entry<UUID, Guest> entry : map.entrySet()) {
            if (entry.getValue().name().equalsIgnoreCase(name)) {
                UUID uuid = entry.getKey();
                map.remove(uuid);
                m_77762_();
                return uuid;
            }
        }
        return null;
    }

    public void setOwnerName(String selectionId, String name) {
        if (!name.equals(ownerNames.put(selectionId, name))) {
            m_77762_();
        }
    }

    /** Islas donde {@code uuid} está invitado (las puede visitar). */
    public List<String> islandsInviting(UUID uuid) {
        List<String> result = new ArrayList<>();
        guests.forEach((id, map) -> {
            if (map.containsKey(uuid)) {
                result.add(id);
            }
        });
        return result;
    }

    /** Nombre legible del dueño de la isla (último conocido; {@code selectionId} como respaldo). */
    public String ownerName(String selectionId) {
        return ownerNames.getOrDefault(selectionId, selectionId);
    }

    // -------------------------------------------------------------- construcción

    public boolean isBuilt(String flag) {
        return built.contains(flag);
    }

    public void markBuilt(String flag) {
        built.add(flag);
        m_77762_();
    }
}
