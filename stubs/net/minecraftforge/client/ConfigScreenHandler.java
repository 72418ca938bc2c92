// Stand-in for Forge's net.minecraftforge.client.ConfigScreenHandler, written from this mod's calls; not the real class.
package net.minecraftforge.client;

import java.util.function.BiFunction;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.screens.Screen;

/** Holder of the "Config" button factory a mod registers as an extension point. */
public final class ConfigScreenHandler {
    /** Builds the mod's config screen from the game and the parent screen (the mods list). */
    public record ConfigScreenFactory(BiFunction<Minecraft, Screen, Screen> screenFunction) {
        /** Opens-to screen for the given parent, as the mods list would ask for it. */
        public Screen create(Minecraft minecraft, Screen parent) {
            return screenFunction.apply(minecraft, parent);
        }
    }
}
