/*
 * Runs the client side of the grab escape from static state driven by two event handlers. start
 * arms it with a length, the tick offsets where windows open and the window width. onTick counts
 * client ticks and sends one GrabPress per key press, while state applies the server's hit count
 * and can end the run. onRender draws the ring and pips while active, and draws a result line
 * afterwards.
 */
package com.renmeza.fortressgolem.client.devourer;

import com.renmeza.fortressgolem.network.DevourerPackets;
import com.renmeza.fortressgolem.network.ModNetwork;

import net.minecraft.ChatFormatting;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.network.chat.Component;
import net.minecraft.util.Mth;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.RenderGuiEvent;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

/**
 * The Devourer's grab escape: a ring closes around the crosshair and the
 * player must press jump (the prompt shows their keybind) while the window
 * is open, once per window. Presses are sent to the server, which reports
 * the hit count back.
 */
@Mod.EventBusSubscriber(modid = "fortressgolem", value = Dist.CLIENT)
public final class GrabPrompt {

    private GrabPrompt() {}

    private static boolean active;
    private static int tick;
    private static int length;
    /**
     * Tick offsets at which each window opens; its length is the number of hits needed to escape.
     */
    private static int[] windows = new int[0];
    private static int window;
    private static int hits;
    private static boolean jumpWasDown;
    private static int resultTicks;

    public static void start(int len, int[] wins, int win) {
        active = true;
        tick = 0;
        length = len;
        windows = wins;
        window = win;
        hits = 0;
        resultTicks = 0;
    }

    public static void state(int h, boolean done) {
        hits = h;
        if (done) {
            active = false;
            resultTicks = 40; // keep the escape / failure text on screen
        }
    }

    @SubscribeEvent
    public static void onTick(TickEvent.ClientTickEvent event) {
        if (event.phase != TickEvent.Phase.END) return;
        // Counts down even when inactive, so the result text expires on its own.
        if (resultTicks > 0) resultTicks--;
        if (!active) return;

        Minecraft mc = Minecraft.m_91087_();
        // tick increments before the test, so with length 100 the run ends on the 121st tick. A
        // timeout leaves resultTicks at 0, so no result line appears.
        if (mc.f_91074_ == null || ++tick > length + 20) {
            active = false; // no player or timed out
            return;
        }
        boolean down = mc.f_91066_.f_92089_.m_90857_();
        // Edge detection: only the tick where the f_92089_ reading turns true sends a GrabPress,
        // so holding the key sends one. The client does not check the window; that is left to the
        // server.
        if (down && !jumpWasDown) {
            ModNetwork.CHANNEL.sendToServer(new DevourerPackets.GrabPress());
        }
        jumpWasDown = down;
    }

    @SubscribeEvent
    public static void onRender(RenderGuiEvent.Post event) {
        Minecraft mc = Minecraft.m_91087_();
        if (!active && resultTicks <= 0) return;
        GuiGraphics g = event.getGuiGraphics();
        int w = mc.m_91268_().m_85445_();
        int h = mc.m_91268_().m_85446_();
        int cx = w / 2;
        int cy = h / 2 + 40;

        if (!active) {
            // An empty windows array counts as escaped, since zero hits already meets it.
            boolean won = hits >= windows.length;
            g.m_280653_(mc.f_91062_,
                    Component.m_237115_(won ? "hud.fortressgolem.grab.escaped" : "hud.fortressgolem.grab.failed")
                            .m_130944_(won ? ChatFormatting.AQUA : ChatFormatting.RED, ChatFormatting.BOLD),
                    cx, cy, 0xFFFFFF);
            return;
        }

        float t = tick + event.getPartialTick();
        // Slight darken behind the prompt.
        g.m_280509_(0, 0, w, h, 0x40100018);

        // Pip row: one dot per window, filled as hits land.
        for (int i = 0; i < windows.length; i++) {
            // Pips sit 26 apart starting one step left of cx, so three windows land at cx-26, cx
            // and cx+26.
            int px = cx + (i - 1) * 26;
            int done = i < hits ? 0xFF6EEBFF : 0xFF3A2A50;
            g.m_280509_(px - 8, cy + 22, px + 8, cy + 26, done);
        }

        // The next unresolved ring (the nearest window not yet past).
        int next = -1;
        // Picks the first unhit window whose end, windows[i] + window, is still ahead. With
        // windows {40, 80, 120}, window 10, hits 1 and t 85, it picks index 1.
        for (int i = 0; i < windows.length; i++) {
            if (t <= windows[i] + window && i >= hits) { next = i; break; }
        }
        if (next < 0) return;
        float until = windows[next] - t;       // ticks until the window opens
        boolean open = until <= 0 && until >= -window;

        // A closed ring's radius is 12 + 1.6 per tick of until, clamped to 12..48: 20 ticks out
        // gives 44. In the example above until is -5, so the window is open and the ring sits at
        // 12.
        int r = open ? 12 : (int) Mth.m_14036_(12 + until * 1.6F, 12, 48);
        int ring = open ? 0xFFFFE04A : 0xFFB57BFF;
        // Four-sided ring (Minecraft has no circle primitive).
        g.m_280509_(cx - r, cy - r, cx + r, cy - r + 2, ring);
        g.m_280509_(cx - r, cy + r - 2, cx + r, cy + r, ring);
        g.m_280509_(cx - r, cy - r, cx - r + 2, cy + r, ring);
        g.m_280509_(cx + r - 2, cy - r, cx + r, cy + r, ring);

        Component key = mc.f_91066_.f_92089_.m_90863_();
        g.m_280653_(mc.f_91062_, key, cx, cy - 4, open ? 0xFFFFE04A : 0xFFFFFFFF);
        g.m_280653_(mc.f_91062_,
                Component.m_237115_("hud.fortressgolem.grab.prompt").m_130940_(ChatFormatting.BOLD),
                cx, cy - 34, open ? 0xFFFFE04A : 0xFFD2E0FF);
    }
}
