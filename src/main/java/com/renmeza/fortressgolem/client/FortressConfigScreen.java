/*
 * Builds a two-tab editor over the mod's ForgeConfigSpec objects. m_7856_ walks GolemConfig.SPEC
 * or ClientConfig.SPEC depending on clientTab, turning each config value into a ValueEntry row
 * under a HeaderEntry for its section, and adds the tab, save, defaults and cancel buttons. Edits
 * stay in the widgets until apply copies valid ones into the in-memory ConfigValue, and saveAll
 * writes the spec to disk only when something changed. switchTab saves the shown tab before
 * flipping clientTab, so no edits are lost between tabs.
 */
package com.renmeza.fortressgolem.client;

import com.electronwill.nightconfig.core.UnmodifiableConfig;
import com.renmeza.fortressgolem.config.ClientConfig;
import com.renmeza.fortressgolem.config.GolemConfig;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import net.minecraft.ChatFormatting;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.AbstractWidget;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.components.ContainerObjectSelectionList;
import net.minecraft.client.gui.components.EditBox;
import net.minecraft.client.gui.components.Tooltip;
import net.minecraft.client.gui.components.events.GuiEventListener;
import net.minecraft.client.gui.narration.NarratableEntry;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.resources.language.I18n;
import net.minecraft.network.chat.Component;
import net.minecraftforge.common.ForgeConfigSpec;

import org.jetbrains.annotations.Nullable;

/**
 * Config Screen nativa do mod: duas abas (jogo e cliente), cada uma com uma lista
 * dos valores agrupados por secção.
 */
public class FortressConfigScreen extends Screen {

    /**
     * Fixed height of every row in ConfigList; header and value rows share it.
     */
    private static final int ROW_HEIGHT = 24;
    /**
     * Width of each toggle or text box; m_6311_ ends the field 24 from the row's right edge,
     * leaving room for the 20-wide reset button and a 4 gap.
     */
    private static final int FIELD_WIDTH = 150;

    private final Screen parent;
    private boolean clientTab; // false = aba Gameplay, true = aba Client
    private ConfigList list;
    /**
     * Holds only the rows of the shown tab; addSection fills it, and saveAll and the defaults
     * button read it, so it is cleared before each rebuild or rows from an earlier pass would be
     * applied again.
     */
    private final List<ValueEntry> values = new ArrayList<>();

    public FortressConfigScreen(Screen parent) {
        super(Component.m_237115_("config.fortressgolem.title"));
        this.parent = parent;
    }

    @Override
    protected void m_7856_() {
        values.clear();
        // The list runs from y 52 down to 36 above the bottom, clear of the tab row at 26 to 46
        // above it and the button row at height minus 28 below it.
        list = new ConfigList(f_96541_, f_96543_, f_96544_, 52, f_96544_ - 36);
        // as linhas entram recursivamente, secção a secção
        ForgeConfigSpec spec = clientTab ? ClientConfig.SPEC : GolemConfig.SPEC;
        // Starting with an empty path tells addSection to put no header above the top-level
        // values.
        addSection(spec, spec.getValues(), new ArrayList<>());
        m_7787_(list);

        // duas abas: o botão da aba atual fica desativado
        int tabW = 120;
        Button gameplay = Button.m_253074_(Component.m_237115_("config.fortressgolem.tab.game"),
                        b -> switchTab(false))
                .m_252987_(f_96543_ / 2 - tabW - 2, 26, tabW, 20).m_253136_();
        Button client = Button.m_253074_(Component.m_237115_("config.fortressgolem.tab.client"),
                        b -> switchTab(true))
                .m_252987_(f_96543_ / 2 + 2, 26, tabW, 20).m_253136_();
        // On the gameplay tab (clientTab false) the gameplay button gets false and the client
        // button true, and the reverse on the client tab.
        gameplay.f_93623_ = clientTab;
        client.f_93623_ = !clientTab;
        m_142416_(gameplay);
        m_142416_(client);

        // The three 100-wide buttons start at centre minus 154, minus 50 and plus 54, so
        // neighbours sit 4 apart.
        int bw = 100;
        m_142416_(Button.m_253074_(Component.m_237115_("config.fortressgolem.save"), b -> {
            // Save applies every row and writes to disk only if something changed, then m_7379_
            // returns to parent.
            saveAll();
            m_7379_();
        }).m_252987_(f_96543_ / 2 - bw * 3 / 2 - 4, f_96544_ - 28, bw, 20).m_253136_());
        // Defaults only reset the widgets; nothing reaches the config until Save or a tab switch
        // runs saveAll.
        m_142416_(Button.m_253074_(Component.m_237115_("config.fortressgolem.defaults"), b -> values.forEach(ValueEntry::resetToDefault))
                .m_252987_(f_96543_ / 2 - bw / 2, f_96544_ - 28, bw, 20).m_253136_());
        // Cancel drops this tab's unsaved widget edits, but edits from a tab left earlier were
        // already applied by switchTab.
        m_142416_(Button.m_253074_(Component.m_237115_("gui.cancel"), b -> m_7379_())
                .m_252987_(f_96543_ / 2 + bw / 2 + 4, f_96544_ - 28, bw, 20).m_253136_());
    }

    private void switchTab(boolean toClient) {
        // Clicking the button of the tab already shown does nothing.
        if (clientTab != toClient) {
            saveAll(); // não perde edições não-guardadas ao trocar de aba
            clientTab = toClient;
            m_232761_();
        }
    }

    /**
     * Emits rows depth-first: this level's values come first, with a header before the first value
     * of any non-root level, then each subsection in map order with its key appended to the path.
     * A level holding only subsections gets no header, e.g. [combat] with values only under
     * [combat, boss] shows just the [combat, boss] header.
     */
    private void addSection(ForgeConfigSpec spec, UnmodifiableConfig config, List<String> path) {
        List<Map.Entry<String, Object>> subSections = new ArrayList<>();
        boolean headerAdded = path.isEmpty(); // a categoria de topo não leva cabeçalho
        for (Map.Entry<String, Object> entry : config.valueMap().entrySet()) {
            if (entry.getValue() instanceof ForgeConfigSpec.ConfigValue<?> value) {
                if (!headerAdded) {
                    list.addRow(new HeaderEntry(sectionTitle(spec, path)));
                    headerAdded = true;
                }
                // The ValueSpec is looked up by the value's full path and may be null, which
                // ValueEntry and parse treat as no comment and no validation.
                ForgeConfigSpec.ValueSpec valueSpec = spec.getSpec().get(value.getPath());
                ValueEntry row = new ValueEntry(value, valueSpec);
                values.add(row);
                list.addRow(row);
            } else if (entry.getValue() instanceof UnmodifiableConfig) {
                subSections.add(entry); // subcategorias depois, para não intercalar linhas
            }
        }
        for (Map.Entry<String, Object> sub : subSections) {
            // Each subsection gets a fresh copy so sibling paths never share one list.
            List<String> subPath = new ArrayList<>(path);
            subPath.add(sub.getKey());
            addSection(spec, (UnmodifiableConfig) sub.getValue(), subPath);
        }
    }

    /**
     * Tries the key config.fortressgolem plus the dotted path, then the first line of the
     * section's level comment, then the path joined with " > ", e.g. [combat, boss] gives "combat
     * > boss"; every result is gold and bold.
     */
    private static Component sectionTitle(ForgeConfigSpec spec, List<String> path) {
        String key = "config.fortressgolem." + String.join(".", path);
        if (I18n.m_118936_(key)) {
            return Component.m_237115_(key).m_130944_(ChatFormatting.GOLD, ChatFormatting.BOLD);
        }
        String comment = spec.getLevelComment(path);
        String title = comment != null && !comment.isBlank()
                ? comment.lines().findFirst().orElse("") : String.join(" > ", path);
        return Component.m_237113_(title).m_130944_(ChatFormatting.GOLD, ChatFormatting.BOLD);
    }

    /**
     * The |= operator calls apply on every row even after one reports a change; the spec is picked
     * from clientTab, so this must run before clientTab is flipped.
     */
    private void saveAll() {
        boolean changed = false;
        for (ValueEntry entry : values) {
            changed |= entry.apply();
        }
        if (changed) {
            ForgeConfigSpec spec = clientTab ? ClientConfig.SPEC : GolemConfig.SPEC;
            spec.save();
        }
    }

    @Override
    public void m_88315_(GuiGraphics gg, int mouseX, int mouseY, float partialTick) {
        m_280273_(gg);
        // The list is drawn here before the title and before super draws the buttons, so those
        // land on top of it.
        list.m_88315_(gg, mouseX, mouseY, partialTick);
        gg.m_280653_(f_96547_, f_96539_, f_96543_ / 2, 10, 0xFFFFFF);
        super.m_88315_(gg, mouseX, mouseY, partialTick);
    }

    @Override
    public void m_7379_() {
        // Closing returns to parent and saves nothing by itself; Save calls saveAll first.
        f_96541_.m_91152_(parent);
    }

    // --- lista ---

    private class ConfigList extends ContainerObjectSelectionList<Row> {
        ConfigList(Minecraft mc, int width, int height, int top, int bottom) {
            super(mc, width, height, top, bottom, ROW_HEIGHT);
        }

        void addRow(Row row) {
            this.m_7085_(row);
        }

        @Override
        public int m_5759_() {
            // Rows take the screen width minus 20, capped at 420, e.g. 280 on a 300-wide screen.
            return Math.min(FortressConfigScreen.this.f_96543_ - 20, 420);
        }

        @Override
        protected int m_5756_() {
            // Places the scrollbar 6 right of the row area's right edge, found from half of
            // f_93388_ plus half the row width.
            return this.f_93388_ / 2 + this.m_5759_() / 2 + 6;
        }
    }

    /**
     * Common base so header and value rows can share one ConfigList.
     */
    private abstract static class Row extends ContainerObjectSelectionList.Entry<Row> {
    }

    private class HeaderEntry extends Row {
        private final Component title;

        HeaderEntry(Component title) {
            this.title = title;
        }

        @Override
        public void m_6311_(GuiGraphics gg, int index, int top, int left, int width, int height,
                            int mouseX, int mouseY, boolean hovering, float partialTick) {
            // The header is drawn with shadow 8 below the row top, and with no children it takes
            // no input.
            gg.m_280614_(f_96547_, title, left, top + 8, 0xFFFFFF, true);
        }

        @Override
        public List<? extends GuiEventListener> m_6702_() {
            return List.of();
        }

        @Override
        public List<? extends NarratableEntry> m_142437_() {
            return List.of();
        }
    }

    /** Uma linha de valor: label + input (caixa de texto, ou toggle On/Off para booleanos). */
    private class ValueEntry extends Row {
        private final ForgeConfigSpec.ConfigValue<?> value;
        @Nullable
        private final ForgeConfigSpec.ValueSpec spec;
        private final Component label;
        @Nullable
        private EditBox box;
        @Nullable
        private Button toggle;
        private boolean toggleState;
        private final Button reset;
        private final List<AbstractWidget> widgets = new ArrayList<>();

        ValueEntry(ForgeConfigSpec.ConfigValue<?> value, @Nullable ForgeConfigSpec.ValueSpec spec) {
            this.value = value;
            this.spec = spec;
            // With no spec or no comment this stays empty, so the tooltip shows just the path and
            // the label falls back to a key.
            String rawComment = spec != null && spec.getComment() != null ? spec.getComment() : "";
            // a primeira linha do comentário que não seja a de Range serve de nome legível
            String firstLine = rawComment.lines().filter(line -> !line.startsWith("Range"))
                    .findFirst().orElse("");

            // The label prefers a translation key for the full path, then the first non-Range
            // comment line, then the last path key, e.g. no key and no comment on [combat, damage]
            // shows "damage".
            String translationKey = "config.fortressgolem." + String.join(".", value.getPath());
            this.label = I18n.m_118936_(translationKey)
                    ? Component.m_237115_(translationKey)
                    : Component.m_237113_(firstLine.isBlank() ? value.getPath().get(value.getPath().size() - 1) : firstLine);

            Font font = f_96547_;
            // The tooltip puts the dotted path on the first line and the whole comment, Range line
            // included, below it.
            Component tooltip = Component.m_237113_(String.join(".", value.getPath())
                    + "\n" + rawComment);

            Object current = value.get();
            // The value's runtime type at creation fixes the widget: a Boolean gets a toggle,
            // anything else a text box, so exactly one of toggle and box is set.
            if (current instanceof Boolean bool) {
                this.toggleState = bool;
                // Flipping changes only toggleState and the label; apply copies it into the config
                // later.
                this.toggle = Button.m_253074_(FortressConfigScreen.onOff(bool), b -> {
                    this.toggleState = !this.toggleState;
                    b.m_93666_(FortressConfigScreen.onOff(this.toggleState));
                }).m_252987_(0, 0, FIELD_WIDTH, 20)
                        .m_257505_(Tooltip.m_257550_(tooltip)).m_253136_();
                widgets.add(toggle);
            } else {
                this.box = new EditBox(font, 0, 0, FIELD_WIDTH, 18, label);
                this.box.m_94199_(512);
                this.box.m_94144_(FortressConfigScreen.toText(current));
                this.box.m_257544_(Tooltip.m_257550_(tooltip));
                // Each edit re-parses the text and colours it red when parse rejects it, so
                // invalid input shows before saving, and apply then skips that row.
                this.box.m_94151_(text -> box.m_94202_(parse(text) != null ? 0xE0E0E0 : 0xFF5555));
                widgets.add(box);
            }

            this.reset = Button.m_253074_(Component.m_237113_("↺"), b -> resetToDefault())
                    .m_252987_(0, 0, 20, 20)
                    .m_257505_(Tooltip.m_257550_(Component.m_237115_("config.fortressgolem.reset")))
                    .m_253136_();
            widgets.add(reset);
        }

        /**
         * Touches only the widgets: a toggle takes a Boolean default, otherwise the box takes the
         * default's text, e.g. a list default [a, b] becomes "a, b".
         */
        void resetToDefault() {
            Object def = value.getDefault();
            if (toggle != null && def instanceof Boolean bool) {
                toggleState = bool;
                toggle.m_93666_(FortressConfigScreen.onOff(bool));
            } else if (box != null) {
                box.m_94144_(FortressConfigScreen.toText(def));
            }
        }

        /** @return se o valor mudou (e foi gravado em memória, não em disco). */
        boolean apply() {
            // Invalid text parses to null and is skipped, leaving the stored value as it was; an
            // unchanged value also returns false so saveAll won't write for it.
            Object parsed = toggle != null ? toggleState : (box != null ? parse(box.m_94155_()) : null);
            if (parsed == null || parsed.equals(value.get())) return false;
            // o texto já foi validado contra o spec em parse
            ((ForgeConfigSpec.ConfigValue<Object>) value).set(parsed);
            return true;
        }

        /** Parsing tolerante ao tipo original; devolve null se inválido. */
        @Nullable
        private Object parse(String text) {
            Object current = value.get();
            try {
                Object result;
                if (current instanceof Integer) {
                    result = Integer.parseInt(text.trim());
                } else if (current instanceof Double) {
                    result = Double.parseDouble(text.trim().replace(',', '.'));
                } else if (current instanceof List) {
                    List<String> items = new ArrayList<>();
                    for (String part : text.split(",")) {
                        String trimmed = part.trim();
                        if (!trimmed.isEmpty()) items.add(trimmed);
                    }
                    result = items;
                } else {
                    result = text;
                }
                return spec != null && !spec.test(result) ? null : result;
            } catch (NumberFormatException ignored) {
                return null;
            }
        }

        @Override
        public void m_6311_(GuiGraphics gg, int index, int top, int left, int width, int height,
                            int mouseX, int mouseY, boolean hovering, float partialTick) {
            Font font = f_96547_;
            int fieldX = left + width - FIELD_WIDTH - 24;
            // The label is cut to the space left of the field minus 6, so long names never run
            // under the input.
            gg.m_280056_(font, font.m_92834_(label.getString(), fieldX - left - 6), left, top + 6, 0xFFFFFF, false);
            if (toggle != null) {
                toggle.m_264152_(fieldX, top);
                toggle.m_88315_(gg, mouseX, mouseY, partialTick);
            }
            if (box != null) {
                // The 18-high box is offset by one to sit centred in the 20-high slot.
                box.m_264152_(fieldX + 1, top + 1);
                box.m_88315_(gg, mouseX, mouseY, partialTick);
            }
            reset.m_264152_(left + width - 20, top);
            reset.m_88315_(gg, mouseX, mouseY, partialTick);
        }

        @Override
        public List<? extends GuiEventListener> m_6702_() {
            // The same widget list serves input and narration, so the toggle or box and the reset
            // button all receive clicks and keys.
            return widgets;
        }

        @Override
        public List<? extends NarratableEntry> m_142437_() {
            return widgets;
        }
    }

    private static Component onOff(boolean value) {
        return Component.m_237115_(value ? "options.on" : "options.off");
    }

    /**
     * Lists join with ", ", matching the comma split in parse; anything else goes through
     * String.valueOf.
     */
    private static String toText(Object value) {
        if (value instanceof List<?> list) {
            return String.join(", ", list.stream().map(String::valueOf).toList());
        }
        return String.valueOf(value);
    }
}
