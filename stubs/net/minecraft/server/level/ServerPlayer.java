// Stand-in for Minecraft's ServerPlayer, written from this mod's calls; not the real class.
package net.minecraft.server.level;

import java.util.Optional;
import java.util.OptionalInt;

import javax.annotation.Nullable;

import com.mojang.authlib.GameProfile;

import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.PlayerAdvancements;
import net.minecraft.server.network.ServerGamePacketListenerImpl;
import net.minecraft.world.MenuProvider;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.common.ForgeHooks;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.common.util.ITeleporter;
import net.minecraftforge.event.entity.player.PlayerEvent;

/**
 * The server's player: its server and connection, game mode (block breaking), permission level,
 * advancements, respawn point, teleports within and across levels, and menus it opens.
 * Chat and action-bar lines are recorded by {@link Player}.
 */
public class ServerPlayer extends Player {
    public final MinecraftServer f_8924_;                  // server
    public final MinecraftServer server;
    public ServerGamePacketListenerImpl f_8906_;          // connection
    public final ServerPlayerGameMode f_8941_;             // gameMode
    private int permissionLevel;
    @Nullable private PlayerAdvancements advancements;
    @Nullable private BlockPos respawnPosition;
    private ResourceKey<Level> respawnDimension = Level.f_46428_;
    private float respawnAngle;
    private boolean respawnForced;
    private boolean isChangingDimension;
    private int containerCounter;

    public ServerPlayer(MinecraftServer server, ServerLevel level, GameProfile profile) {
        super(level, BlockPos.f_121853_, 0.0F, profile);
        this.f_8924_ = server;
        this.server = server;
        this.f_8906_ = new ServerGamePacketListenerImpl(this);
        this.f_8941_ = new ServerPlayerGameMode(this);
    }

    // ---- level / server -------------------------------------------------------------------------
    /** serverLevel. */
    public ServerLevel m_284548_() { return (ServerLevel) m_9236_(); }
    public ServerLevel serverLevel() { return m_284548_(); }

    /** hasPermissions(level): the player's permission level (0 player .. 4 owner) reaches it. */
    @Override public boolean m_20310_(int level) { return permissionLevel >= level; }
    public void setPermissionLevel(int level) { this.permissionLevel = level; }

    /** Changes the game mode by name, posting Forge's PlayerChangeGameModeEvent (cancel = unchanged). */
    public boolean setGameMode(String mode) {
        if (mode.equals(getGameModeName())) return false;
        if (MinecraftForge.EVENT_BUS.post(new PlayerEvent.PlayerChangeGameModeEvent(this))) return false;
        setGameModeName(mode);
        return true;
    }

    /** getAdvancements. */
    public PlayerAdvancements m_8960_() {
        if (advancements == null) advancements = new PlayerAdvancements();
        return advancements;
    }

    // ---- respawn --------------------------------------------------------------------------------
    @Nullable public BlockPos m_8961_() { return respawnPosition; }
    public float m_8962_() { return respawnAngle; }
    public ResourceKey<Level> m_8963_() { return respawnDimension; }
    public boolean m_8964_() { return respawnForced; }
    public void setRespawnPosition(ResourceKey<Level> dimension, @Nullable BlockPos pos, float angle, boolean forced, boolean message) {
        this.respawnDimension = dimension == null ? Level.f_46428_ : dimension;
        this.respawnPosition = pos;
        this.respawnAngle = angle;
        this.respawnForced = forced;
    }

    // ---- travel ---------------------------------------------------------------------------------
    /** isChangingDimension. */
    public boolean m_9232_() { return isChangingDimension; }

    /** teleportTo(level, x, y, z, yRot, xRot): within the level, or into another one. */
    public void m_8999_(ServerLevel level, double x, double y, double z, float yRot, float xRot) {
        stopRidingNow();
        if (level == m_9236_()) {
            m_7678_(x, y, z, yRot, xRot);
            return;
        }
        ServerLevel from = m_284548_();
        isChangingDimension = true;
        moveToLevel(level);
        m_7678_(x, y, z, yRot, xRot);
        isChangingDimension = false;
        MinecraftForge.EVENT_BUS.post(new PlayerEvent.PlayerChangedDimensionEvent(this, from.m_46472_(), level.m_46472_()));
    }
    private void stopRidingNow() { stopRiding(); }

    /** Forge changeDimension: moves this same player object, then posts PlayerChangedDimensionEvent. */
    @Nullable
    @Override
    public Entity changeDimension(ServerLevel destination, ITeleporter teleporter) {
        if (destination == m_9236_()) return this;
        ServerLevel from = m_284548_();
        isChangingDimension = true;
        Entity moved;
        try {
            moved = super.changeDimension(destination, teleporter);
        } finally {
            isChangingDimension = false;
        }
        if (moved != null && m_9236_() == destination) {
            MinecraftForge.EVENT_BUS.post(new PlayerEvent.PlayerChangedDimensionEvent(this, from.m_46472_(), destination.m_46472_()));
        }
        return moved;
    }

    // ---- menus ----------------------------------------------------------------------------------
    /** openMenu(provider): creates the provider's menu as the player's open container. */
    public OptionalInt m_5893_(@Nullable MenuProvider provider) {
        if (provider == null) return OptionalInt.empty();
        containerCounter = containerCounter % 100 + 1;
        AbstractContainerMenu menu = provider.m_7208_(containerCounter, m_150109_(), this);
        if (menu == null) return OptionalInt.empty();
        this.containerMenu = menu;
        return OptionalInt.of(containerCounter);
    }
    public void closeContainer() {
        if (containerMenu != null) containerMenu.m_6877_(this);
        containerMenu = null;
    }

    // ---- death ----------------------------------------------------------------------------------
    /** die: the death message goes to the player's chat; the player respawns 20 ticks later. */
    @Override
    public void m_6667_(DamageSource source) {
        boolean wasDead = isDead();
        super.m_6667_(source);
        if (!wasDead && isDead()) m_213846_(source.getLocalizedDeathMessage(this));
    }

    /**
     * Instead of being removed, the player respawns as the same object standing for the new player:
     * full health, the persistent data of a new player but for the PlayerPersisted compound, which it
     * keeps, at its respawn point when that is still valid, else at the overworld spawn. As the game
     * does, Forge's PlayerEvent.Clone (wasDeath) is fired with the player as it died as the original.
     */
    @Override
    protected void tickDeath() {
        if (++deathTime < 20) return;
        deathTime = 0;
        ServerPlayer original = new ServerPlayer(f_8924_, m_284548_(), m_36316_());
        original.m_20258_(m_20240_(new CompoundTag()));
        getPersistentData().m_128431_().clear();
        if (original.getPersistentData().m_128441_(PERSISTED_NBT_TAG)) {
            getPersistentData().m_128365_(PERSISTED_NBT_TAG, original.getPersistentData().m_128469_(PERSISTED_NBT_TAG));
        }
        f_20890_ = false;
        m_21153_(m_21233_());
        clearFireAndMotion();
        ServerLevel target = f_8924_.m_129880_(respawnDimension);
        Optional<Vec3> spot = target == null ? Optional.empty()
                : Player.m_36130_(target, respawnPosition, respawnAngle, respawnForced, false);
        if (spot.isEmpty()) target = f_8924_.m_129783_();
        Vec3 at = spot.orElse(Vec3.m_82539_(target.m_220360_()));
        ForgeHooks.onPlayerClone(this, original, true);
        stopRiding();
        moveToLevel(target);
        m_7678_(at.f_82479_, at.f_82480_, at.f_82481_, spot.isPresent() ? respawnAngle : 0.0F, 0.0F);
    }
    private void clearFireAndMotion() { clearFire(); m_20256_(Vec3.f_82478_); }

    @Override
    public String toString() { return "ServerPlayer[" + m_36316_().getName() + "]"; }
}
