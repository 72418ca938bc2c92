package com.renmeza.fortressgolem.world;

import com.renmeza.fortressgolem.entity.FortressGolemEntity;
import com.renmeza.fortressgolem.network.ModNetwork;
import com.renmeza.fortressgolem.network.ScreenFadePacket;
import com.renmeza.fortressgolem.registry.ModSounds;

import java.util.ArrayList;
import java.util.List;
import java.util.Optional;
import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.core.registries.Registries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.levelgen.Heightmap;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.event.entity.player.PlayerEvent;

/**
 * Entre el mundo y la isla (otras dimensiones ↔ {@link RefugeManager#REFUGIO}): travesías diferidas,
 * recuerdo del punto de regreso en los datos persistentes del jugador y el teletransporte
 * (ver {@link RefugeTeleporter}) + fundido.
 */
public final class RefugeTravel {

    /** Clave del compound persistente del mod en el jugador. */
    private static final String TAG = "fortressgolem";
    private static final String RETURN = "Return";
    private static final String COOLDOWN = "PortalCooldownUntil";

    /** Ticks de recarga tras salir del Refugio. */
    private static final int RETURN_COOLDOWN_TICKS = 100;
    private static final int FADE_TICKS = 30;

    /** Travesías diferidas al final del tick del servidor. */
    private static final List<Runnable> PENDING = new ArrayList<>();

    /** Verdadero mientras se ejecuta un cambio de dimensión propio. */
    private static boolean travelling;

    private RefugeTravel() {}

    /** ¿Puede el jugador usar el portal ahora? La recarga se mide con el reloj del overworld. */
    public static boolean canUsePortal(ServerPlayer player) {
        return player.f_8924_.m_129783_().m_46467_() >= tag(player).m_128454_(COOLDOWN);
    }

    /** Lleva al jugador al Refugio del dueño del golem (o al suyo si el golem no tiene dueño). */
    public static void enterRefuge(ServerPlayer player, FortressGolemEntity golem) {
        schedule(player, () -> {
            ServerLevel refugio = player.f_8924_.m_129880_(RefugeManager.REFUGIO);
            if (refugio == null) {
                player.m_5661_(Component.m_237115_("message.fortressgolem.refuge_missing"), true);
                return;
            }
            if (player.m_9236_().m_46472_() != RefugeManager.REFUGIO) {
                saveReturnPoint(player, RETURN);         // re-entrar desde dentro conserva el regreso original
            }
            UUID owner = golem.m_21805_() != null ? golem.m_21805_() : player.m_20148_();
            BlockPos origin = RefugeManager.ensureRefuge(refugio, owner);
            travel(player, refugio, RefugeManager.arrivalPoint(origin), 180.0F, 0.0F);
        });
    }

    /** Visita la isla con origen {@code origin} en el Refugio. */
    public static void visitIsland(ServerPlayer player, BlockPos origin) {
        schedule(player, () -> {
            ServerLevel refugio = player.f_8924_.m_129880_(RefugeManager.REFUGIO);
            if (refugio == null) {
                return; // sin la dimensión del Refugio no hay a dónde ir
            }
            if (player.m_9236_().m_46472_() != RefugeManager.REFUGIO) {
                saveReturnPoint(player, RETURN);
            }
            travel(player, refugio, RefugeManager.arrivalPoint(origin), 180.0F, 0.0F);
        });
    }

    /**
     * Salida del Refugio: vuelta al punto recordado si su dimensión existe; si no, a la cama en el
     * overworld o, en su defecto, al spawn del overworld.
     *
     * <p>La recarga se anota contra el reloj del overworld y se conserva al morir, porque el
     * compound persistente se copia al respawn.
     */
    public static void leaveRefuge(ServerPlayer player) {
        if (player.m_9236_().m_46472_() != RefugeManager.REFUGIO) {
            player.m_5661_(Component.m_237115_("message.fortressgolem.exit_door_outside"), true);
            return;
        }
        schedule(player, () -> {
            if (!returnToSavedPoint(player, RETURN)) {
                sendToOverworldSpawn(player);
            }
            // el regreso gasta la carga también si terminó en el plan de contingencia
            CompoundTag memory = tag(player);
            memory.m_128473_(RETURN);
            memory.m_128356_(COOLDOWN, player.f_8924_.m_129783_().m_46467_() + RETURN_COOLDOWN_TICKS);
        });
    }

    /** Indica si hay en curso un cambio de dimensión iniciado por este traslado. */
    public static boolean isTravelling() {
        return travelling;
    }

    /** Ejecuta las travesías pendientes. */
    public static void onServerTick(TickEvent.ServerTickEvent event) {
        if (event.phase != TickEvent.Phase.END || PENDING.isEmpty()) {
            return;
        }
        // copia por si un traslado agenda otra travesía a medio ejecutar
        List<Runnable> batch = new ArrayList<>(PENDING);
        PENDING.clear();
        batch.forEach(Runnable::run);
    }

    /** El recuerdo del regreso sobrevive a la muerte (copia el compound entre entidades). */
    public static void onPlayerClone(PlayerEvent.Clone event) {
        CompoundTag old = event.getOriginal().getPersistentData();
        if (old.m_128441_(TAG)) {
            event.getEntity().getPersistentData().m_128365_(TAG, old.m_128469_(TAG).m_6426_());
        }
    }

    // ------------------------------------------------------------------ internos

    public static void schedule(ServerPlayer player, Runnable travel) {
        PENDING.add(() -> {
            if (player.m_9232_() || !player.m_6084_()) {
                return; // se desconectó o murió antes del traslado
            }
            travel.run();
        });
    }

    public static CompoundTag tag(Player player) {
        CompoundTag persistent = player.getPersistentData();
        if (!persistent.m_128441_(TAG)) {
            persistent.m_128365_(TAG, new CompoundTag());
        }
        return persistent.m_128469_(TAG);
    }

    public static void saveReturnPoint(ServerPlayer player, String key) {
        CompoundTag ret = new CompoundTag();
        ret.m_128359_("Dim", player.m_9236_().m_46472_().m_135782_().toString());
        ret.m_128347_("X", player.m_20185_());
        ret.m_128347_("Y", player.m_20186_());
        ret.m_128347_("Z", player.m_20189_());
        ret.m_128350_("Yaw", player.m_146908_());
        ret.m_128350_("Pitch", player.m_146909_());
        tag(player).m_128365_(key, ret);
    }

    /** Intenta volver al punto recordado; {@code false} si no hay o su dimensión no es válida. */
    public static boolean returnToSavedPoint(ServerPlayer player, String key) {
        CompoundTag data = tag(player);
        if (!data.m_128441_(key)) {
            return false;
        }
        CompoundTag ret = data.m_128469_(key);
        ResourceLocation dimId = ResourceLocation.m_135820_(ret.m_128461_("Dim"));
        ServerLevel level = dimId == null ? null
                : player.f_8924_.m_129880_(ResourceKey.m_135785_(Registries.f_256858_, dimId));
        if (level == null || level == player.m_9236_()) {
            return false; // dimensión inexistente o la misma de la que sale (el Refugio, el Abismo)
        }
        travel(player, level, new Vec3(ret.m_128459_("X"), ret.m_128459_("Y"), ret.m_128459_("Z")),
                ret.m_128457_("Yaw"), ret.m_128457_("Pitch"));
        return true;
    }

    /** Plan de contingencia del regreso: cama del jugador en el overworld → spawn del overworld. */
    public static void sendToOverworldSpawn(ServerPlayer player) {
        ServerLevel overworld = player.f_8924_.m_129783_();
        BlockPos bed = player.m_8961_();
        if (bed != null && player.m_8963_() == Level.f_46428_) {
            Optional<Vec3> spot = Player.m_36130_(overworld, bed,
                    player.m_8962_(), player.m_8964_(), true);
            if (spot.isPresent()) {
                travel(player, overworld, spot.get(), player.m_8962_(), 0.0F);
                return;
            }
        }
        BlockPos spawn = overworld.m_220360_();
        int y = overworld.m_6924_(Heightmap.Types.MOTION_BLOCKING_NO_LEAVES, spawn.m_123341_(), spawn.m_123343_());
        travel(player, overworld, new Vec3(spawn.m_123341_() + 0.5, y, spawn.m_123343_() + 0.5),
                player.m_146908_(), 0.0F);
    }

    /** El traslado: efectos de despedida, cambio de dimensión, efectos de llegada y fundido. */
    public static void travel(ServerPlayer player, ServerLevel destination, Vec3 pos, float yRot, float xRot) {
        ServerLevel from = player.m_284548_();
        effects(from, player.m_20182_(), 0.6F);
        if (from == destination) {
            player.m_8999_(destination, pos.f_82479_, pos.f_82480_, pos.f_82481_, yRot, xRot);
        } else {
            travelling = true;
            try {
                player.changeDimension(destination, new RefugeTeleporter(pos, yRot, xRot));
            } finally {
                travelling = false;
            }
        }
        player.m_5616_(yRot);   // orienta también la cabeza hacia yRot
        effects(destination, pos, 1.0F);
        ModNetwork.sendTo(player, new ScreenFadePacket(FADE_TICKS));
    }

    private static void effects(ServerLevel level, Vec3 pos, float pitch) {
        level.m_8767_(ParticleTypes.f_123789_, pos.f_82479_, pos.f_82480_ + 1.0, pos.f_82481_,
                60, 0.4, 0.9, 0.4, 0.05);
        level.m_8767_(ParticleTypes.f_123760_, pos.f_82479_, pos.f_82480_ + 1.0, pos.f_82481_,
                80, 0.5, 1.0, 0.5, 0.6);
        level.m_6263_(null, pos.f_82479_, pos.f_82480_, pos.f_82481_,
                ModSounds.GOLEM_PORTAL_ENTER.get(), SoundSource.PLAYERS, 1.0F, pitch);
    }
}
