/*
 * Draws the fracture bar and status line for a nearby VoidDevourerEntity. OVERLAY hands off to
 * render. render finds a devourer through nearest() and skips IDLE and DYING ones. It then reads
 * getFracture, getState, getWave and hasArmor to choose what to draw.
 */
package com.renmeza.fortressgolem.client.devourer;

import com.renmeza.fortressgolem.client.cinematic.ClientCinematic;
import com.renmeza.fortressgolem.entity.devourer.VoidDevourerEntity;

import net.minecraft.ChatFormatting;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.network.chat.Component;
import net.minecraft.util.Mth;
import net.minecraft.world.entity.LivingEntity;
import net.minecraftforge.client.gui.overlay.IGuiOverlay;

import org.jetbrains.annotations.Nullable;

import java.util.Comparator;

/** Void Devourer boss bar — see {@link VoidDevourerEntity#getFracture()}. */
public final class DevourerHud {

    private DevourerHud() {}

    public static final String ID = "devourer_hud";

    private static final double RANGE = 64.0D;

    @Nullable
    public static VoidDevourerEntity nearest() {
        // Returns null when f_91073_ or f_91074_ is unset. Otherwise it returns the closest living
        // match the m_6443_ query lists, searched within RANGE of the player's m_20191_ box.
        Minecraft mc = Minecraft.m_91087_();
        if (mc.f_91073_ == null || mc.f_91074_ == null) return null;
        return mc.f_91073_.m_6443_(VoidDevourerEntity.class,
                mc.f_91074_.m_20191_().m_82400_(RANGE), LivingEntity::m_6084_)
                .stream().min(Comparator.comparingDouble(e -> e.m_20280_(mc.f_91074_))).orElse(null);
    }

    public static final IGuiOverlay OVERLAY = (gui, g, partialTick, width, height) -> render(g, width);

    private static void render(GuiGraphics g, int width) {
        Minecraft mc = Minecraft.m_91087_();
        // Nothing is drawn while the f_92062_ option is set or a cinematic is playing.
        if (mc.f_91066_.f_92062_ || ClientCinematic.isActive()) return;
        VoidDevourerEntity d = nearest();
        if (d == null || d.getState() == VoidDevourerEntity.State.IDLE
                || d.getState() == VoidDevourerEntity.State.DYING) return;

        int y = 34;
        int w = 182;
        // Centers the 182-wide bar: on a 400-wide screen x is 200 - 91 = 109.
        int x = width / 2 - w / 2;
        float fraction = Mth.m_14036_(d.getFracture(), 0.0F, 1.0F);

        // Frame + fracture fill; pulses once the fracture is full.
        g.m_280509_(x, y, x + w, y + 2, 0xAA1A0A28);
        // The fraction was clamped to 0..1 first, so 0.5 gives a 91-pixel fill and zero skips the
        // fill entirely.
        int fill = Math.round(w * fraction);
        if (fill > 0) {
            // Below a full bar the factor stays 1. At full it is 0.75 plus a quarter of m_14031_
            // of half the m_46467_ time.
            float pulse = fraction >= 1.0F
                    ? 0.75F + 0.25F * Mth.m_14031_((mc.f_91073_.m_46467_() + 0L) * 0.5F) : 1.0F;
            int r = (int) (255 * pulse);
            int gr = (int) (200 * pulse);
            // Pulse scales red and green while blue stays 0x50; at pulse 1 the colour is
            // 0xFFFFC850.
            g.m_280509_(x, y, x + fill, y + 2, 0xFF000000 | (r << 16) | (gr << 8) | 0x50);
        }

        // Status line below the bar: wave counter or armor notice.
        if (d.getState() == VoidDevourerEntity.State.WAVE) {
            Component text = Component.m_237110_("hud.fortressgolem.devourer.wave",
                    d.getWave(), VoidDevourerEntity.totalWaves())
                    .m_130940_(ChatFormatting.LIGHT_PURPLE);
            g.m_280653_(mc.f_91062_, text, width / 2, y + 5, 0xFFFFFF);
        } else if (d.hasArmor()) {
            g.m_280653_(mc.f_91062_,
                    Component.m_237115_("hud.fortressgolem.devourer.armor").m_130940_(ChatFormatting.GRAY),
                    width / 2, y + 5, 0xFFFFFF);
        }
    }
}
