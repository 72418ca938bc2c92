/*
 * Connects Forge events on the main event bus to the mod's systems. When a player starts tracking
 * a dungeon mob, a look packet goes to that player. Each server tick drives Abyss travel, then
 * restores the arena and sometimes spawns phantoms while the Abyss is in use. Player ticks are
 * passed on to the wing and hammer items. A mini-boss death notifies the spawner whose position
 * the boss carries, and crafting the Rune Plan grants an advancement.
 */
package com.renmeza.fortressgolem.event;

import com.renmeza.fortressgolem.abyss.AbyssArena;
import com.renmeza.fortressgolem.abyss.AbyssManager;
import com.renmeza.fortressgolem.abyss.AbyssTravel;
import com.renmeza.fortressgolem.dungeon.DungeonBossSpawnerBlockEntity;
import com.renmeza.fortressgolem.dungeon.DungeonLook;
import com.renmeza.fortressgolem.dungeon.DungeonType;
import com.renmeza.fortressgolem.dungeon.MiniBosses;
import com.renmeza.fortressgolem.item.EclipseWingsItem;
import com.renmeza.fortressgolem.item.StarHammerItem;
import com.renmeza.fortressgolem.network.DungeonLookPacket;
import com.renmeza.fortressgolem.network.ModNetwork;
import com.renmeza.fortressgolem.registry.ModItems;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.MobSpawnType;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.event.entity.living.LivingDeathEvent;
import net.minecraftforge.event.entity.player.PlayerEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

/** Server-side event glue: dungeon looks, Abyss ticking, boss deaths and crafting advancements. */
@Mod.EventBusSubscriber(modid = "fortressgolem")
public final class V13Events {

    private V13Events() {
    }

    // The client learns a monster's kind — and whether it wears a boss's star — from a packet
    // sent when it first comes into view.
    @SubscribeEvent
    public static void onStartTracking(PlayerEvent.StartTracking event) {
        // Only mobs that DungeonLook maps to a type are sent; the packet carries the entity id,
        // the enum ordinal and the boss flag, so the client must read the ordinal against the same
        // DungeonType order.
        if (event.getEntity() instanceof ServerPlayer player && event.getTarget() instanceof Mob mob) {
            DungeonType type = DungeonLook.of(mob);
            if (type != null) {
                ModNetwork.sendTo(player, new DungeonLookPacket(mob.m_19879_(),
                        type.ordinal(), DungeonLook.isBoss(mob)));
            }
        }
    }

    @SubscribeEvent
    public static void onServerTick(TickEvent.ServerTickEvent event) {
        // AbyssTravel runs on both tick phases, before the END-only filter below.
        AbyssTravel.onServerTick(event);

        if (event.phase != TickEvent.Phase.END) return;
        // If the Abyss level is not loaded, nothing else in this handler runs.
        ServerLevel abyss = event.getServer().m_129880_(AbyssManager.ABYSS);
        if (abyss == null) return;

        // Skip while nobody is in the Abyss and there is no arena restore in progress.
        if (abyss.m_6907_().isEmpty()
                && !AbyssManager.data(abyss).isRestoring()) return;

        // Restoration advances one step per tick whenever the check above lets the tick through.
        AbyssArena.tickRestore(abyss);

        // Once every 600 ticks of the Abyss level's m_46467_ counter, each player outside the
        // arena gets one roll.
        if (abyss.m_46467_() % 600 == 0) {
            // Now and then, a phantom appears above players wandering the Abyss outside the arena.
            for (ServerPlayer p : abyss.m_6907_()) {
                if (AbyssManager.inArena(p.m_20182_())) continue;
                // The phantom spawns only when m_188503_(3) returns 0, so roughly one in three
                // eligible players gets one.
                if (abyss.f_46441_.m_188503_(3) != 0) continue;
                var phantom = EntityType.f_20509_.m_20615_(abyss);
                if (phantom == null) continue;
                // The x and z offsets run from -10 to 10 and the height offset from 16 to 23, so a
                // player at y 64 sees a phantom between y 80 and 87.
                BlockPos at = p.m_20183_().m_7918_(
                        abyss.f_46441_.m_188503_(21) - 10, 16 + abyss.f_46441_.m_188503_(8),
                        abyss.f_46441_.m_188503_(21) - 10);
                // The 0.5 added to x and z centres the phantom on its block column.
                phantom.m_7678_(at.m_123341_() + 0.5, at.m_123342_(), at.m_123343_() + 0.5, 0, 0);
                phantom.m_6518_(abyss, abyss.m_6436_(at), MobSpawnType.EVENT, null, null);
                abyss.m_7967_(phantom);
            }
        }
    }

    @SubscribeEvent
    public static void onPlayerTick(TickEvent.PlayerTickEvent event) {
        StarHammerItem.onPlayerTick(event);
        EclipseWingsItem.onPlayerTick(event);
    }

    @SubscribeEvent
    public static void onDeath(LivingDeathEvent event) {
        // Only mobs living in a server level that MiniBosses recognises are handled; other deaths
        // are ignored.
        if (!(event.getEntity() instanceof Mob mob)) return;
        if (!(mob.m_9236_() instanceof ServerLevel server)) return;
        if (MiniBosses.typeOf(mob) == null) return;

        // The boss stores its spawner's block position as a packed long under
        // "fortressgolem_spawner"; only a DungeonBossSpawnerBlockEntity found at that position is
        // told of the defeat.
        long pos = mob.getPersistentData().m_128454_("fortressgolem_spawner");
        if (server.m_7702_(BlockPos.m_122022_(pos)) instanceof DungeonBossSpawnerBlockEntity spawner) {
            spawner.onBossDefeated(server, mob);
        }
    }

    /** Crafting the Rune Plan grants its own advancement. */
    @SubscribeEvent
    public static void onCrafted(PlayerEvent.ItemCraftedEvent event) {
        // The crafted stack is checked against the Rune Plan item, so crafting any other item
        // grants nothing.
        if (event.getCrafting().m_150930_(ModItems.RUNE_PLAN.get())) {
            ModAdvancements.grant(event.getEntity(), ModAdvancements.PLAN_COMPLETE);
        }
    }
}
