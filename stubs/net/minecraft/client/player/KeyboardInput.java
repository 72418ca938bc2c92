// Stand-in for Minecraft's net.minecraft.client.player.KeyboardInput, written from this mod's calls; not the real class.
package net.minecraft.client.player;

import net.minecraft.client.Options;

/** Input read from the option key mappings' held state. */
public class KeyboardInput extends Input {
    private final Options options;

    public KeyboardInput(Options options) {
        this.options = options;
    }

    @Override
    public void tick(boolean slowDown, float sneakFactor) {
        f_108568_ = options.f_92085_.isDown();
        f_108569_ = options.f_92087_.isDown();
        f_108570_ = options.f_92086_.isDown();
        f_108571_ = options.f_92088_.isDown();
        f_108567_ = f_108568_ == f_108569_ ? 0f : (f_108568_ ? 1f : -1f);
        f_108566_ = f_108570_ == f_108571_ ? 0f : (f_108570_ ? 1f : -1f);
        f_108572_ = options.f_92089_.isDown();
        f_108573_ = options.f_92090_.isDown();
        if (slowDown) {
            f_108566_ *= sneakFactor;
            f_108567_ *= sneakFactor;
        }
    }
}
