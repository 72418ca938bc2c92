/*
 * On each end-phase client tick, rescans at most every 10 ticks for the nearest awake boss and
 * caches its theme. It then steps a shared fade level toward that theme and keeps a single looping
 * BossMusic instance matching playing. A new theme takes over only after the old one has faded to
 * silence, and the instance reads level and playing on each of its own ticks to set its volume and
 * stop itself. All of this state is static and shared by the tick handler, the sound instance and
 * onLoggingOut.
 */
package com.renmeza.fortressgolem.client;

import com.renmeza.fortressgolem.config.ClientConfig;
import com.renmeza.fortressgolem.entity.boss.AureateChampionEntity;
import com.renmeza.fortressgolem.entity.boss.FallenArchitectEntity;
import com.renmeza.fortressgolem.entity.boss.FirstCustodianEntity;
import com.renmeza.fortressgolem.entity.boss.ShadowOfTheCoreEntity;
import com.renmeza.fortressgolem.entity.devourer.VoidDevourerEntity;
import com.renmeza.fortressgolem.registry.ModSounds;

import net.minecraft.client.Minecraft;
import net.minecraft.client.resources.sounds.AbstractTickableSoundInstance;
import net.minecraft.client.resources.sounds.SoundInstance;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.Mth;
import net.minecraft.world.entity.LivingEntity;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.ClientPlayerNetworkEvent;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

import org.jetbrains.annotations.Nullable;

/**
 * Plays a boss theme while the local player is within {@link #RANGE} of an active boss. Several
 * bosses can be nearby at once; only one track plays — the nearest boss's theme wins — and it fades
 * in/out rather than cutting, and stops once nothing's awake. Client-only and gated on
 * {@link ClientConfig#BOSS_MUSIC}. {@link #onLoggingOut} resets everything so a reconnect starts clean.
 */
@Mod.EventBusSubscriber(modid = "fortressgolem", value = Dist.CLIENT)
public final class ClientBossMusic {
  /** How close (blocks) the player must be to a boss for its theme to play. */
  private static final double RANGE = 40;
  /**
   * These are per-tick steps: a full fade in from 0 to 1 takes 40 ticks, and a full fade out takes
   * about 84 ticks (1 / 0.012 ≈ 83.3, rounded up).
   */
  private static final float FADE_IN = 0.025f;
  private static final float FADE_OUT = 0.012f;

  /** The track currently playing (or fading), or null for silence. */
  @Nullable private static SoundEvent playing;
  /** 0..1 fade level; the active track plays at {@code level × volume}. */
  private static float level;
  @Nullable private static BossMusic music;
  /** The nearest nearby boss's theme — cached so we don't re-scan every entity every tick. */
  @Nullable private static SoundEvent wantedCache;
  /**
   * Counts ticks until the next scan; resetting it to 0 makes the next enabled tick decrement it
   * to -1 and scan at once.
   */
  private static int searchCooldown;

  private ClientBossMusic() {
  }

  /** True while a boss theme is audible (fade level above zero). */
  public static boolean isPlaying() {
    return level > 0f;
  }

  @SubscribeEvent
  public static void onClientTick(TickEvent.ClientTickEvent event) {
    if (event.phase != TickEvent.Phase.END) return;
    Minecraft mc = Minecraft.m_91087_();
    if (mc.f_91074_ == null || mc.f_91073_ == null || !ClientConfig.BOSS_MUSIC.get()) {
      // Config off (or no world): want nothing, so the current track fades out.
      wantedCache = null;
      searchCooldown = 0;
    } else if (--searchCooldown <= 0) {
      // Between scans the cached theme stays wanted, even if its boss has left range.
      searchCooldown = 10;
      wantedCache = wantedTrack(mc);
    }

    SoundEvent wished = wantedCache;
    // Example: A plays at full level while B becomes nearest, so the level drops 0.012 a tick and
    // clamps to exactly 0 on the 84th tick; playing then becomes B, and from the next tick B rises
    // by 0.025.
    if (wished != null && wished == playing) {
      level = Math.min(1f, level + FADE_IN); // still wanted: rise (or hold)
    } else {
      level = Math.max(0f, level - FADE_OUT); // a different boss took the stage, or none: fade out…
      if (level <= 0f) playing = wished; // …then swap/clear once silent, so boss A's tail never carries into B
    }

    // Keep the looping instance in sync: start a track, swap when the nearest boss (and so the
    // theme) changes, or stop fully once fully faded out and nothing wants it.
    if (playing == null || level <= 0f && wished != playing) {
      if (music != null) {
        mc.m_91106_().m_120399_(music); // stop is safe even if it already finished itself
        music = null;
      }
    } else {
      mc.m_91397_().m_120186_(); // silence vanilla music while a boss theme plays
      // On the first tick a boss is found, the else branch above has already set playing, so the
      // instance starts at once at the 0.01 floor volume and fades in from the next tick.
      if (music == null || music.track != playing || !mc.m_91106_().m_120403_(music)) {
        if (music != null) mc.m_91106_().m_120399_(music); // drop a stale finished instance before replacing
        music = new BossMusic(playing);
        mc.m_91106_().m_120367_(music);
      }
    }
  }

  /** The theme track for the nearest awake boss within {@link #RANGE}, or null if none is close enough. */
  @Nullable
  private static SoundEvent wantedTrack(Minecraft mc) {
    LivingEntity nearest = null;
    // Starts at RANGE squared (1600) and requires a strictly smaller value, so an entity exactly
    // 40 blocks away is excluded and an equal-distance tie keeps the first entity listed.
    double ns = RANGE * RANGE;
    // An entity is kept only if m_6084_ holds and it is a listed boss, excluding Shadow clones.
    for (LivingEntity e : mc.f_91073_.m_6443_(LivingEntity.class,
        mc.f_91074_.m_20191_().m_82400_(RANGE),
        e -> e.m_6084_() && (
            e instanceof FallenArchitectEntity
                || e instanceof FirstCustodianEntity
                || e instanceof AureateChampionEntity
                || (e instanceof ShadowOfTheCoreEntity s && !s.isClone())
                // The Devourer only counts once it has left its IDLE state.
                || (e instanceof VoidDevourerEntity d && d.getState() != VoidDevourerEntity.State.IDLE)))) {
      double d = e.m_20280_(mc.f_91074_);
      if (d < ns) {
        ns = d;
        nearest = e;
      }
    }
    if (nearest instanceof FallenArchitectEntity) return ModSounds.MUSIC_ARCHITECT.get();
    if (nearest instanceof ShadowOfTheCoreEntity) return ModSounds.MUSIC_SHADOW.get();
    if (nearest instanceof VoidDevourerEntity) return ModSounds.MUSIC_DEVOURER.get();
    // Every other match, that is a First Custodian or Aureate Champion, falls back to the
    // custodian theme.
    return nearest != null ? ModSounds.MUSIC_CUSTODIAN.get() : null;
  }

  /** The looping boss theme instance. {@code track} identifies which theme it plays; it loops with no
   *  delay, relative with no attenuation so it is heard at full volume wherever the player stands,
   *  and its volume follows the shared fade level. */
  private static final class BossMusic extends AbstractTickableSoundInstance {
    /**
     * Compared by identity with playing to tell whether this instance still plays the current
     * theme.
     */
    final SoundEvent track;

    BossMusic(SoundEvent track) {
      super(track, SoundSource.MUSIC, SoundInstance.m_235150_());
      this.track = track;
      this.f_119578_ = true;
      this.f_119579_ = 0;
      this.f_119582_ = true;
      this.f_119580_ = SoundInstance.Attenuation.NONE;
      this.f_119573_ = 0.01f;
    }

    /**
     * Example: level 0.5 with a configured volume of 0.8 gives 0.4, and level 0 gives the 0.01
     * floor, which matches the constructor's starting volume.
     */
    @Override
    public void m_7788_() {
      // Volume follows the fade level and the configured volume, never dropping below 0.01.
      this.f_119573_ = Math.max(0.01f,
          Mth.m_14036_(level, 0f, 1f) * ClientConfig.BOSS_MUSIC_VOLUME.get().floatValue());
      // Stop once fully faded out and this track is no longer the one playing.
      if (level <= 0f && playing != track) this.m_119609_();
    }

    @Override
    public boolean m_7784_() {
      return true;
    }
  }

  @SubscribeEvent
  public static void onLoggingOut(ClientPlayerNetworkEvent.LoggingOut event) {
    // Zeroing the cooldown makes the first tick after reconnecting scan immediately; the old
    // instance is stopped and its reference dropped so nothing from the previous session carries
    // over.
    level = 0f;
    playing = null;
    wantedCache = null;
    searchCooldown = 0;
    if (music != null) {
      Minecraft.m_91087_().m_91106_().m_120399_(music);
      music = null;
    }
  }
}
