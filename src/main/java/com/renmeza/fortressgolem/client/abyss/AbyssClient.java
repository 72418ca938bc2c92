/*
 * Client-side effects for the abyss dimension, run from Forge events. Each end of tick advances
 * two smoothed counters: the eclipse fade, which rises while the nearest Void Devourer reports an
 * eclipse, and a portal counter for standing in an active abyss portal; the same tick also starts,
 * stops and spaces out the abyss music. The fog hooks and AbyssSkyEffects read the eclipse through
 * eclipseStrength, and the GUI hook turns the portal counter into a screen tint. All state is
 * static and shared by these handlers.
 */
package com.renmeza.fortressgolem.client.abyss;

import com.renmeza.fortressgolem.abyss.AbyssManager;
import com.renmeza.fortressgolem.abyss.AbyssPortalBlock;
import com.renmeza.fortressgolem.client.ClientBossMusic;
import com.renmeza.fortressgolem.client.devourer.DevourerHud;
import com.renmeza.fortressgolem.config.ClientConfig;
import com.renmeza.fortressgolem.entity.devourer.VoidDevourerEntity;
import com.renmeza.fortressgolem.registry.ModBlocks;
import com.renmeza.fortressgolem.registry.ModSounds;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.resources.sounds.SimpleSoundInstance;
import net.minecraft.client.resources.sounds.SoundInstance;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.Mth;
import net.minecraft.util.RandomSource;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.material.FogType;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.RenderGuiEvent;
import net.minecraftforge.client.event.ViewportEvent;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

@Mod.EventBusSubscriber(modid = "fortressgolem", value = Dist.CLIENT)
public final class AbyssClient {

    /**
     * eclipse is this tick's value and eclipseO the previous tick's, kept so rendering can
     * interpolate between them.
     */
    private static float eclipse, eclipseO;
    /**
     * Ticks spent in a portal, held between 0 and 80.
     */
    private static int portalTicks;
    private static SoundInstance music;
    /**
     * Countdown before a new track may start; it only runs while music is wanted and no track of
     * ours is playing, so the first track starts 40 ticks after that.
     */
    private static int musicDelay = 40;

    private AbyssClient() {}

    public static boolean inAbyss() {
        Minecraft mc = Minecraft.getInstance();
        return mc.level != null && mc.level.dimension() == AbyssManager.ABYSS;
    }

    /** Eclipse strength 0..1 for custom sky / fog code. */
    public static float eclipseStrength(float partialTick) {
        // partialTick 0 returns last tick's value and 1 the current one.
        return Mth.lerp(partialTick, eclipseO, eclipse);
    }

    @SubscribeEvent
    public static void onTick(TickEvent.ClientTickEvent event) {
        // Only the END phase is handled, so the state moves once per tick.
        if (event.phase != TickEvent.Phase.END) return;
        Minecraft mc = Minecraft.getInstance();
        eclipseO = eclipse;
        boolean dark = false;
        if (inAbyss()) {
            VoidDevourerEntity boss = DevourerHud.nearest();
            dark = boss != null && boss.getEclipse() > 0;
        }
        // Moves 0.04 per tick, so a full fade in or out takes 25 ticks.
        eclipse = Mth.clamp(eclipse + (dark ? 0.04f : -0.04f), 0f, 1f);

        boolean inside = false;
        if (mc.player != null && mc.level != null) {
            BlockState feet = mc.level.getBlockState(mc.player.blockPosition());
            BlockState head = mc.level.getBlockState(mc.player.blockPosition().above());
            // Either the feet or the head block being an active portal counts as inside.
            inside = isPortal(feet) || isPortal(head);
        }
        // Rises 1 per tick and falls 4, so after 80 ticks inside the tint is full, and it clears
        // 20 ticks after leaving.
        portalTicks = inside ? Math.min(80, portalTicks + 1) : Math.max(0, portalTicks - 4);
        tickMusic(mc);
    }

    private static boolean isPortal(BlockState state) {
        return state.is(ModBlocks.ABYSS_PORTAL.get()) && state.getValue(AbyssPortalBlock.ACTIVE);
    }

    private static void tickMusic(Minecraft mc) {
        // Music is wanted only in the abyss, with the config option on and no boss music playing;
        // otherwise our track is stopped and the reference dropped.
        boolean want = inAbyss() && ClientConfig.REFUGE_MUSIC.get() && !ClientBossMusic.isPlaying();
        if (!want) {
            if (music != null) { mc.getSoundManager().stop(music); music = null; }
            return;
        }
        // suppress regular ambient music in the abyss
        mc.getMusicManager().stopPlaying();
        // Waits while our track still plays; once it ends the stale reference is cleared and the
        // delay counts down.
        if (music != null && mc.getSoundManager().isActive(music)) return;
        music = null;
        if (--musicDelay <= 0) {
            // Attenuation NONE with relative position gives the same volume wherever the player
            // stands; looping is off, so each track plays once.
            music = new SimpleSoundInstance(
                    ModSounds.MUSIC_ABYSS.get().getLocation(), SoundSource.MUSIC,
                    0.7f, 1f, RandomSource.create(), false, 0,
                    SoundInstance.Attenuation.NONE, 0, 0, 0, true);
            mc.getSoundManager().play(music);
            // Next gap is 200 to 599 ticks, counted after the track ends.
            musicDelay = 200 + mc.level.random.nextInt(400);
        }
    }

    @SubscribeEvent
    public static void onFogColor(ViewportEvent.ComputeFogColor event) {
        // Fog inside water, lava or other fluids is left alone.
        if (!inAbyss() || event.getCamera().getFluidInCamera() != FogType.NONE) return;
        float e = eclipseStrength((float) event.getPartialTick());
        // Fog fades from dim purple toward near black as the eclipse rises.
        event.setRed(Mth.lerp(e, 0.1f, 0.0f));
        event.setGreen(Mth.lerp(e, 0.04f, 0.0f));
        event.setBlue(Mth.lerp(e, 0.16f, 0.01f));
    }

    @SubscribeEvent
    public static void onFog(ViewportEvent.RenderFog event) {
        if (!inAbyss() || event.getCamera().getFluidInCamera() != FogType.NONE) return;
        float e = eclipseStrength((float) event.getPartialTick());
        // Far distance is capped at 140 and pulled toward 9 by the eclipse; with e = 0.5 it is
        // 74.5, and near is then lerp(0.5, 26.075, 1) = 13.5375.
        float far = Mth.lerp(e, Math.min(event.getFarPlaneDistance(), 140f), 9f);
        float near = Mth.lerp(e, far * 0.35f, 1f);
        event.setNearPlaneDistance(near);
        event.setFarPlaneDistance(far);
        // Forge applies changed fog distances only when this event is cancelled.
        event.setCanceled(true);
    }

    // ---- portal overlay ----

    @SubscribeEvent
    public static void onRenderGui(RenderGuiEvent.Pre event) {
        if (portalTicks <= 0) return;
        Minecraft mc = Minecraft.getInstance();
        GuiGraphics g = event.getGuiGraphics();
        float fraction = portalTicks / 80f;
        // Alpha reaches 0.75 * 255 = 191 at 80 ticks; at 40 ticks it is 95.
        int alpha = (int) (Mth.clamp(fraction * 0.75f, 0f, 0.75f) * 255f);
        int w = mc.getWindow().getGuiScaledWidth(), h = mc.getWindow().getGuiScaledHeight();
        // Vertical gradient from deep purple at the top to pale blue at the bottom, both with the
        // same alpha.
        g.fillGradient(0, 0, w, h, (alpha << 24) | 0x3A1260, (alpha << 24) | 0xB8C4E8);
    }
}
