// Stand-in for Forge's net.minecraftforge.client.event.RegisterGuiOverlaysEvent, written from this mod's calls; not the real class.
package net.minecraftforge.client.event;

import net.minecraft.resources.ResourceLocation;
import net.minecraftforge.client.gui.overlay.GuiOverlayManager;
import net.minecraftforge.client.gui.overlay.IGuiOverlay;
import net.minecraftforge.client.gui.overlay.NamedGuiOverlay;
import net.minecraftforge.eventbus.api.Event;

/**
 * Places HUD overlays relative to the others (mod bus). Ids are namespace:id with the namespace
 * of the mod being loaded. The order is kept by GuiOverlayManager.getOverlays().
 */
public class RegisterGuiOverlaysEvent extends Event {
    private final String namespace;

    public RegisterGuiOverlaysEvent(String namespace) {
        this.namespace = namespace;
    }

    /** Drawn right after (over) the overlay named other. */
    public void registerAbove(ResourceLocation other, String id, IGuiOverlay overlay) {
        place(other, 1, id, overlay);
    }

    private void place(ResourceLocation other, int offset, String id, IGuiOverlay overlay) {
        NamedGuiOverlay named = named(id, overlay);
        GuiOverlayManager.remove(named.id());
        int at = GuiOverlayManager.indexOf(other);
        if (at < 0) throw new IllegalArgumentException("Unknown overlay " + other + " (placing " + named.id() + ")");
        GuiOverlayManager.insert(at + offset, named);
    }

    private NamedGuiOverlay named(String id, IGuiOverlay overlay) {
        return new NamedGuiOverlay(new ResourceLocation(namespace, id), overlay);
    }
}
