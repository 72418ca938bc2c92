// Stand-in for Forge's net.minecraftforge.client.gui.overlay.GuiOverlayManager, written from this mod's calls; not the real class.
package net.minecraftforge.client.gui.overlay;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import com.mojang.blaze3d.platform.Window;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.resources.ResourceLocation;
import net.minecraftforge.client.event.RenderGuiOverlayEvent;
import net.minecraftforge.common.MinecraftForge;

/**
 * The ordered list of HUD overlays: the vanilla ones first, in their order, then wherever
 * RegisterGuiOverlaysEvent placed the mods' ones.
 */
public final class GuiOverlayManager {
    private static final List<NamedGuiOverlay> ORDERED = new ArrayList<>();

    static {
        for (VanillaGuiOverlay v : VanillaGuiOverlay.values()) ORDERED.add(v.type());
    }

    /** Every overlay, in drawing order. */
    public static synchronized List<NamedGuiOverlay> getOverlays() {
        return Collections.unmodifiableList(new ArrayList<>(ORDERED));
    }

    /** Removes an earlier entry with the same id (a repeated registration), if any. */
    public static synchronized void remove(ResourceLocation id) {
        ORDERED.removeIf(o -> o.id().equals(id));
    }

    public static synchronized void insert(int index, NamedGuiOverlay overlay) {
        ORDERED.add(Math.max(0, Math.min(index, ORDERED.size())), overlay);
    }

    public static synchronized int indexOf(ResourceLocation id) {
        for (int i = 0; i < ORDERED.size(); i++) if (ORDERED.get(i).id().equals(id)) return i;
        return -1;
    }

    /**
     * Draws the HUD as Forge does: for each overlay in order, RenderGuiOverlayEvent.Pre is posted
     * (a cancel skips it), the overlay draws (vanilla ones draw nothing here), then Post.
     * Returns the ids of the overlays that were drawn.
     */
    public static List<ResourceLocation> renderOverlays(ForgeGui gui, GuiGraphics graphics, Window window,
                                                        float partialTick, int width, int height) {
        List<ResourceLocation> drawn = new ArrayList<>();
        for (NamedGuiOverlay overlay : getOverlays()) {
            if (MinecraftForge.EVENT_BUS.post(new RenderGuiOverlayEvent.Pre(window, graphics, partialTick, overlay))) {
                continue;
            }
            if (overlay.overlay() != null) overlay.overlay().render(gui, graphics, partialTick, width, height);
            drawn.add(overlay.id());
            MinecraftForge.EVENT_BUS.post(new RenderGuiOverlayEvent.Post(window, graphics, partialTick, overlay));
        }
        return drawn;
    }
}
