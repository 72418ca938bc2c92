/*
 * Draws a full-window tinted overlay that fades out over a given number of ticks after start is
 * called. start sets the two shared static counters, the tick handler counts remaining down once
 * per tick in the END phase while f_91080_ is null, and the render handler turns what is left into
 * alpha.
 */
package com.renmeza.fortressgolem.client;

import net.minecraft.client.Minecraft;
import net.minecraft.util.Mth;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.RenderGuiEvent;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

/** Fade a partir de um ecrã escuro, puramente cliente; só avança sem nenhum ecrã aberto. */
@Mod.EventBusSubscriber(modid = "fortressgolem", value = Dist.CLIENT)
public final class ClientScreenFade {

    private static int total;
    private static int remaining;

    private ClientScreenFade() {}

    public static void start(int ticks) {
        // Clamping to at least 1 keeps the divide in onRenderGui away from zero; start(0) still
        // gives a one-tick fade.
        ClientScreenFade.total = Math.max(1, ticks);
        ClientScreenFade.remaining = ClientScreenFade.total;
    }

    @SubscribeEvent
    public static void onClientTick(TickEvent.ClientTickEvent event) {
        if (event.phase == TickEvent.Phase.END && remaining > 0 && Minecraft.m_91087_().f_91080_ == null) {
            remaining--;
        }
    }

    @SubscribeEvent
    public static void onRenderGui(RenderGuiEvent.Post event) {
        if (remaining <= 0) return;
        // Dividing by 75% of total holds full opacity for the first quarter, e.g. with total 40, t
        // stays at or above 1 until remaining reaches 30, then drops toward 0, smoothed between
        // ticks by the partial tick.
        float t = (remaining - event.getPartialTick()) / (total * 0.75f);
        int alpha = (int) (Mth.m_14036_(t, 0f, 1f) * 255);
        if (alpha <= 0) return;
        int w = event.getWindow().m_85445_();
        int h = event.getWindow().m_85446_();
        // Alpha goes in the top byte of the ARGB colour, and the constant's low 24 bits give the
        // tint.
        event.getGuiGraphics().m_280509_(0, 0, w, h, (alpha << 24) | 0x00A0612);
    }
}
