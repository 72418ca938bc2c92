/*
 * Client screen that shows a wing stand's state from an Open packet and turns button clicks into
 * Action packets for the server. init lays out a row of style buttons and one upgrade button per
 * stat, enabling each from the current style, the stat's level and the player's inventory. render
 * draws the panel, level pips, hover descriptions and next-tier costs on the same row layout
 * through rowY. Besides data, the only state is the panel origin, so show can swap in new data and
 * rebuild the widgets while the screen is open.
 */
package com.renmeza.fortressgolem.client;

import com.renmeza.fortressgolem.item.WingUpgrades;
import com.renmeza.fortressgolem.network.ModNetwork;
import com.renmeza.fortressgolem.network.WingStandPackets;
import com.renmeza.fortressgolem.registry.ModItems;

import java.util.List;

import net.minecraft.ChatFormatting;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.Style;
import net.minecraft.network.chat.TextColor;
import net.minecraft.world.item.ItemStack;

/** Wing stand UI: a row of wing style buttons plus one upgrade row per stat that
 *  shows the next tier's ingredient costs. */
public class WingStandScreen extends Screen {

    /**
     * PANEL_W is the preferred width, shrunk by panelWidth on narrow windows; ROW_H is the stride
     * between stat rows, and render leaves the last 2 pixels of each row unfilled as a gap; NAME_W
     * is the column for the stat name and pips, after which the cost list starts.
     */
    private static final int PANEL_W = 320, PANEL_H = 172, ROW_H = 22, NAME_W = 96, UPGRADE_W = 58;

    /**
     * Replaced by show and read by both init and render, so levels() must hold one entry per Stat,
     * in the order of Stat.values().
     */
    private WingStandPackets.Open data;
    /**
     * Panel origin, set in init and reused by render and rowY, so render depends on init having
     * run for the current window size.
     */
    private int left, top;

    public WingStandScreen(WingStandPackets.Open data) {
        super(Component.translatable("gui.fortressgolem.wing_stand.title"));
        this.data = data;
    }

    /** Reuses an already open screen: new data rebuilds the buttons. */
    public static void show(WingStandPackets.Open data) {
        Minecraft mc = Minecraft.getInstance();
        // rebuildWidgets reruns init, so the active flags on the buttons follow the new style and
        // levels instead of the old ones.
        if (mc.screen instanceof WingStandScreen wse) {
            wse.data = data;
            wse.rebuildWidgets();
        } else {
            mc.setScreen(new WingStandScreen(data));
        }
    }

    /**
     * Keeps an 8 pixel margin on each side, e.g. a 300 wide window gives 284 instead of 320.
     */
    private int panelWidth() { return Math.min(PANEL_W, width - 16); }

    @Override
    protected void init() {
        int panelW = panelWidth();
        left = (width - panelW) / 2;
        // Clamped to 6 so the title stays on screen when the window is shorter than PANEL_H.
        top = Math.max(6, (height - PANEL_H) / 2);

        // wing style row
        int n = WingUpgrades.STYLES.length;
        // Splits the width evenly with 2 pixel gaps, e.g. panelW 320 and 4 styles gives (320 - 6)
        // / 4 = 78 per button, with any remainder left at the right.
        int bw = (panelW - (n - 1) * 2) / n;
        for (int i = 0; i < n; i++) {
            // Copy of the loop index so the click lambda captures a fixed value.
            int style = i;
            Component label = Component.translatable("gui.fortressgolem.wing_stand.style." + WingUpgrades.STYLES[i])
                    .withStyle(Style.EMPTY.withColor(TextColor.fromRgb(WingUpgrades.STYLE_COLORS[i])));
            // Action 0 carries the style index.
            Button b = Button.builder(label, btn -> send(0, style))
                    .bounds(left + i * (bw + 2), top + 24, bw, 16).build();
            // The currently selected style cannot be clicked again.
            b.active = i != data.style();
            addRenderableWidget(b);
        }

        // one Upgrade button per rune row
        WingUpgrades.Stat[] stats = WingUpgrades.Stat.values();
        for (int i = 0; i < stats.length; i++) {
            int index = i;
            int level = data.levels()[i];
            // Level 3 is the top tier; a maxed row shows the max label and never asks for a tier 4
            // cost.
            boolean maxed = level >= 3;
            Button b = Button.builder(
                    Component.translatable(maxed ? "gui.fortressgolem.wing_stand.max"
                            : "gui.fortressgolem.wing_stand.upgrade"),
                    btn -> send(1, index))
                    .bounds(left + panelW - UPGRADE_W - 2, rowY(i) + 2, UPGRADE_W, 16).build();
            // Enabled only when a next tier exists and the player holds enough of every ingredient
            // for tier level + 1; creative players always pass affordable. A click sends action 1
            // with the stat index.
            b.active = !maxed && affordable(WingUpgrades.cost(stats[i], level + 1));
            addRenderableWidget(b);
        }
        addRenderableWidget(Button.builder(Component.translatable("gui.done"), b -> onClose())
                .bounds(width / 2 - 50, top + PANEL_H - 20, 100, 16).build());
    }

    /**
     * Rows start 56 below the panel top, under the style buttons at +24 and the upgrades heading
     * at +45; row 2 sits at top + 100.
     */
    private int rowY(int row) { return top + 56 + row * ROW_H; }

    private void send(int action, int arg) {
        // The stand position from data tells the server which stand the action is for.
        ModNetwork.CHANNEL.sendToServer(new WingStandPackets.Action(data.pos(), action, arg));
    }

    private int have(ItemStack stack) {
        Minecraft mc = Minecraft.getInstance();
        // Counts by item type only, summed over the whole inventory; without a player it reports
        // 0, so nothing looks affordable.
        return mc.player == null ? 0 : mc.player.getInventory().countItem(stack.getItem());
    }

    private boolean affordable(List<ItemStack> cost) {
        Minecraft mc = Minecraft.getInstance();
        // Creative mode skips the ingredient check entirely.
        if (mc.player != null && mc.player.getAbilities().instabuild) return true;
        // Fails on the first short ingredient; an empty cost list counts as affordable.
        for (ItemStack need : cost) if (have(need) < need.getCount()) return false;
        return true;
    }

    @Override
    public void render(GuiGraphics g, int mouseX, int mouseY, float partialTick) {
        renderBackground(g);
        int panelW = panelWidth();
        // panel background with an outline
        g.fill(left - 4, top - 4, left + panelW + 4, top + PANEL_H, 0xC0100A1C);
        g.renderOutline(left - 4, top - 4, panelW + 8, PANEL_H + 4, 0xFF7A4AC0);
        g.drawCenteredString(font, title.copy().withStyle(ChatFormatting.LIGHT_PURPLE, ChatFormatting.BOLD),
                width / 2, top, 0xFFFFFF);

        g.drawString(font, Component.translatable("gui.fortressgolem.wing_stand.styles")
                .withStyle(ChatFormatting.GOLD), left, top + 13, 0xFFFFFF);
        g.drawString(font, Component.translatable("gui.fortressgolem.wing_stand.upgrades")
                .withStyle(ChatFormatting.GOLD), left, top + 45, 0xFFFFFF);

        WingUpgrades.Stat[] stats = WingUpgrades.Stat.values();
        for (int i = 0; i < stats.length; i++) {
            WingUpgrades.Stat stat = stats[i];
            int y = rowY(i);
            int level = data.levels()[i];
            g.fill(left, y, left + panelW, y + ROW_H - 2, 0x30FFFFFF);
            g.renderItem(new ItemStack(ModItems.RUNES.get(stat.rune).get()), left + 2, y + 2);
            StringBuilder pips = new StringBuilder();
            // One filled diamond per reached tier and a hollow one for the rest, so level 1 shows
            // one filled and two hollow.
            for (int tier = 1; tier <= 3; tier++) pips.append(tier <= level ? '\u25C6' : '\u25C7');
            g.drawString(font, Component.translatable("gui.fortressgolem.wing_stand.stat." + stat.id)
                            .withStyle(ChatFormatting.WHITE)
                            .append(Component.literal(" " + pips).withStyle(ChatFormatting.LIGHT_PURPLE)),
                    left + 20, y + 6, 0xFFFFFF, true);

            // The description tooltip covers the rune icon and name column of the row, not the 2
            // pixel gap.
            if (mouseX >= left && mouseX < left + NAME_W + 20 && mouseY >= y && mouseY < y + ROW_H - 2) {
                g.renderTooltip(font, Component.translatable(
                        "gui.fortressgolem.wing_stand.stat." + stat.id + ".desc"), mouseX, mouseY);
            }

            // next-tier ingredient cost
            if (level < 3) {
                int ix = left + 20 + NAME_W;
                for (ItemStack need : WingUpgrades.cost(stat, level + 1)) {
                    g.renderItem(need, ix, y + 2);
                    int have = have(need);
                    // The shown count is capped at 99 to keep the text short, but the colour
                    // compares the real count against the requirement.
                    String t = Math.min(have, 99) + "/" + need.getCount();
                    g.drawString(font, t, ix + 16, y + 6, have >= need.getCount() ? 0x55FF55 : 0xFF5555, true);
                    if (mouseX >= ix && mouseX < ix + 16 && mouseY >= y + 2 && mouseY < y + 18) {
                        g.renderTooltip(font, need.getHoverName(), mouseX, mouseY);
                    }
                    // The next ingredient starts after the 16 pixel icon, 2 pixels of space, the
                    // count text and 2 more pixels, so wide counts push later items right.
                    ix += 18 + font.width(t) + 2;
                }
            }
        }
        // Widgets are drawn after the panel fill so the buttons appear on top of it.
        super.render(g, mouseX, mouseY, partialTick);
    }

    /**
     * The game keeps running while the screen is open.
     */
    @Override
    public boolean isPauseScreen() { return false; }
}
