/*
 * Works out what a player may do in the refuge dimension, from the island under their x/z position
 * and the guest permission stored in RefugeSavedData for that island. High-priority Forge handlers
 * then cancel or deny breaking, placing, block and item use, attacks and entity interaction for
 * anyone below full access. Every handler reaches accessHere through restricted, and a periodic
 * player tick uses the same check to send uninvited players out through RefugeTravel. mayEnter
 * answers a separate question: whether a player may go into a given owner's refuge at all.
 */
package com.renmeza.fortressgolem.world;

import java.util.UUID;

import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.monster.Enemy;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.BucketItem;
import net.minecraft.world.item.FireChargeItem;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.SpawnEggItem;
import net.minecraft.world.level.block.ButtonBlock;
import net.minecraft.world.level.block.DoorBlock;
import net.minecraft.world.level.block.FenceGateBlock;
import net.minecraft.world.level.block.TrapDoorBlock;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.event.entity.player.AttackEntityEvent;
import net.minecraftforge.event.entity.player.PlayerInteractEvent;
import net.minecraftforge.event.level.BlockEvent;
import net.minecraftforge.eventbus.api.Event;
import net.minecraftforge.eventbus.api.EventPriority;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

import org.jetbrains.annotations.Nullable;

/**
 * Reglas de hospitalidad: quién puede entrar al refugio de quién y qué puede
 * hacer un visitante una vez dentro.
 */
@Mod.EventBusSubscriber(modid = "fortressgolem")
public final class RefugeVisits {

    /**
     * FULL lifts every restriction, and the handlers limit both VIEW and NONE in the same way.
     * Only NONE causes expulsion on the player tick.
     */
    public enum Access {
        FULL, VIEW, NONE
    }

    private RefugeVisits() {
    }

    /**
     * Nivel de acceso del jugador en su posición actual. Solo restringe en el
     * mundo de los refugios; en el terreno compartido, en la isla propia y
     * para operadores el acceso es total.
     */
    public static Access accessHere(ServerPlayer player) {
        // Permission level 2 is the operator level, so operators pass here in every dimension.
        if (player.m_9236_().m_46472_() != RefugeManager.REFUGIO
                || player.m_20310_(2)) {
            return Access.FULL;
        }
        RefugeSavedData data = RefugeManager.data(player.m_284548_());
        // The lookup uses only x and z; null means the player stands outside every island.
        String island = data.islandAt(player.m_20185_(), player.m_20189_());
        // The player's own island is found by deriving the refuge id from their own UUID.
        if (island == null || island.equals("shared")
                || island.equals(RefugeManager.refugeIdFor(player.m_20148_()))) {
            return Access.FULL;
        }
        // A null permission (no invitation) falls through both comparisons and becomes NONE.
        VisitPermission permission = data.getGuest(island, player.m_20148_());
        return permission == VisitPermission.BUILD ? Access.FULL
                : permission == VisitPermission.VIEW ? Access.VIEW
                : Access.NONE;
    }

    /** El dueño entra siempre a su refugio; el resto necesita invitación. */
    public static boolean mayEnter(ServerPlayer player, UUID owner) {
        if (player.m_20148_().equals(owner) || player.m_20310_(2)) {
            return true;
        }
        // If the refuge level is not available the result is false. Any guest entry counts,
        // whether VIEW or BUILD, because only non-null is checked.
        ServerLevel level = player.f_8924_.m_129880_(RefugeManager.REFUGIO);
        return level != null && RefugeManager.data(level)
                .getGuest(RefugeManager.refugeIdFor(owner), player.m_20148_()) != null;
    }

    /** El jugador, si necesita limitarse. */
    private static @Nullable ServerPlayer restricted(@Nullable Entity entity) {
        // Returns null for non-players and for players with FULL access, so every handler can skip
        // with a single null check.
        return entity instanceof ServerPlayer player
                && accessHere(player) != Access.FULL ? player : null;
    }

    private static void warn(ServerPlayer player) {
        // The true flag shows the message on the action bar instead of in chat.
        player.m_5661_(
                Component.m_237115_("message.fortressgolem.visit.view_only"), true);
    }

    /**
     * HIGH priority lets the cancel happen before listeners at normal priority react to the break.
     */
    @SubscribeEvent(priority = EventPriority.HIGH)
    public static void onBreak(BlockEvent.BreakEvent event) {
        ServerPlayer player = restricted(event.getPlayer());
        if (player != null) {
            event.setCanceled(true);
            warn(player);
        }
    }

    @SubscribeEvent(priority = EventPriority.HIGH)
    public static void onPlace(BlockEvent.EntityPlaceEvent event) {
        ServerPlayer player = restricted(event.getEntity());
        if (player != null) {
            event.setCanceled(true);
            warn(player);
        }
    }

    @SubscribeEvent(priority = EventPriority.HIGH)
    public static void onUseBlock(PlayerInteractEvent.RightClickBlock event) {
        ServerPlayer player = restricted(event.getEntity());
        if (player == null) {
            return;
        }
        BlockState state = event.getLevel().m_8055_(event.getPos());
        // Doors, trapdoors, fence gates and buttons count as passage, so a viewer can still move
        // through a refuge.
        boolean passage = state.m_60734_() instanceof DoorBlock
                || state.m_60734_() instanceof TrapDoorBlock
                || state.m_60734_() instanceof FenceGateBlock
                || state.m_60734_() instanceof ButtonBlock;
        // The held item is denied even on passage blocks, but block use is denied and warned only
        // for other blocks. For example, opening a door works, but placing something from the hand
        // against it does not.
        event.setUseItem(Event.Result.DENY);
        if (!passage) {
            event.setUseBlock(Event.Result.DENY);
            warn(player);
        }
    }

    @SubscribeEvent(priority = EventPriority.HIGH)
    public static void onUseItem(PlayerInteractEvent.RightClickItem event) {
        ServerPlayer player = restricted(event.getEntity());
        ItemStack stack = event.getItemStack();
        // Only buckets, spawn eggs and fire charges are blocked when used in the air. Other items,
        // such as food, stay usable.
        if (player != null && (stack.m_41720_() instanceof BucketItem
                || stack.m_41720_() instanceof SpawnEggItem
                || stack.m_41720_() instanceof FireChargeItem)) {
            event.setCanceled(true);
            warn(player);
        }
    }

    @SubscribeEvent(priority = EventPriority.HIGH)
    public static void onAttack(AttackEntityEvent event) {
        ServerPlayer player = restricted(event.getEntity());
        // Restricted players may still hit monsters (Enemy) and other players. Attacks on any
        // other entity are cancelled.
        if (player != null && !(event.getTarget() instanceof Enemy)
                && !(event.getTarget() instanceof Player)) {
            event.setCanceled(true);
            warn(player);
        }
    }

    @SubscribeEvent(priority = EventPriority.HIGH)
    public static void onInteractEntity(PlayerInteractEvent.EntityInteract event) {
        ServerPlayer player = restricted(event.getEntity());
        // Interacting with other players stays allowed, and anything else is cancelled.
        if (player != null && !(event.getTarget() instanceof Player)) {
            event.setCanceled(true);
            warn(player);
        }
    }

    @SubscribeEvent(priority = EventPriority.HIGH)
    public static void onInteractEntitySpecific(PlayerInteractEvent.EntityInteractSpecific event) {
        ServerPlayer player = restricted(event.getEntity());
        // This applies the same rule to the position-specific interaction event, and it sends no
        // message.
        if (player != null && !(event.getTarget() instanceof Player)) {
            event.setCanceled(true);
        }
    }

    /**
     * Cada 40 ticks, quien esté en un refugio ajeno sin invitación es
     * expulsado del refugio.
     */
    @SubscribeEvent
    public static void onPlayerTick(TickEvent.PlayerTickEvent event) {
        // This runs only in the END phase, for server players, when tickCount is a multiple of 40.
        // For example, a tickCount of 80 runs the check and 81 skips it.
        if (event.phase != TickEvent.Phase.END || event.player.f_19797_ % 40 != 0
                || !(event.player instanceof ServerPlayer player)) {
            return;
        }
        // Only NONE expels the player, so VIEW guests may stay and look around.
        if (accessHere(player) == Access.NONE) {
            player.m_5661_(
                    Component.m_237115_("message.fortressgolem.visit.not_invited_here"), false);
            RefugeTravel.leaveRefuge(player);
        }
    }
}
