/*
 * Builds a centered panel with a target toggle, seven order buttons and a done button. Each order
 * button sends a GolemControlPacket with its action and the current target choice through
 * ModNetwork.CHANNEL, then calls m_7379_, the same call the done button makes. The target choice
 * lives in the static all field, so it outlasts a single screen and is the value read by both the
 * label and the packets.
 */
package com.renmeza.fortressgolem.client;

import com.renmeza.fortressgolem.entity.GolemControl;
import com.renmeza.fortressgolem.network.GolemControlPacket;
import com.renmeza.fortressgolem.network.ModNetwork;

import net.minecraft.ChatFormatting;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;

/** Remote golem-control menu (client): issues orders to the nearest (or all) golems. */
public class GolemControlScreen extends Screen {

    private static final int PANEL_WIDTH = 236;
    private static final int PANEL_HEIGHT = 168;
    private static final int BUTTON_WIDTH = 108;

    private static boolean all = false; // "nearest" unless the player opts into all

    public GolemControlScreen() {
        super(Component.m_237115_("gui.fortressgolem.control.title"));
    }

    @Override
    protected void m_7856_() {
        // Widgets start 8 in from the panel edge and 22 below its top, below the title drawn at y
        // + 7; the toggle is PANEL_WIDTH - 16 = 220 wide, matching two 108-wide columns with a 4
        // gap.
        int left = (this.f_96543_ - PANEL_WIDTH) / 2 + 8;
        int top = (this.f_96544_ - PANEL_HEIGHT) / 2 + 22;
        m_142416_(Button.m_253074_(targetLabel(), b -> {
            // all is flipped before the label is rebuilt, so the button shows the new choice.
            all = !all;
            b.m_93666_(targetLabel());
        }).m_252987_(left, top, PANEL_WIDTH - 16, 20).m_253136_());
        // Rows step by 24, a 20-high button plus a 4 gap; the last row at top + 98 ends 140 below
        // the panel top, above the hint lines at 146 and 157.
        order(left, top + 26, "follow", GolemControl.Action.FOLLOW);
        order(left + BUTTON_WIDTH + 4, top + 26, "sit", GolemControl.Action.SIT);
        order(left, top + 50, "guard", GolemControl.Action.GUARD);
        order(left + BUTTON_WIDTH + 4, top + 50, "attack", GolemControl.Action.ATTACK);
        order(left, top + 74, "pickup", GolemControl.Action.PICKUP_TOGGLE);
        order(left + BUTTON_WIDTH + 4, top + 74, "collect", GolemControl.Action.COLLECT);
        order(left, top + 98, "clear_route", GolemControl.Action.CLEAR_ROUTE);
        m_142416_(Button.m_253074_(Component.m_237115_("gui.done"), b -> m_7379_())
                .m_252987_(left + BUTTON_WIDTH + 4, top + 98, BUTTON_WIDTH, 20).m_253136_());
    }

    private void order(int x, int y, String key, GolemControl.Action action) {
        m_142416_(Button.m_253074_(Component.m_237115_("gui.fortressgolem.control." + key), b -> {
            ModNetwork.CHANNEL.sendToServer(new GolemControlPacket(action, all));
            m_7379_();
        }).m_252987_(x, y, BUTTON_WIDTH, 20).m_253136_());
    }

    private static Component targetLabel() {
        return Component.m_237115_(all ? "gui.fortressgolem.control.target_all"
                : "gui.fortressgolem.control.target_nearest");
    }

    @Override
    public void m_88315_(GuiGraphics g, int mouseX, int mouseY, float partialTick) {
        m_280273_(g); // dim the background behind the panel
        int x = (this.f_96543_ - PANEL_WIDTH) / 2;
        int y = (this.f_96544_ - PANEL_HEIGHT) / 2;
        // The first fill is one pixel larger on each side, so it shows as a border around the
        // second.
        g.m_280509_(x - 1, y - 1, x + PANEL_WIDTH + 1, y + PANEL_HEIGHT + 1, 0xFF3A6E6A);
        g.m_280509_(x, y, x + PANEL_WIDTH, y + PANEL_HEIGHT, 0xE0101418);
        g.m_280653_(this.f_96547_,
                this.f_96539_.m_6881_().m_130944_(ChatFormatting.GOLD, ChatFormatting.BOLD),
                this.f_96543_ / 2, y + 7, 0xFFFFFF);
        g.m_280653_(this.f_96547_,
                Component.m_237115_("gui.fortressgolem.control.route_hint").m_130940_(ChatFormatting.GRAY),
                this.f_96543_ / 2, y + PANEL_HEIGHT - 22, 0xFFFFFF);
        g.m_280653_(this.f_96547_,
                Component.m_237115_("gui.fortressgolem.control.route_hint2").m_130940_(ChatFormatting.DARK_GRAY),
                this.f_96543_ / 2, y + PANEL_HEIGHT - 11, 0xFFFFFF);
        // Widgets are drawn last so they sit on top of the panel fills.
        super.m_88315_(g, mouseX, mouseY, partialTick);
    }

    @Override
    public boolean m_7043_() {
        return false;
    }
}
