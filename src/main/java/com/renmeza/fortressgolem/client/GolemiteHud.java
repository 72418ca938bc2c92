/*
 * Draws small timer bars and pips around the crosshair for golemite gear: a shield bar, four
 * gauntlet timers, a wings energy bar and four sword hit pips. update is the single entry point:
 * kind selects which static fields receive the value, and timer values become absolute end ticks
 * based on the level's current tick. render compares those end ticks with the interpolated current
 * tick, so each timer fills as it counts down and fades out over READY_FLASH ticks once it ends.
 * Each group is drawn only while its item is held or worn.
 */
package com.renmeza.fortressgolem.client;

import com.renmeza.fortressgolem.item.EclipseWingsItem;
import com.renmeza.fortressgolem.item.gauntlet.RunicGauntletsItem;
import com.renmeza.fortressgolem.registry.ModItems;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.world.entity.player.Player;
import net.minecraftforge.client.gui.overlay.ForgeGui;
import net.minecraftforge.client.gui.overlay.IGuiOverlay;

/**
 * Golemite gear HUD: a shield timer under the crosshair, the gauntlet ability
 * timers, the Eclipse Wings energy bar and a row of sword hit pips.
 */
public final class GolemiteHud {

    public static final String ID = "golemite_hud";
    public static final IGuiOverlay OVERLAY = GolemiteHud::render;

    private static final int JADE = 0xFF46B49A;
    private static final int JADE_LIGHT = 0xFF9FE8CF;
    /**
     * Track drawn under each fill; its alpha byte 0x60 leaves it partly transparent.
     */
    private static final int TRACK = 0x60101418;

    /** Ticks a ready flash lasts; also how long the sword pips stay lit after the combo resets. */
    private static final int READY_FLASH = 12;

    /**
     * End ticks start at 0, so before any update every timer counts as long finished and draws
     * nothing.
     */
    private static long shieldEnd;
    private static int shieldTotal = 1;
    private static int swordHits;
    private static long strikeEnd;
    private static long heavyEnd;
    private static long waveEnd;
    private static long colossusEnd;
    private static int colossusTotal = 1;
    private static int waveTotal = 1;
    private static int heavyTotal = 1;
    private static int strikeTotal = 1;
    private static long swordFlashEnd;

    /** Eclipse Wings energy bar state. */
    private static int wingsEnergy = 1;
    private static int wingsTotal = 1;
    /**
     * Starting far in the past means now - wingsFullAt is already at least READY_FLASH, so no
     * full-energy flash shows at startup.
     */
    private static long wingsFullAt = -100;

    /** Whether the client-side wing energy is sufficient to spend `cost`. */
    public static boolean wingsCanSpend(int cost) {
        // A full bar allows any cost, even one above wingsTotal; otherwise the stored energy must
        // cover the cost.
        return wingsEnergy >= wingsTotal || wingsEnergy >= cost;
    }

    private GolemiteHud() {
    }

    /**
     * `kind` 0 = shield, 2 = strike, 3 = heavy, 4 = wave, 5 = colossus,
     * 6 = wings energy, anything else = sword hit count.
     */
    public static void update(int kind, int value, int total) {
        Minecraft mc = Minecraft.m_91087_();
        // Without a level, nothing is stored, so updates that arrive before a level loads are
        // dropped.
        if (mc.f_91073_ == null) return;
        long now = mc.f_91073_.m_46467_();
        // Raising total to at least value keeps remaining / total at or below 1, so fill ratios
        // never go negative. For example, value 60 with total 40 is treated as total 60.
        total = Math.max(total, value);
        if (kind == 0) {
            shieldEnd = now + value;
            shieldTotal = Math.max(1, total);
        } else if (kind == 3) {
            heavyEnd = now + value;
            heavyTotal = Math.max(1, total);
        } else if (kind == 5) {
            colossusEnd = now + value;
            colossusTotal = Math.max(1, total);
        } else if (kind == 4) {
            waveEnd = now + value;
            waveTotal = Math.max(1, total);
        } else if (kind == 6) {
            // Records the moment energy becomes full only on the change from below full, so
            // repeated full updates do not restart the flash.
            if (value >= total && wingsEnergy < wingsTotal) wingsFullAt = now;
            wingsEnergy = value;
            wingsTotal = Math.max(1, total);
        } else if (kind == 2) {
            strikeEnd = now + value;
            strikeTotal = Math.max(1, total);
        } else {
            // When the hit count drops from positive to zero, all pips light for READY_FLASH
            // ticks.
            if (value == 0 && swordHits > 0) swordFlashEnd = now + READY_FLASH;
            swordHits = value;
        }
    }

    private static void render(ForgeGui gui, GuiGraphics g, float partialTick,
                               int width, int height) {
        Minecraft mc = Minecraft.m_91087_();
        Player player = mc.f_91074_;
        if (player == null || mc.f_91073_ == null || mc.f_91066_.f_92062_) return;

        int cx = width / 2;
        int cy = height / 2;
        double now = mc.f_91073_.m_46467_() + (double) partialTick;

        // The shield counts in either the main or the off hand.
        boolean heldShield = player.m_21205_().m_150930_(com.renmeza.fortressgolem.registry.ModItems.GOLEMITE_SHIELD.get())
                || player.m_21206_().m_150930_(com.renmeza.fortressgolem.registry.ModItems.GOLEMITE_SHIELD.get());
        if (heldShield) {
            float remaining = (float) (shieldEnd - now);
            if (remaining > 0f) {
                // Timer fills as it ticks down.
                float ratio = Math.max(0f, Math.min(1f, 1f - remaining / shieldTotal));
                int y = cy + 10;
                g.m_280509_(cx - 10, y, cx + 10, y + 2, TRACK);
                g.m_280509_(cx - 10, y, cx - 10 + Math.round(20f * ratio), y + 2, JADE);
            } else if (remaining > -READY_FLASH) {
                // Ready flash: fades out once the timer has run out.
                int alpha = (int) (255f * (1f + remaining / READY_FLASH));
                int y = cy + 10;
                g.m_280509_(cx - 10, y, cx + 10, y + 2, (alpha << 24) | 0x9FE8CF);
            }
        }

        // The gauntlet bars stack at fixed offsets below the crosshair: heavy at 7, strike at 10,
        // wave at 14 and colossus at 17. Strike uses the same row as the shield bar.
        if (com.renmeza.fortressgolem.item.gauntlet.RunicGauntletsItem.isHolding(player)) {
            // Heavy timer fills as it recharges.
            float remaining = (float) (heavyEnd - now);
            if (remaining > 0f) {
                float ratio = Math.max(0f, Math.min(1f, 1f - remaining / heavyTotal));
                int y = cy + 7;
                g.m_280509_(cx - 8, y, cx + 8, y + 1, TRACK);
                g.m_280509_(cx - 8, y, cx - 8 + Math.round(16f * ratio), y + 1, JADE);
            } else if (remaining > -READY_FLASH) {
                int alpha = (int) (255f * (1f + remaining / READY_FLASH));
                int y = cy + 7;
                g.m_280509_(cx - 8, y, cx + 8, y + 1, (alpha << 24) | 0x9FE8CF);
            }

            // Strike timer, the wider bar.
            float strikeRemaining = (float) (strikeEnd - now);
            if (strikeRemaining > 0f) {
                float ratio = Math.max(0f, Math.min(1f, 1f - strikeRemaining / strikeTotal));
                int y = cy + 10;
                g.m_280509_(cx - 12, y, cx + 12, y + 2, TRACK);
                g.m_280509_(cx - 12, y, cx - 12 + Math.round(24f * ratio), y + 2, 0xFFF0C040);
            } else if (strikeRemaining > -READY_FLASH) {
                int alpha = (int) (255f * (1f + strikeRemaining / READY_FLASH));
                int y = cy + 10;
                g.m_280509_(cx - 12, y, cx + 12, y + 2, (alpha << 24) | 0xFFF0A0);
            }

            // Wave timer.
            float waveRemaining = (float) (waveEnd - now);
            if (waveRemaining > 0f) {
                float ratio = Math.max(0f, Math.min(1f, 1f - waveRemaining / waveTotal));
                int y = cy + 14;
                g.m_280509_(cx - 8, y, cx + 8, y + 1, TRACK);
                g.m_280509_(cx - 8, y, cx - 8 + Math.round(16f * ratio), y + 1, 0xFF30D8C8);
            } else if (waveRemaining > -READY_FLASH) {
                int alpha = (int) (255f * (1f + waveRemaining / READY_FLASH));
                int y = cy + 14;
                g.m_280509_(cx - 8, y, cx + 8, y + 1, (alpha << 24) | 0xA0FFF4);
            }

            // Colossus timer.
            float colossusRemaining = (float) (colossusEnd - now);
            if (colossusRemaining > 0f) {
                float ratio = Math.max(0f, Math.min(1f, 1f - colossusRemaining / colossusTotal));
                int y = cy + 17;
                g.m_280509_(cx - 16, y, cx + 16, y + 2, TRACK);
                g.m_280509_(cx - 16, y, cx - 16 + Math.round(32f * ratio), y + 2, 0xFFFFF0C8);
            } else if (colossusRemaining > -READY_FLASH) {
                int alpha = (int) (255f * (1f + colossusRemaining / READY_FLASH));
                int y = cy + 17;
                g.m_280509_(cx - 16, y, cx + 16, y + 2, (alpha << 24) | 0xFFFFFF);
            }
        }

        // Eclipse Wings energy bar (purple), flashing when low. Hidden in creative and spectator.
        if (com.renmeza.fortressgolem.item.EclipseWingsItem.isWearing(player)
                && !player.m_7500_()
                && !player.m_5833_()) {
            // A 60-pixel bar centred on the crosshair.
            int wy = cy + 22;
            int x0 = cx - 30;
            if (wingsEnergy < wingsTotal) {
                float r = Math.max(0f, Math.min(1f, wingsEnergy / (float) wingsTotal));
                // Below a quarter of full energy, the colour alternates every four ticks.
                int col = (r < 0.25f && (int) now / 4 % 2 == 0) ? 0xFFE060A0 : 0xFFA060F0;
                g.m_280509_(x0, wy, x0 + 60, wy + 2, TRACK);
                g.m_280509_(x0, wy, x0 + Math.round(60f * r), wy + 2, col);
            } else {
                // When full, the bar is shown only during the flash after wingsFullAt and is
                // hidden afterwards.
                float post = (float) (now - wingsFullAt);
                if (post < READY_FLASH) {
                    int alpha = (int) (255f * (1f - post / READY_FLASH));
                    g.m_280509_(x0, wy, x0 + 60, wy + 2, (Math.max(0, alpha) << 24) | 0xE0C8FF);
                }
            }
        }

        if (player.m_21205_().m_150930_(com.renmeza.fortressgolem.registry.ModItems.GOLEMITE_SWORD.get())) {
            boolean flash = swordFlashEnd > now;
            if (swordHits > 0 || flash) {
                // The pips drop to row 14 when a shield is held, so they sit below the shield bar
                // at row 10.
                int y = cy + (heldShield ? 14 : 10);
                for (int i = 0; i < 4; i++) {
                    // Four 2-pixel pips on a 4-pixel pitch, spanning cx - 7 to cx + 6.
                    int px = cx - 7 + i * 4;
                    // During the flash, every pip lights regardless of the hit count.
                    int color = flash ? JADE_LIGHT
                            : (i < swordHits ? JADE : TRACK);
                    g.m_280509_(px, y, px + 2, y + 2, color);
                }
            }
        }
    }
}
