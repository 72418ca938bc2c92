/*
 * Shows the refuge upgrade table sent by the server as a scrolling list of cards, one per packet
 * row, each with an icon, name, a status line or cost list, and a Build button. show() either
 * opens a new screen or swaps the new packet into the open one and rebuilds its widgets, keeping
 * the scroll offset. init builds the list from data.rows(), and render draws the list, then the
 * header text, then the Done button. Clicking Build sends only the upgrade index to the server;
 * the screen changes only when a fresh packet reaches show().
 */
package com.renmeza.fortressgolem.client;

import com.renmeza.fortressgolem.network.ModNetwork;
import com.renmeza.fortressgolem.network.RefugeTableBuyPacket;
import com.renmeza.fortressgolem.network.RefugeTablePacket;
import com.renmeza.fortressgolem.world.RefugeUpgrade;

import java.util.List;

import net.minecraft.ChatFormatting;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.components.ContainerObjectSelectionList;
import net.minecraft.client.gui.components.events.GuiEventListener;
import net.minecraft.client.gui.narration.NarratableEntry;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;

/**
 * Upgrade GUI: one row per {@link RefugeUpgrade} showing its material cost
 * against the player's inventory and a Build button; built rows are marked
 * done. A button click sends {@link RefugeTableBuyPacket}; a new table packet
 * refreshes the open screen in place.
 */
public class RefugeTableScreen extends Screen {
    private static final int ROW_HEIGHT = 42;
    /**
     * Also sets how far each Build button sits in from the row's right edge.
     */
    private static final int BUTTON_WIDTH = 80;

    /**
     * Replaced by show() on each refresh; init reads rows from it and entries read free() from it,
     * so it must be replaced before the widgets are rebuilt.
     */
    private RefugeTablePacket data;
    /**
     * Created in init; show() guards against null when reading the scroll offset.
     */
    private UpgradeList list;

    public RefugeTableScreen(RefugeTablePacket data) {
        super(Component.m_237115_("gui.fortressgolem.table.title"));
        this.data = data;
    }

    /** Open the screen, or refresh the one already open, keeping its scroll position. */
    public static void show(RefugeTablePacket data) {
        Minecraft mc = Minecraft.m_91087_();
        if (mc.f_91080_ instanceof RefugeTableScreen open) {
            // The rebuild creates a new list that starts at the top, so the offset is read before
            // the rebuild and applied to the new list afterwards.
            double scroll = open.list != null ? open.list.m_93517_() : 0;
            open.data = data;
            open.m_232761_();
            open.list.m_93410_(scroll);
        } else {
            mc.m_91152_(new RefugeTableScreen(data));
        }
    }

    @Override
    protected void m_7856_() {
        // The list fills the space between the subtitle at y 24 and the Done button at height -
        // 27, with each row ROW_HEIGHT tall.
        list = new UpgradeList(this.f_96541_, this.f_96543_, this.f_96544_, 40, this.f_96544_ - 34);
        for (RefugeTablePacket.Row row : data.rows()) {
            list.add(new UpgradeEntry(row));
        }
        // Added only as an input widget, not a renderable one, because render draws it itself
        // before the header text; super.render then draws just the Done button.
        this.m_7787_(list);

        this.m_142416_(Button.m_253074_(Component.m_237115_("gui.done"), b -> this.m_7379_())
            .m_252987_(this.f_96543_ / 2 - 60, this.f_96544_ - 27, 120, 20).m_253136_());
    }

    @Override
    public void m_88315_(GuiGraphics g, int mouseX, int mouseY, float partialTick) {
        this.m_280273_(g); // dimmed background
        list.m_88315_(g, mouseX, mouseY, partialTick);

        // Header text is drawn after the list so scrolled rows never cover it.
        g.m_280653_(this.f_96547_, this.f_96539_.m_6881_().m_130944_(ChatFormatting.GOLD, ChatFormatting.BOLD),
            this.f_96543_ / 2, 10, 0xFFFFFF);
        // The island size is passed as both translation arguments.
        Component sub = Component.m_237110_("gui.fortressgolem.table.island", data.islandSize(), data.islandSize());
        // Mark that building is free.
        if (data.free()) sub = Component.m_237119_().m_7220_(sub).m_7220_(Component.m_237113_("  "))
            .m_7220_(Component.m_237115_("gui.fortressgolem.table.free").m_130940_(ChatFormatting.AQUA));
        g.m_280653_(this.f_96547_, sub, this.f_96543_ / 2, 24, 0xA0A0A0);

        super.m_88315_(g, mouseX, mouseY, partialTick);
    }

    @Override
    public boolean m_7043_() {
        return false; // keep the world ticking behind the panel
    }

    /**
     * The switch expression has no default, so adding a RefugeUpgrade constant fails to compile
     * until it gets an icon here.
     */
    private static Item icon(RefugeUpgrade upgrade) {
        return switch (upgrade) {
            case EXPAND_1, EXPAND_2 -> Items.f_42276_;
            case TOWER  -> Items.f_42100_;
            case STABLE -> Items.f_42129_;
            case DOCK   -> Items.f_42523_;
            case FARM, FARM_2, FARM_3, FARM_4 -> Items.f_42405_;
            case GARDEN -> Items.f_271375_;
            case FORGE  -> Items.f_42146_;
        };
    }

    private class UpgradeList extends ContainerObjectSelectionList<UpgradeEntry> {
        UpgradeList(Minecraft minecraft, int width, int height, int top, int bottom) {
            super(minecraft, width, height, top, bottom, ROW_HEIGHT);
        }

        void add(UpgradeEntry entry) {
            this.m_7085_(entry);
        }

        @Override
        public int m_5759_() {
            // Rows are at most 340 wide, or the screen width less 24 on narrow screens: at width
            // 300 a row is 276.
            return Math.min(RefugeTableScreen.this.f_96543_ - 24, 340);
        }

        @Override
        protected int m_5756_() {
            // The scrollbar sits 6 past the row's right edge: at width 400 that is 200 + 170 + 6 =
            // 376.
            return this.f_93388_ / 2 + this.m_5759_() / 2 + 6;
        }
    }

    private class UpgradeEntry extends ContainerObjectSelectionList.Entry<UpgradeEntry> {
        private final RefugeTablePacket.Row row;
        private final RefugeUpgrade upgrade;
        private final Button build;

        UpgradeEntry(RefugeTablePacket.Row row) {
            this.row = row;
            // row.upgrade() indexes the enum's declaration order, and the same index is sent back
            // in the buy packet; an index out of range throws here.
            this.upgrade = RefugeUpgrade.values()[row.upgrade()];
            // Created once per entry at the origin; render moves it to the card's right edge every
            // frame. Its enabled state is computed only here, so inventory changes show up in the
            // counts but enable the button only after show() rebuilds the entries.
            this.build = Button.m_253074_(Component.m_237115_("gui.fortressgolem.table.build"),
                    b -> ModNetwork.CHANNEL.sendToServer(new RefugeTableBuyPacket(row.upgrade())))
                .m_252987_(0, 0, BUTTON_WIDTH, 20).m_253136_();
            // Status 1 is buildable; a free build needs no stock either.
            this.build.f_93623_ = row.status() == 1
                && (data.free() || affordable());
            // Built rows keep a disabled button but relabel it.
            if (row.status() == 0) {
                this.build.m_93666_(Component.m_237115_("gui.fortressgolem.table.built"));
            }
        }

        /**
         * Counts every stack of the cost's item in the local player's inventory, ignoring the cost
         * stack's own count; 0 when no player is loaded.
         */
        private int have(ItemStack cost) {
            return Minecraft.m_91087_().f_91074_ == null ? 0 :
                Minecraft.m_91087_().f_91074_.m_150109_().m_18947_(cost.m_41720_());
        }

        /**
         * True only when every cost is covered; an empty cost list counts as affordable.
         */
        private boolean affordable() {
            for (ItemStack cost : row.cost()) {
                if (have(cost) < cost.m_41613_()) return false;
            }
            return true;
        }

        @Override
        public void m_6311_(GuiGraphics g, int index, int top, int left, int width, int height,
                            int mouseX, int mouseY, boolean hovered, float partialTick) {
            Font font = RefugeTableScreen.this.f_96547_;

            // Card tinted by status: 0 built, 2 locked, otherwise buildable.
            int card = row.status() == 0 ? 0x3020A040
                : row.status() == 2 ? 0x30000000 : 0x40305060;
            // The fill reaches 2 pixels past the left, right and top edges and stops 4 short of
            // the row bottom, leaving a gap between cards.
            g.m_280509_(left - 2, top - 2, left + width + 2, top + height - 4, card);

            g.m_280480_(new ItemStack(icon(upgrade)), left + 2, top + 2);
            ChatFormatting titleColor = row.status() == 2
                ? ChatFormatting.GRAY : ChatFormatting.WHITE;
            g.m_280614_(font, upgrade.displayName().m_6881_().m_130944_(titleColor, ChatFormatting.BOLD),
                left + 24, top + 2, 0xFFFFFF, true);

            // Second line of the card, below the 16-pixel icon and the title.
            int y = top + 18;
            // Built rows show the done label and locked rows with a prerequisite name it;
            // buildable rows, and locked rows whose requires is null, list their costs.
            if (row.status() == 0) {
                g.m_280614_(font, Component.m_237115_("gui.fortressgolem.table.done")
                    .m_130940_(ChatFormatting.GREEN), left + 24, y + 4, 0xFFFFFF, false);
            } else if (row.status() == 2 && upgrade.requires != null) {
                g.m_280614_(font, Component.m_237110_("gui.fortressgolem.table.requires",
                    upgrade.requires.displayName()).m_130940_(ChatFormatting.DARK_GRAY), left + 24, y + 4, 0xFFFFFF, false);
            } else {
                int x = left + 24;
                boolean free = data.free();
                for (ItemStack cost : row.cost()) {
                    g.m_280480_(cost, x, y);
                    int have = have(cost);
                    // The held count is capped at 9999 to bound the label width; 12 held of 8
                    // needed reads "12/8".
                    String txt = Math.min(have, 9999) + "/" + cost.m_41613_();
                    // With free building, every count is green even when the player is short.
                    int color = free || have >= cost.m_41613_() ? 0x55FF55 : 0xFF5555;
                    g.m_280056_(font, txt, x + 18, y + 4, color, true);
                    // The 16x16 icon area is hit-tested by hand to show the item's name as a
                    // tooltip.
                    if (mouseX >= x && mouseX < x + 16 && mouseY >= y && mouseY < y + 16) {
                        g.m_280557_(font, cost.m_41786_(), mouseX, mouseY);
                    }
                    // The next cost starts after the icon gap, the label and padding: a 24-pixel
                    // "12/8" moves x by 22 + 24 + 6 = 52.
                    x += 22 + font.m_92895_(txt) + 6;
                }
            }

            // Repositioned every frame because the row's top changes with scrolling.
            build.m_264152_(left + width - BUTTON_WIDTH, top + 9);
            build.m_88315_(g, mouseX, mouseY, partialTick);
        }

        @Override
        public java.util.List<? extends GuiEventListener> m_6702_() {
            return List.of(build);
        }

        @Override
        public java.util.List<? extends NarratableEntry> m_142437_() {
            return List.of(build);
        }
    }
}
