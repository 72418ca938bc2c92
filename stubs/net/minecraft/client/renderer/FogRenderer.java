// Stand-in for Minecraft's net.minecraft.client.renderer.FogRenderer, written from this mod's calls; not the real class.
package net.minecraft.client.renderer;

import com.mojang.blaze3d.systems.RenderSystem;

import net.minecraft.client.Camera;
import net.minecraft.client.Minecraft;
import net.minecraftforge.client.event.ViewportEvent;
import net.minecraftforge.common.MinecraftForge;

/** Fog set-up: the frame's fog colour and distances go to RenderSystem's shader fog; nothing is drawn. */
public class FogRenderer {
    /**
     * The fog colour: clear daylight's (the host's sky and biomes are not kept here), then Forge's
     * ComputeFogColor.
     */
    public static void setupColor(Camera camera, float partialTick) {
        ViewportEvent.ComputeFogColor event = new ViewportEvent.ComputeFogColor(Minecraft.getInstance().gameRenderer,
                camera, partialTick, 0.75F, 0.85F, 1.0F);
        MinecraftForge.EVENT_BUS.post(event);
        RenderSystem.setShaderFogColor(event.getRed(), event.getGreen(), event.getBlue());
    }

    /**
     * The fog distances of the sky (from 0) or the terrain (from a tenth, 4 to 64 blocks, short of
     * the far plane) in clear air; Forge's RenderFog distances replace them when it is cancelled.
     */
    public static void setupFog(Camera camera, FogMode mode, float farPlaneDistance, float partialTick) {
        float start = mode == FogMode.FOG_SKY ? 0F : farPlaneDistance - Math.max(4F, Math.min(64F, farPlaneDistance / 10F));
        ViewportEvent.RenderFog event = new ViewportEvent.RenderFog(Minecraft.getInstance().gameRenderer, camera,
                partialTick, mode, start, farPlaneDistance);
        boolean changed = MinecraftForge.EVENT_BUS.post(event);
        RenderSystem.setShaderFogStart(changed ? event.getNearPlaneDistance() : start);
        RenderSystem.setShaderFogEnd(changed ? event.getFarPlaneDistance() : farPlaneDistance);
    }

    public static void setupNoFog() {}

    public static void m_109017_() { setupNoFog(); }

    public enum FogMode { FOG_SKY, FOG_TERRAIN }
}
