/*
 * Runs the fallen city's client climate from a single inside flag. setInside plays the arrival
 * sounds on entry. Each client tick end moves the fog intensity and the music level toward their
 * targets, spawns particles and starts or stops the looping track. The fog listeners read previous
 * and intensity to blend fog distance and colour between ticks. All of this state is static and
 * shared, and logging out resets it.
 */
package com.renmeza.fortressgolem.client;

import com.renmeza.fortressgolem.config.ClientConfig;
import com.renmeza.fortressgolem.registry.ModSounds;

import net.minecraft.client.Minecraft;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.client.renderer.FogRenderer;
import net.minecraft.client.resources.sounds.AbstractTickableSoundInstance;
import net.minecraft.client.resources.sounds.SoundInstance;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.Mth;
import net.minecraft.util.RandomSource;
import net.minecraft.world.level.material.FogType;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.ClientPlayerNetworkEvent;
import net.minecraftforge.client.event.ViewportEvent;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.eventbus.api.EventPriority;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

/**
 * Clima client-side de la ciudad caída: niebla de color frío mientras el jugador está dentro,
 * partículas de ambiente, y la música "Fallen City" con fade in/out. Todo visual y sonoro.
 */
@Mod.EventBusSubscriber(modid = "fortressgolem", value = Dist.CLIENT)
public final class ClientCityFog {

    /**
     * Fog moves 0.012 per tick, so a full fade from 0 to 1 takes about 84 ticks. Music uses twice
     * this step, about 42 ticks.
     */
    private static final float FADE_PER_TICK = 0.012f;
    /** Color de niebla azul-grisácea fría de la ciudad. */
    private static final float[] COLOR = {0.30f, 0.27f, 0.42f};

    /**
     * Set only through setInside; onClientTick turns it into fade targets.
     */
    private static boolean inside;
    private static float intensity;
    /**
     * Intensity from the previous tick, kept so render frames can blend toward the current value.
     */
    private static float previous;
    private static float musicLevel;
    private static CityMusic music;

    private ClientCityFog() {}

    /**
     * Arrival sounds play only on a false-to-true change, so repeated true calls stay silent.
     */
    public static void setInside(boolean value) {
        if (value && !inside) {
            // Llegada: dos sonidos ambientales, una sola vez al entrar.
            var mc = Minecraft.m_91087_();
            if (mc.f_91074_ != null) {
                mc.f_91074_.m_6330_(SoundEvents.f_12404_, SoundSource.AMBIENT, 1.0f, 0.6f);
                mc.f_91074_.m_6330_(SoundEvents.f_276532_, SoundSource.AMBIENT, 0.6f, 0.5f);
            }
        }
        inside = value;
    }

    @SubscribeEvent
    public static void onClientTick(TickEvent.ClientTickEvent event) {
        if (event.phase != TickEvent.Phase.END) return;
        previous = intensity;
        // The fog target also needs CITY_FOG enabled, while musicLevel below ignores that option.
        boolean want = inside && ClientConfig.CITY_FOG.get();
        intensity = Mth.m_14036_(intensity + (want ? FADE_PER_TICK : -FADE_PER_TICK), 0f, 1f);

        // La música de la ciudad cede ante el tema de jefe: se calla mientras éste suena.
        boolean cityMusic = inside && !ClientBossMusic.isPlaying();
        // Music fades out while the boss theme plays, even inside the city, and fades back in once
        // it stops.
        musicLevel = Mth.m_14036_(musicLevel + (cityMusic ? FADE_PER_TICK * 2f : -FADE_PER_TICK * 2f), 0f, 1f);
        var mc = Minecraft.m_91087_();
        // Particles start only above 0.3, about 26 ticks after entering from zero fog.
        if (intensity > 0.3f && mc.f_91074_ != null && mc.f_91073_ != null && !mc.m_91104_()) {
            spawnParticles(mc.f_91074_, mc.f_91073_.f_46441_);
        }
        tickMusic(mc);
    }

    private static void tickMusic(Minecraft mc) {
        boolean enabled = ClientConfig.CITY_MUSIC.get() && mc.f_91073_ != null;
        if (enabled && musicLevel > 0f) {
            mc.m_91397_().m_120186_();
            // A new track is built when none is held or the check on the current one fails.
            // CityMusic stops itself at musicLevel 0, so this path also restarts it after a
            // fade-out and fade-in.
            if (music == null || !mc.m_91106_().m_120403_(music)) {
                music = new CityMusic();
                mc.m_91106_().m_120367_(music);
            }
        } else if (music != null) {
            // Reached when music is disabled, there is no level, or musicLevel has fallen to 0;
            // the reference is dropped so the next entry builds a fresh track.
            mc.m_91106_().m_120399_(music);
            music = null;
        }
    }

    /**
     * Música ambiente en loop: su volumen sigue a {@link #musicLevel} y se detiene sola cuando
     * éste llega a cero.
     */
    private static final class CityMusic extends AbstractTickableSoundInstance {
        CityMusic() {
            super(ModSounds.MUSIC_FALLEN_CITY.get(), SoundSource.MUSIC, SoundInstance.m_235150_());
            this.f_119578_ = true;
            this.f_119579_ = 0;
            this.f_119582_ = true;
            this.f_119580_ = SoundInstance.Attenuation.NONE;
            this.f_119573_ = 0.01f;
        }

        @Override
        public void m_7788_() {
            // Volume is musicLevel times the configured volume, floored at 0.01. For example,
            // level 0.5 with volume 0.8 gives 0.4.
            this.f_119573_ = Math.max(0.01f, musicLevel * ClientConfig.CITY_MUSIC_VOLUME.get().floatValue());
            if (musicLevel <= 0f) this.m_119609_();
        }

        @Override
        public boolean m_7784_() {
            return true;
        }
    }

    private static void spawnParticles(LocalPlayer player, RandomSource random) {
        for (int i = 0; i < 3; i++) {
            // Three particles per tick, inside a 24-block square centred on the player and from 1
            // below to 5 above its height.
            double x = player.m_20185_() + (random.m_188500_() - 0.5D) * 24.0D;
            double y = player.m_20186_() + random.m_188500_() * 6.0D - 1.0D;
            double z = player.m_20189_() + (random.m_188500_() - 0.5D) * 24.0D;
            player.m_9236_().m_7106_(ParticleTypes.f_123790_, x, y, z, 0.0D, 0.0D, 0.0D);
        }
        // One tick in three, on average, adds a rising particle within 8 blocks, with an upward
        // speed of 0.02.
        if (random.m_188503_(3) == 0) {
            double x = player.m_20185_() + (random.m_188500_() - 0.5D) * 16.0D;
            double y = player.m_20186_() + random.m_188500_() * 4.0D;
            double z = player.m_20189_() + (random.m_188500_() - 0.5D) * 16.0D;
            player.m_9236_().m_7106_(ParticleTypes.f_123789_, x, y, z, 0.0D, 0.02D, 0.0D);
        }
    }

    private static float current(double partialTick) {
        return Mth.m_14179_((float) partialTick, previous, intensity);
    }

    @SubscribeEvent(priority = EventPriority.LOW)
    public static void onRenderFog(ViewportEvent.RenderFog event) {
        float t = current(event.getPartialTick());
        // Only plain camera fog is changed, and only while the city fog is still visible.
        if (t <= 0f || event.getCamera().m_167685_() != FogType.NONE) return;

        float far = ClientConfig.CITY_FOG_DISTANCE.get().floatValue();
        if (event.getMode() == FogRenderer.FogMode.FOG_SKY) {
            // Sky fog ends at 60% of the configured distance, so 40 becomes 24.
            far *= 0.6f;
        }
        // Lerp suave entre la niebla natural y la de la ciudad: sin salto al entrar.
        event.setFarPlaneDistance(Mth.m_14179_(t, event.getFarPlaneDistance(), Math.min(far, event.getFarPlaneDistance())));
        event.setNearPlaneDistance(Mth.m_14179_(t, event.getNearPlaneDistance(), 0f));
        // Forge applies the changed distances only when this event is cancelled.
        event.setCanceled(true);
    }

    @SubscribeEvent(priority = EventPriority.LOW)
    public static void onFogColor(ViewportEvent.ComputeFogColor event) {
        float t = current(event.getPartialTick());
        if (t <= 0f || event.getCamera().m_167685_() != FogType.NONE) return;
        // Each channel moves from the natural colour toward COLOR by t. At t 0.5, a red of 0.7
        // becomes 0.5.
        event.setRed(Mth.m_14179_(t, event.getRed(), COLOR[0]));
        event.setGreen(Mth.m_14179_(t, event.getGreen(), COLOR[1]));
        event.setBlue(Mth.m_14179_(t, event.getBlue(), COLOR[2]));
    }

    @SubscribeEvent
    public static void onLoggingOut(ClientPlayerNetworkEvent.LoggingOut event) {
        // Clears every level so the next world starts with no fog or music and with no leftover
        // fade.
        inside = false;
        musicLevel = 0f;
        previous = 0f;
        intensity = 0f;
        if (music != null) {
            Minecraft.m_91087_().m_91106_().m_120399_(music);
            music = null;
        }
    }
}
