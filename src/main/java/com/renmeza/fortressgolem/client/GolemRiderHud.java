/*
 * Draws a rider panel with the golem's tier name, health counter and health bar, a stomp charge
 * bar, an optional storm bar and one row per known ability, and cancels the vanilla mount-health
 * overlay while the local player controls a FortressGolemEntity. The setters receive remaining and
 * total ticks, turn the remaining count into an absolute ready tick based on the level's current
 * tick, and store it in static fields. render later subtracts the interpolated current tick from
 * that ready tick to get each bar's fill. All cooldown state is static and shared, so it stays as
 * set until the next setter call, even across golems.
 */
package com.renmeza.fortressgolem.client;

import com.renmeza.fortressgolem.entity.FortressGolemEntity;
import com.renmeza.fortressgolem.entity.GolemAbility;
import com.renmeza.fortressgolem.entity.GolemTier;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.network.chat.Component;
import net.minecraft.util.Mth;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.RenderGuiOverlayEvent;
import net.minecraftforge.client.gui.overlay.ForgeGui;
import net.minecraftforge.client.gui.overlay.IGuiOverlay;
import net.minecraftforge.client.gui.overlay.VanillaGuiOverlay;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

import org.jetbrains.annotations.Nullable;

/**
 * Panel shown beside the hotbar while riding a Fortress Golem.
 * Vanilla's mount-health hearts are hidden and replaced with this panel's
 * health bar - each tier gets its own colour.
 */
@Mod.EventBusSubscriber(modid = "fortressgolem", value = Dist.CLIENT)
public final class GolemRiderHud {

    /**
     * ID and OVERLAY are public so the overlay can be registered from outside this class; OVERLAY
     * just forwards to render.
     */
    public static final String ID = "golem_rider";
    public static final IGuiOverlay OVERLAY = GolemRiderHud::render;

    private static final int WIDTH = 110;
    private static final int HEIGHT = 28;
    /**
     * Height added per extra row: the storm bar and each known ability bar each add seven pixels
     * to the panel.
     */
    private static final int STORM_ROW = 7;

    private static final int BACKGROUND = 0xB0101418;
    private static final int BORDER = 0xFF3A6E6A;
    private static final int BAR_BACK = 0xFF2A2A2A;

    private GolemRiderHud() {
    }

    /** Remaining and total tick-values for the stomp cooldown bar. */
    private static long stompReadyAt;
    /**
     * Totals start at 1 and the setters clamp them to at least 1, so render's divisions by them
     * never divide by zero.
     */
    private static int stompTotal = 1;

    /**
     * Stores the absolute tick at which stomp is ready. With no level loaded the base is 0, so the
     * stored value is just remainingTicks. For example, at tick 1000 with remaining 40 and total
     * 100, stompReadyAt is 1040, and at tick 1020 the bar is 1 - 20/100 = 0.8 full.
     */
    public static void setStompCooldown(int remainingTicks, int totalTicks) {
        Minecraft mc = Minecraft.m_91087_();
        long now = mc.f_91073_ != null ? mc.f_91073_.m_46467_() : 0L;
        stompReadyAt = now + remainingTicks;
        stompTotal = Math.max(1, totalTicks);
    }

    // Per-ability cooldown bars: Pillar, Roar, Echo, Awaken, Lunar.
    private static final long[] ABILITY_READY_AT = new long[com.renmeza.fortressgolem.entity.GolemAbility.values().length];
    /**
     * Both arrays are indexed by GolemAbility ordinal and sized for every constant, not only those
     * in SHOWN.
     */
    private static final int[] ABILITY_TOTAL = new int[com.renmeza.fortressgolem.entity.GolemAbility.values().length];

    /**
     * SHOWN, SYMBOLS and COLORS are parallel arrays: entry si of each belongs to the same ability,
     * so their orders must change together.
     */
    private static final com.renmeza.fortressgolem.entity.GolemAbility[] SHOWN = {
            com.renmeza.fortressgolem.entity.GolemAbility.PILLAR,
            com.renmeza.fortressgolem.entity.GolemAbility.ROAR,
            com.renmeza.fortressgolem.entity.GolemAbility.ECHO,
            com.renmeza.fortressgolem.entity.GolemAbility.AWAKEN,
            com.renmeza.fortressgolem.entity.GolemAbility.LUNAR,
    };
    private static final String[] SYMBOLS = { "\u25b2", "\u266a", "\u263e", "\u2726", "\u263d" };
    private static final int[] COLORS = { 0xFF6EEBFF, 0xFFFF7A3C, 0xFFB57BFF, 0xFFFFD34D, 0xFFD2E0FF };

    /**
     * ability is a GolemAbility ordinal; an out-of-range index is ignored without storing
     * anything.
     */
    public static void setAbilityCooldown(int ability, int remainingTicks, int totalTicks) {
        Minecraft mc = Minecraft.m_91087_();
        if (ability < 0 || ability >= ABILITY_READY_AT.length) return;
        ABILITY_READY_AT[ability] = (mc.f_91073_ != null ? mc.f_91073_.m_46467_() : 0L) + remainingTicks;
        ABILITY_TOTAL[ability] = Math.max(1, totalTicks);
    }

    /** Storm charge / activity bar state. */
    private static long stormReadyAt;
    private static int stormCooldownTotal = 1;
    private static int stormActiveTotal = 1;

    /**
     * Keeps separate totals for the two phases, because render scales the storm bar by
     * stormCooldownTotal while charging and by stormActiveTotal while the golem reports storm
     * ticks.
     */
    public static void setStormCooldown(int remainingTicks, int cooldownTicks, int activeTicks) {
        Minecraft mc = Minecraft.m_91087_();
        long now = mc.f_91073_ != null ? mc.f_91073_.m_46467_() : 0L;
        stormReadyAt = now + remainingTicks;
        stormCooldownTotal = Math.max(1, cooldownTicks);
        stormActiveTotal = Math.max(1, activeTicks);
    }

    @Nullable
    private static FortressGolemEntity riddenGolem() {
        Minecraft mc = Minecraft.m_91087_();
        // Returns the golem only when the player's vehicle is a golem whose m_6688_ is that same
        // player, so a passenger who is not the controller sees neither the panel nor hidden
        // hearts.
        if (mc.f_91074_ != null
                && mc.f_91074_.m_20202_() instanceof FortressGolemEntity golem
                && golem.m_6688_() == mc.f_91074_) {
            return golem;
        }
        return null;
    }

    @SubscribeEvent
    public static void hideMountHearts(RenderGuiOverlayEvent.Pre event) {
        // Only MOUNT_HEALTH is cancelled, and only while riddenGolem finds a golem, so other
        // mounts keep their vanilla hearts.
        if (event.getOverlay().id().equals(VanillaGuiOverlay.MOUNT_HEALTH.id())
                && riddenGolem() != null) {
            event.setCanceled(true);
        }
    }

    private static void render(ForgeGui gui, GuiGraphics g, float partialTick,
                               int screenWidth, int screenHeight) {
        Minecraft mc = Minecraft.m_91087_();
        FortressGolemEntity golem = riddenGolem();
        // Returns early with no controlled golem, when the options flag f_92062_ is set, or with
        // no level, since the bars below read the level tick.
        if (golem == null || mc.f_91066_.f_92062_ || mc.f_91073_ == null) {
            return;
        }
        Font font = mc.f_91062_;

        // Right of the hotbar; moved above it when the screen is too narrow.
        boolean fortress = golem.knowsLightning();
        int ability = 0;
        for (var a : SHOWN) if (golem.knowsAbility(a)) ability++;
        // For example, lightning plus two known abilities gives 28 + 7 + 2 * 7 = 49 pixels.
        int height = HEIGHT + (fortress ? STORM_ROW : 0) + ability * STORM_ROW;
        int y = screenHeight - height - 1;
        // The default x is 99 pixels right of centre: half the hotbar width (91) plus an 8-pixel
        // gap. If the panel would come within 2 pixels of the right edge, it is centred instead
        // (half of 110 is 55) and lifted above the hotbar.
        int x = screenWidth / 2 + 91 + 8;
        if (x + WIDTH > screenWidth - 2) {
            x = screenWidth / 2 - 55;
            y = screenHeight - 39 - 30 - height;
        }

        // The border is drawn one pixel larger on every side and the background is drawn over it,
        // leaving a one-pixel frame.
        g.m_280509_(x - 1, y - 1, x + WIDTH + 1, y + height + 1, BORDER);
        g.m_280509_(x, y, x + WIDTH, y + height, BACKGROUND);

        GolemTier tier = golem.getTier();
        g.m_280614_(font, tier.displayName(), x + 4, y + 3, tierColor(tier), true);

        int cur = Mth.m_14167_(golem.m_21223_());
        int max = Mth.m_14167_(golem.m_21233_());
        Component counter = Component.m_237113_(cur + "/" + max);
        // Right-aligns the counter by subtracting its rendered width from the inner right edge.
        g.m_280614_(font, counter, x + WIDTH - 4 - font.m_92852_(counter), y + 3, 0xFFFFFF, true);

        // Clamped to 0..1 so a current value above max still yields a full bar.
        float ratio = Mth.m_14036_(golem.m_21223_() / golem.m_21233_(), 0f, 1f);
        bar(g, x + 4, y + 14, WIDTH - 8, 4, ratio, healthColor(ratio));

        // Stomp charge bar. Ready state pulses instead of going static.
        float remaining = (float) (stompReadyAt - (mc.f_91073_.m_46467_() + (double) partialTick));
        // Once remaining reaches zero the bar is full and its colour pulses, with each channel
        // scaled between 0.5 and 1.0 by the sine.
        float stompRatio = remaining <= 0 ? 1f
                : Mth.m_14036_(1f - (remaining / stompTotal), 0f, 1f);
        int stompColor;
        if (stompRatio >= 1f) {
            float pulse = 0.75f + 0.25f * Mth.m_14031_((mc.f_91073_.m_46467_() + partialTick) * 0.25f);
            int red = (int) (0x40 * pulse);
            int green = (int) (0xF0 * pulse);
            stompColor = 0xFF000000 | (red << 16) | (green << 8) | (int) (0xE0 * pulse);
        } else {
            stompColor = 0xFFE08A2E;
        }
        bar(g, x + 4, y + 21, WIDTH - 8, 3, stompRatio, stompColor);

        if (fortress) {
            double nowS = mc.f_91073_.m_46467_() + (double) partialTick;
            int stormTicks = golem.getStormTicks();
            float sr; int sc;
            // While storm ticks are positive, the bar drains from full as stormTicks counts down,
            // with partialTick smoothing between ticks; the colour switches every three ticks.
            if (stormTicks > 0) {
                sr = Mth.m_14036_((stormTicks - partialTick) / stormActiveTotal, 0f, 1f);
                // alternate yellow / blue while the storm is active
                sc = ((int) (nowS / 3) % 2 == 0) ? 0xFFFFC850 : 0xFF6EEBFF;
            } else {
                // With no active storm, this uses the same charging logic as the stomp bar,
                // measured against stormReadyAt and the cooldown total.
                float rem = (float) (stormReadyAt - nowS);
                sr = rem <= 0 ? 1f : Mth.m_14036_(1f - rem / stormCooldownTotal, 0f, 1f);
                if (sr >= 1f) {
                    float p = 0.75f + 0.25f * Mth.m_14031_((float) (nowS * 0.25f));
                    sc = 0xFF000000 | ((int) (0xC0 * p) << 16) | ((int) (0x70 * p) << 8) | (int) (0xFF * p);
                } else sc = 0xFF7E14C0;
            }
            g.m_280056_(font, "\u26a1", x + 3, y + 27, 0xFFFFC850, false);
            bar(g, x + 12, y + 28, WIDTH - 16, 3, sr, sc);
        }

        // Learned-ability cooldown bars; symbol coloured to match, bar greyed
        // while cooling and in the ability's colour when ready.
        int nx = y + 28 + (fortress ? STORM_ROW : 0);
        // Rows follow SHOWN order, and unknown abilities are skipped without leaving a gap.
        double nowA = mc.f_91073_.m_46467_() + (double) partialTick;
        for (int si = 0; si < SHOWN.length; si++) {
            var a = SHOWN[si];
            if (!golem.knowsAbility(a)) continue;
            // Cooldown state is looked up by ordinal, while the symbol and colour are looked up by
            // position si in SHOWN.
            float rem = (float) (ABILITY_READY_AT[a.ordinal()] - nowA);
            float ar = rem <= 0 ? 1f : Mth.m_14036_(1f - rem / ABILITY_TOTAL[a.ordinal()], 0f, 1f);
            int ac;
            if (ar >= 1f) {
                ac = COLORS[si];
            } else ac = 0xFF5A5A70;
            g.m_280056_(font, SYMBOLS[si], x + 3, nx - 1, COLORS[si], false);
            bar(g, x + 12, nx, WIDTH - 16, 3, ar, ac);
            nx += STORM_ROW;
        }
    }

    /**
     * Draws the full-width track, then the filled part over it. Math.round means a ratio of 0.5 on
     * width 102 fills 51 pixels, and a fill that rounds to 0 draws nothing.
     */
    private static void bar(GuiGraphics g, int x, int y, int width, int height,
                            float ratio, int color) {
        g.m_280509_(x, y, x + width, y + height, BAR_BACK);
        int filled = Math.round(width * ratio);
        if (filled > 0) {
            g.m_280509_(x, y, x + filled, y + height, color);
        }
    }

    /**
     * Red stays at its full 0xE0 up to ratio 0.5 and falls to 0 at 1, while green rises to its
     * full 0xD0 at 0.5. At 0.25, red is 0xE0 and green is 0.5 * 0xD0 = 0x68; blue is fixed.
     */
    private static int healthColor(float ratio) {
        int red = (int) (Mth.m_14036_(2f - ratio * 2f, 0f, 1f) * 0xE0);
        int green = (int) (Mth.m_14036_(ratio * 2f, 0f, 1f) * 0xD0);
        return 0xFF000000 | red << 16 | green << 8 | 0x30;
    }

    private static int tierColor(GolemTier tier) {
        // The switch expression has no default branch, so adding a GolemTier constant fails
        // compilation until it is given a colour here.
        return switch (tier) {
            case STONE -> 0x00B8B8B0;
            case IRON -> 0x00EDEDED;
            case DIAMOND -> 0x005CE1E6;
            case NETHERITE -> 0x00C79BD0;
            case STARBORN -> 0x00D2E0FF;
        };
    }
}
