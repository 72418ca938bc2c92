// Stand-in for Forge's net.minecraftforge.client.settings.KeyConflictContext, written from this mod's calls; not the real class.
package net.minecraftforge.client.settings;

import net.minecraft.client.Minecraft;

/** The three standard key contexts: always, while a screen is open, and in game (no screen). */
public enum KeyConflictContext implements IKeyConflictContext {
    IN_GAME {
        @Override public boolean isActive() { return !screenOpen(); }
        @Override public boolean conflicts(IKeyConflictContext other) { return this == other; }
    };

    private static boolean screenOpen() {
        Minecraft mc = Minecraft.m_91087_();
        return mc != null && mc.f_91080_ != null;
    }
}
