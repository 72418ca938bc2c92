package com.renmeza.fortressgolem.client.cinematic;

import com.renmeza.fortressgolem.network.CinematicPackets;

import java.util.Locale;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.network.chat.Component;
import net.minecraft.util.FormattedCharSequence;
import net.minecraft.util.Mth;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.RenderGuiEvent;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

/**
 * A large letter-spaced title with an underline and a subtitle. Shown on its
 * own when a title packet arrives, and drawn by ClientCinematic for a
 * script's title.
 */
@Mod.EventBusSubscriber(modid = "fortressgolem", value = {Dist.CLIENT})
public final class TitleCard {
    /** Largest scale of the title text. */
    private static final float SCALE = 3.2f;
    /** Space kept free at each side of the screen. */
    private static final int MARGIN = 24;

    private static String nameKey;
    private static String subtitleKey;
    private static int color;
    private static int total;
    private static int tick = -1;

    private TitleCard() {}

    /** Starts showing the packet's title, for at least 20 ticks. */
    public static void show(CinematicPackets.Title packet) {
        nameKey = packet.nameKey();
        subtitleKey = packet.subtitleKey();
        color = packet.color();
        total = Math.max(20, packet.ticks());
        tick = 0;
    }

    @SubscribeEvent
    public static void onClientTick(TickEvent.ClientTickEvent event) {
        if (event.phase != TickEvent.Phase.END || tick < 0 || Minecraft.m_91087_().m_91104_()) {
            return;
        }
        if (++tick > total) {
            tick = -1;
        }
    }

    @SubscribeEvent
    public static void onRenderGui(RenderGuiEvent.Post event) {
        // Not drawn while a cinematic runs; the cinematic draws its own title.
        if (tick < 0 || ClientCinematic.isActive()) {
            return;
        }
        int w = event.getWindow().m_85445_();
        int h = event.getWindow().m_85446_();
        draw(event.getGuiGraphics(), Minecraft.m_91087_().f_91062_, w, h,
                tick + event.getPartialTick(), total, nameKey, subtitleKey, color, 0.42f);
    }

    /**
     * Draws the card at time {@code t}.
     *
     * @param height  vertical position, as a share of the screen height
     * @param t       in ticks
     * @param span    how long it runs, in ticks
     */
    public static void draw(GuiGraphics g, Font font, int w, int h, float t, float span,
                             String nameKey, String subtitleKey, int color, float height) {
        float alpha = Math.min(Mth.m_14036_(t / 8, 0, 1), Mth.m_14036_((span - t) / 8, 0, 1));
        if (alpha < 0.03f) {
            return;
        }
        String name = Component.m_237115_(nameKey).getString().toUpperCase(Locale.ROOT);
        // Letter spacing widens over the card's span.
        float spacing = 0.6f + 1.4f * (t / span);
        float width = spacedWidth(font, name, spacing);
        // Shrink so the name fits at its widest spacing.
        float fit = (w - 2 * MARGIN) / Math.max(1, spacedWidth(font, name, 2f));
        // The scale eases down slightly over the first 20 ticks.
        float scale = Math.min(SCALE - 0.25f * easeOut(Mth.m_14036_(t / 20, 0, 1)), fit);
        float y = h * height;

        g.m_280168_().m_85836_();
        g.m_280168_().m_252880_(w / 2f, y, 0);
        g.m_280168_().m_85841_(scale, scale, 1);
        // A coloured offset shadow first, then the letters.
        drawSpaced(g, font, name, -width / 2 + 0.5f, -4.5f, spacing, argb(alpha * 0.55f, color));
        drawSpaced(g, font, name, -width / 2, -5, spacing, argb(alpha, 0xF4EEFF));
        g.m_280168_().m_85849_();

        // The underlines grow out from the centre.
        int lineW = Math.round(Math.min(width * scale / 2 + 18, w / 2f - 8)
                * easeOut(Mth.m_14036_(t / 16, 0, 1)));
        int ly = Math.round(y + 7 * scale / 2 + 6);
        g.m_280509_(w / 2 - lineW, ly, w / 2 + lineW, ly + 1, argb(alpha, color));
        g.m_280509_(w / 2 - lineW / 3, ly + 2, w / 2 + lineW / 3, ly + 3, argb(alpha * 0.5f, color));

        float subAlpha = alpha * Mth.m_14036_((t - 6) / 8, 0, 1);
        if (subAlpha > 0.03f) {
            Component sub = Component.m_237115_(subtitleKey);
            int line = 0;
            for (FormattedCharSequence row : font.m_92923_(sub, w - 2 * MARGIN)) {
                g.m_280364_(font, row, w / 2, ly + 8 + line * 11, argb(subAlpha, 0xBFB6CC));
                line++;
            }
        }
    }

    private static void drawSpaced(GuiGraphics g, Font font, String text, float x, float y, float spacing, int color) {
        for (int i = 0; i < text.length(); i++) {
            String ch = String.valueOf(text.charAt(i));
            g.m_280168_().m_85836_();
            g.m_280168_().m_252880_(x, y, 0);
            g.m_280056_(font, ch, 0, 0, color, false);
            g.m_280168_().m_85849_();
            x += font.m_92895_(ch) + spacing;
        }
    }

    private static float spacedWidth(Font font, String text, float spacing) {
        return font.m_92895_(text) + spacing * Math.max(0, text.length() - 1);
    }

    private static int argb(float alpha, int rgb) {
        int a = Mth.m_14045_(Math.round(alpha * 255), 4, 255);
        return (a << 24) | (rgb & 0xFFFFFF);
    }

    private static float easeOut(float t) {
        return 1 - (1 - t) * (1 - t);
    }
}
