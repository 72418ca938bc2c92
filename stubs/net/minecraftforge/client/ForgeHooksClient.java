// Stand-in for Forge's net.minecraftforge.client.ForgeHooksClient, written from this mod's calls; not the real class.
package net.minecraftforge.client;

import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.entity.EntityRenderDispatcher;
import net.minecraftforge.client.event.EntityRenderersEvent;
import net.minecraftforge.client.event.RegisterDimensionSpecialEffectsEvent;
import net.minecraftforge.client.event.RegisterGuiOverlaysEvent;
import net.minecraftforge.client.event.RegisterKeyMappingsEvent;
import net.minecraftforge.eventbus.api.IEventBus;

/** The client start-up steps Forge runs for a mod (for the launcher to call). */
public final class ForgeHooksClient {
    /**
     * Posts the client registration events on the mod's bus in Forge's order: key mappings, HUD
     * overlays (ids in modId's namespace), dimension effects, model layers, renderers, then
     * AddLayers over the player renderers ("default", "slim") and the renderers made so far.
     */
    public static void postClientRegistrationEvents(IEventBus modBus, String modId) {
        modBus.post(new RegisterKeyMappingsEvent());
        modBus.post(new RegisterGuiOverlaysEvent(modId));
        modBus.post(new RegisterDimensionSpecialEffectsEvent());
        modBus.post(new EntityRenderersEvent.RegisterLayerDefinitions());
        modBus.post(new EntityRenderersEvent.RegisterRenderers());
        EntityRenderDispatcher dispatcher = Minecraft.getInstance().getEntityRenderDispatcher();
        modBus.post(new EntityRenderersEvent.AddLayers(dispatcher.getSkinMap(), dispatcher.renderers()));
    }
}
