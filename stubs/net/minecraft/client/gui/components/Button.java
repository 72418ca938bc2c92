// Stand-in for Minecraft's net.minecraft.client.gui.components.Button, written from this mod's calls; not the real class.
package net.minecraft.client.gui.components;

import net.minecraft.network.chat.Component;

/** A clickable labelled widget: a click (or Enter/Space while focused) runs its OnPress. */
public class Button extends AbstractWidget {
    public static final int DEFAULT_WIDTH = 150;
    public static final int DEFAULT_HEIGHT = 20;

    protected final OnPress onPress;

    protected Button(int x, int y, int width, int height, Component message, OnPress onPress) {
        super(x, y, width, height, message);
        this.onPress = onPress;
    }

    protected Button(Builder builder) {
        this(builder.x, builder.y, builder.width, builder.height, builder.message, builder.onPress);
        setTooltip(builder.tooltip);
    }

    public static Builder builder(Component message, OnPress onPress) { return new Builder(message, onPress); }

    public static Builder m_253074_(Component message, OnPress onPress) { return builder(message, onPress); }

    public void onPress() { onPress.onPress(this); }

    public void m_5691_() { onPress(); }

    @Override
    public void onClick(double mouseX, double mouseY) { m_5691_(); }

    @Override
    public boolean m_7933_(int keyCode, int scanCode, int modifiers) {
        if (!isActive()) return false;
        if (keyCode == 257 || keyCode == 32 || keyCode == 335) {
            // Neither this key path nor a mouse click plays the click sound that Minecraft's
            // buttons play; only the OnPress runs.
            m_5691_();
            return true;
        }
        return false;
    }

    @FunctionalInterface
    public interface OnPress {
        void onPress(Button button);
    }

    public static class Builder {
        private final Component message;
        private final OnPress onPress;
        private Tooltip tooltip;
        private int x, y;
        private int width = DEFAULT_WIDTH, height = DEFAULT_HEIGHT;

        public Builder(Component message, OnPress onPress) {
            this.message = message;
            this.onPress = onPress;
        }

        public Builder pos(int x, int y) {
            this.x = x;
            this.y = y;
            return this;
        }

        public Builder size(int width, int height) {
            this.width = width;
            this.height = height;
            return this;
        }

        public Builder bounds(int x, int y, int width, int height) { return pos(x, y).size(width, height); }

        public Builder m_252987_(int x, int y, int width, int height) { return bounds(x, y, width, height); }

        public Builder tooltip(Tooltip tooltip) {
            this.tooltip = tooltip;
            return this;
        }

        public Builder m_257505_(Tooltip tooltip) { return tooltip(tooltip); }

        public Button build() { return new Button(this); }

        public Button m_253136_() { return build(); }
    }
}
