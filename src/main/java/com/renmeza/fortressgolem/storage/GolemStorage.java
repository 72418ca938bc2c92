package com.renmeza.fortressgolem.storage;

import java.util.UUID;

import net.minecraft.network.chat.Component;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.SimpleContainer;
import net.minecraft.world.SimpleMenuProvider;
import net.minecraft.world.inventory.ChestMenu;
import net.minecraft.world.item.ItemStack;

/** Helpers de acceso al almacén del golem. */
public final class GolemStorage {
    public static final Component TITLE = Component.m_237115_("container.fortressgolem.golem_storage");

    private GolemStorage() {
    }

    /** El almacén del jugador. */
    public static SimpleContainer of(ServerPlayer player) {
        return GolemStorageData.get(player.f_8924_).get(player.m_20148_());
    }

    /** Abre el almacén en un menú de cofre. */
    public static void open(ServerPlayer player) {
        SimpleContainer container = of(player);
        player.m_5893_(new SimpleMenuProvider(
                (id, inventory, p) -> ChestMenu.m_39246_(id, inventory, container), TITLE));
    }

    /** Inserta lo que quepa y devuelve el sobrante (vacío si cabía todo). */
    public static ItemStack insert(MinecraftServer server, UUID owner, ItemStack stack) {
        return GolemStorageData.get(server).get(owner).m_19173_(stack);
    }

    public static boolean canFit(MinecraftServer server, UUID owner, ItemStack stack) {
        return GolemStorageData.get(server).get(owner).m_19183_(stack);
    }
}
