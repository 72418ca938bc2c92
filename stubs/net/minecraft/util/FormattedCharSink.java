// Stand-in for Minecraft's FormattedCharSink, written from this mod's calls; not the real class.
package net.minecraft.util;

import net.minecraft.network.chat.Style;

/** Receives styled code points; return false to stop. */
@FunctionalInterface
public interface FormattedCharSink {
    boolean accept(int index, Style style, int codePoint);
}
