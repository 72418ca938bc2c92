/*
 * Keeps one 54-slot container per player UUID in saved data taken from the data storage of the
 * level the server returns, so contents outlive any open menu. Containers come from create, which
 * ties each change to marking the data dirty; load rebuilds them from the "Storages" compound and
 * m_7176_ writes them back as per-player slot lists.
 */
package com.renmeza.fortressgolem.storage;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.Tag;
import net.minecraft.server.MinecraftServer;
import net.minecraft.world.SimpleContainer;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.saveddata.SavedData;

/**
 * Almacén por jugador, a nivel de {@link MinecraftServer}: los contenedores viven aquí, no en el
 * menú abierto.
 */
public class GolemStorageData extends SavedData {
    public static final String NAME = "fortressgolem_storage";
    /**
     * Six rows of nine: 54 slots. Load discards any saved slot index at or above this.
     */
    public static final int SIZE = 6 * 9;

    private final Map<UUID, SimpleContainer> storages = new HashMap<>();

    public static GolemStorageData get(MinecraftServer server) {
        return server.m_129783_().m_8895_()
                .m_164861_(GolemStorageData::load, GolemStorageData::new, NAME);
    }

    /** El contenedor del jugador, creándolo vacío si es su primera vez. */
    public SimpleContainer get(UUID owner) {
        // Repeated calls for one owner return the same container, so edits made through it are
        // what gets saved.
        return storages.computeIfAbsent(owner, key -> create());
    }

    private SimpleContainer create() {
        SimpleContainer container = new SimpleContainer(SIZE);
        // Cualquier cambio marca los datos como "sucios", que es lo que fuerza a guardarlos.
        container.m_19164_(changed -> m_77762_());
        return container;
    }

    public static GolemStorageData load(CompoundTag tag) {
        GolemStorageData data = new GolemStorageData();
        CompoundTag storages = tag.m_128469_("Storages");
        for (String name : storages.m_128431_()) {
            SimpleContainer container = data.create();
            // Type 10 selects compound entries; each holds one item plus its "Slot" byte.
            for (Tag slotTag : storages.m_128437_(name, 10)) {
                CompoundTag slot = (CompoundTag) slotTag;
                // The byte is signed, so masking restores 0..255: a stored -1 becomes 255, which
                // the check below then rejects.
                int index = slot.m_128445_("Slot") & 255;
                if (index < SIZE) {
                    container.m_6836_(index, ItemStack.m_41712_(slot));
                }
            }
            // A key that is not a valid UUID string makes fromString throw, aborting the whole
            // load.
            data.storages.put(UUID.fromString(name), container);
        }
        return data;
    }

    @Override
    public CompoundTag m_7176_(CompoundTag tag) {
        CompoundTag storages = new CompoundTag();
        this.storages.forEach((uuid, container) -> {
            ListTag list = new ListTag();
            for (int slot = 0; slot < container.m_6643_(); slot++) {
                ItemStack stack = container.m_8020_(slot);
                // Empty slots are not written; on load they simply stay empty in the fresh
                // container.
                if (!stack.m_41619_()) {
                    CompoundTag item = stack.m_41739_(new CompoundTag());
                    item.m_128344_("Slot", (byte) slot);
                    list.add(item);
                }
            }
            storages.m_128365_(uuid.toString(), list);
        });
        tag.m_128365_("Storages", storages);
        return tag;
    }
}
