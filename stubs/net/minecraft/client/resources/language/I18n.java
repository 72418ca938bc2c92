// Stand-in for Minecraft's net.minecraft.client.resources.language.I18n, written from this mod's calls; not the real class.
package net.minecraft.client.resources.language;

import net.minecraft.network.chat.Component;

/** Client-side translation, through the same language data as translatable components. */
public class I18n {
    /** True when the key has a translation (its translated text differs from the key). */
    public static boolean exists(String key) {
        return !Component.m_237115_(key).getString().equals(key);
    }

    public static boolean m_118936_(String key) { return exists(key); }
}
