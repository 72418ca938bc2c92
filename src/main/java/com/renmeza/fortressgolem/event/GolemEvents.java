package com.renmeza.fortressgolem.event;

import com.renmeza.fortressgolem.entity.FortressGolemEntity;
import com.renmeza.fortressgolem.entity.GolemTracker;
import com.renmeza.fortressgolem.progress.CustodianProgress;
import com.renmeza.fortressgolem.registry.ModItems;
import com.renmeza.fortressgolem.world.FallenCity;
import com.renmeza.fortressgolem.world.RefugeManager;
import com.renmeza.fortressgolem.world.RefugeSky;
import com.renmeza.fortressgolem.world.RefugeTravel;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.event.entity.player.AttackEntityEvent;
import net.minecraftforge.event.entity.player.PlayerEvent;
import net.minecraftforge.event.server.ServerStoppedEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

/**
 * Game-bus event hooks for the Fortress Golem mod.
 */
@Mod.EventBusSubscriber(modid = "fortressgolem")
public final class GolemEvents {

    private GolemEvents() {}

    @SubscribeEvent
    public static void onServerTick(TickEvent.ServerTickEvent event) {
        RefugeTravel.onServerTick(event);
    }

    @SubscribeEvent
    public static void onPlayerTick(TickEvent.PlayerTickEvent event) {
        if (event.phase == TickEvent.Phase.END && event.player instanceof ServerPlayer serverPlayer) {
            RefugeSky.onPlayerTick(serverPlayer);
            GolemTracker.onPlayerTick(serverPlayer);
            FallenCity.onPlayerTick(serverPlayer);
        }
    }

    /** Clear the golem tracker when the server stops. */
    @SubscribeEvent
    public static void onServerStopped(ServerStoppedEvent event) {
        GolemTracker.clear();
    }

    /** Hand out the Golem Guide once per character, and sync Custodian progress to the joining player. */
    @SubscribeEvent
    public static void onLoggedIn(PlayerEvent.PlayerLoggedInEvent event) {
        CompoundTag root = event.getEntity().getPersistentData();
        CompoundTag persisted = root.m_128469_(Player.PERSISTED_NBT_TAG);
        if (!persisted.m_128471_("fortressgolem_guide_given") && !root.m_128471_("fortressgolem_guide_given")) {
            persisted.m_128379_("fortressgolem_guide_given", true);
            root.m_128365_(Player.PERSISTED_NBT_TAG, persisted);
            event.getEntity().m_150109_().m_36054_(new ItemStack(ModItems.GOLEM_GUIDE.get()));
        }
        if (event.getEntity() instanceof ServerPlayer serverPlayer) {
            CustodianProgress.get(serverPlayer.f_8924_).sync(serverPlayer);
        }
    }

    /** Discard per-player caches. */
    @SubscribeEvent
    public static void onLoggedOut(PlayerEvent.PlayerLoggedOutEvent event) {
        RefugeSky.forget(event.getEntity().m_20148_());
        FallenCity.forget(event.getEntity().m_20148_());
    }

    @SubscribeEvent
    public static void onPlayerClone(PlayerEvent.Clone event) {
        RefugeTravel.onPlayerClone(event);
    }

    /**
     * Forgets the player's sky state on every dimension change, and makes sure the player's refuge
     * exists when they enter the Refugio outside of a scripted travel.
     */
    @SubscribeEvent
    public static void onChangeDimension(PlayerEvent.PlayerChangedDimensionEvent event) {
        RefugeSky.forget(event.getEntity().m_20148_());
        // Scripted travel handles the refuge itself; a plain teleport needs it ensured here.
        if (event.getTo() == RefugeManager.REFUGIO && !RefugeTravel.isTravelling()
                && event.getEntity() instanceof ServerPlayer sp) {
            RefugeManager.ensureRefuge(sp.m_284548_(), sp.m_20148_());
        }
    }

    /** Left-clicking (attacking) the owner's own golem is handled by the golem instead of striking it. */
    @SubscribeEvent
    public static void onAttackEntity(AttackEntityEvent event) {
        if (!(event.getTarget() instanceof FortressGolemEntity golem)) return;
        if (!golem.m_21830_(event.getEntity())) return;

        event.setCanceled(true);
        if (!event.getEntity().m_9236_().f_46443_) {
            golem.onOwnerLeftClick(event.getEntity());
        }
    }

}
