package com.renmeza.fortressgolem.client;

import com.renmeza.fortressgolem.config.ClientConfig;
import com.renmeza.fortressgolem.registry.ModSounds;
import com.renmeza.fortressgolem.world.RefugeManager;
import com.renmeza.fortressgolem.world.SkyMode;

import net.minecraft.client.Minecraft;
import net.minecraft.client.resources.sounds.SimpleSoundInstance;
import net.minecraft.client.resources.sounds.SoundInstance;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.RandomSource;
import net.minecraft.world.level.material.FogType;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.ViewportEvent;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

import org.joml.Vector3f;

/**
 * Director del cielo cliente del Refugio.
 *
 * <p>Cada {@link SkyMode} tiene una paleta (zenit/horizonte/niebla, luz, orbes, astros, densidad
 * estelar). Al cambiar de modo las paletas se mezclan por pesos que avanzan a tasa fija por tick,
 * así el cambio es gradual y no depende del framerate.
 */
@Mod.EventBusSubscriber(modid = "fortressgolem", value = Dist.CLIENT)
public final class ClientRefugeSky {

    /** Fracción del camino restante hacia el peso objetivo que se recorre por tick. */
    private static final float BLEND_SPEED = 0.035f;

    /** Una paleta completa del cielo. */
    public record Palette(
            Vector3f zenith, Vector3f horizon, Vector3f fog,
            Vector3f glow, float sunGlow, float moonGlow,
            float light, Vector3f lightTint, float stars, float aurora,
            float clouds, float sunEl, float sunAz, float sunSize, float sunAlpha,
            float moonEl, float moonAz, float moonSize, float moonAlpha) {}

    // Una paleta por SkyMode, en orden de ordinal.
    private static final Palette[] PALETTES = {
            // DEFAULT: día azul, sol alto.
            new Palette(
                    new Vector3f(0.30f, 0.56f, 0.86f), new Vector3f(0.76f, 0.90f, 0.90f),
                    new Vector3f(0.74f, 0.87f, 0.88f), new Vector3f(1.0f, 0.86f, 0.56f),
                    0.35f, 0.0f, 1.00f, new Vector3f(1.0f, 1.0f, 0.97f),
                    0.0f, 0.0f, 1.0f,
                    56f, -20f, 30f, 1.00f,
                    28f, 140f, 20f, 0.22f),
            // Atardecer, niebla rojiza.
            new Palette(
                    new Vector3f(0.13f, 0.09f, 0.32f), new Vector3f(0.92f, 0.50f, 0.40f),
                    new Vector3f(0.78f, 0.46f, 0.42f), new Vector3f(1.0f, 0.56f, 0.30f),
                    0.85f, 0.10f, 0.62f, new Vector3f(1.0f, 0.80f, 0.86f),
                    0.45f, 0.35f, 0.00f,
                    8f, -35f, 46f, 1.00f,
                    20f, 70f, 24f, 0.65f),
            // Noche azulada: luz atenuada, estrellas y aurora plenas, sin sol.
            new Palette(
                    new Vector3f(0.012f, 0.016f, 0.06f), new Vector3f(0.06f, 0.10f, 0.22f),
                    new Vector3f(0.05f, 0.08f, 0.18f), new Vector3f(0.45f, 0.65f, 1.0f),
                    0.0f, 0.30f, 0.24f, new Vector3f(0.62f, 0.72f, 1.0f),
                    1.0f, 1.0f, 0.0f,
                    -30f, -35f, 30f, 0.0f,
                    40f, 20f, 34f, 1.0f),
    };

    private static SkyMode target = SkyMode.DEFAULT;
    private static boolean initialized;
    private static final float[] WEIGHTS = new float[SkyMode.values().length];
    private static Palette current = PALETTES[SkyMode.DEFAULT.ordinal()];
    /** Pista de música del Refugio en curso. */
    private static SoundInstance music;
    private static boolean wasInRefuge;
    private static int musicDelay;

    static {
        WEIGHTS[SkyMode.DEFAULT.ordinal()] = 1f;
    }

    private ClientRefugeSky() {}

    public static void setTarget(SkyMode mode) {
        target = mode;
        if (!initialized) {
            // Primer estado recibido: arrancar directamente en su paleta, sin transición.
            for (int i = 0; i < WEIGHTS.length; i++) WEIGHTS[i] = i == mode.ordinal() ? 1f : 0f;
            initialized = true;
            current = blend();
        }
    }

    public static Palette current() {
        return current;
    }

    public static boolean inRefuge() {
        var mc = Minecraft.m_91087_();
        return mc.f_91073_ != null && mc.f_91073_.m_46472_() == RefugeManager.REFUGIO;
    }

    @SubscribeEvent
    public static void onClientTick(TickEvent.ClientTickEvent event) {
        if (event.phase != TickEvent.Phase.END) return;
        tickMusic();
        if (!inRefuge()) {
            initialized = false; // al volver, se arranca de nuevo en la paleta recibida
            return;
        }
        boolean moving = false;
        for (int i = 0; i < WEIGHTS.length; i++) {
            float goal = i == target.ordinal() ? 1f : 0f;
            if (Math.abs(goal - WEIGHTS[i]) > 0.001f) {
                WEIGHTS[i] += (goal - WEIGHTS[i]) * BLEND_SPEED;
                moving = true;
            } else if (WEIGHTS[i] != goal) {
                WEIGHTS[i] = goal;
                moving = true;
            }
        }
        if (moving) current = blend();
    }

    /**
     * Música del Refugio: la pista {@code MUSIC_REFUGIO} se repite con pausas aleatorias mientras
     * el jugador está en el Refugio y la opción está activa.
     */
    private static void tickMusic() {
        var mc = Minecraft.m_91087_();
        var sounds = mc.m_91106_();
        if (!inRefuge() || !ClientConfig.REFUGE_MUSIC.get()) {
            if (music != null) {
                sounds.m_120399_(music);
                music = null;
            }
            wasInRefuge = inRefuge();
            return;
        }
        if (!wasInRefuge) {
            // Recién llegado: breve pausa antes de la primera pista.
            wasInRefuge = true;
            musicDelay = 20;
        }
        // Detiene la música de vanilla para que no suene encima de la del Refugio.
        mc.m_91397_().m_120186_();
        if (music != null && sounds.m_120403_(music)) {
            return;
        }
        music = null;
        if (--musicDelay <= 0) {
            music = new SimpleSoundInstance(
                    ModSounds.MUSIC_REFUGIO.get().m_11660_(),
                    SoundSource.MUSIC,
                    ClientConfig.REFUGE_MUSIC_VOLUME.get().floatValue(),
                    1.0f,
                    RandomSource.m_216327_(),
                    false,
                    0,
                    SoundInstance.Attenuation.NONE,
                    0.0,
                    0.0,
                    0.0,
                    true); // relativo: viaja con el jugador, se escucha desde cualquier parte
            sounds.m_120367_(music);
            // Siguiente entre 5 y 25 segundos.
            musicDelay = 100 + mc.f_91073_.f_46441_.m_188503_(400);
        }
    }

    /** El color de la niebla sigue la paleta mezclada. */
    @SubscribeEvent
    public static void onFogColor(ViewportEvent.ComputeFogColor event) {
        if (!inRefuge()) return;
        if (event.getCamera().m_167685_() != FogType.NONE) return;
        var fg = current.fog();
        event.setRed(fg.x());
        event.setGreen(fg.y());
        event.setBlue(fg.z());
    }

    private static Palette blend() {
        float total = 0f;
        for (float w : WEIGHTS) total += w;
        float[] w = new float[WEIGHTS.length];
        for (int i = 0; i < w.length; i++) w[i] = WEIGHTS[i] / total;
        return new Palette(
                vec(w, Palette::zenith),
                vec(w, Palette::horizon),
                vec(w, Palette::fog),
                vec(w, Palette::glow),
                num(w, Palette::sunGlow),
                num(w, Palette::moonGlow),
                num(w, Palette::light),
                vec(w, Palette::lightTint),
                num(w, Palette::stars),
                num(w, Palette::aurora),
                num(w, Palette::clouds),
                num(w, Palette::sunEl), num(w, Palette::sunAz),
                num(w, Palette::sunSize), num(w, Palette::sunAlpha),
                num(w, Palette::moonEl), num(w, Palette::moonAz),
                num(w, Palette::moonSize), num(w, Palette::moonAlpha));
    }

    private static float num(float[] w, java.util.function.ToDoubleFunction<Palette> f) {
        float out = 0f;
        for (int i = 0; i < w.length; i++) out += (float) f.applyAsDouble(PALETTES[i]) * w[i];
        return out;
    }

    private static Vector3f vec(float[] w, java.util.function.Function<Palette, Vector3f> f) {
        Vector3f out = new Vector3f();
        for (int i = 0; i < w.length; i++) {
            out.add(new Vector3f(f.apply(PALETTES[i])).mul(w[i]));
        }
        return out;
    }
}
