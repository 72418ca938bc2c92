// Stand-in for Minecraft's com.mojang.blaze3d.systems.RenderSystem, written from this mod's calls; not the real class.
package com.mojang.blaze3d.systems;

import java.util.function.Supplier;

import com.mojang.blaze3d.platform.GlStateManager;

import net.minecraft.client.renderer.ShaderInstance;
import net.minecraft.resources.ResourceLocation;

/** GL state calls: nothing is drawn, so they only remember the last shader colour and fog. */
public final class RenderSystem {
    private static final float[] shaderColor = {1f, 1f, 1f, 1f};
    private static final float[] shaderFogColor = {0f, 0f, 0f, 0f};
    private static float shaderFogStart;
    private static float shaderFogEnd = 1f;

    /**
     * These calls do nothing here, while Minecraft's RenderSystem changes OpenGL state through
     * GlStateManager; only shader colour and fog values are kept.
     */
    public static void enableBlend() {}
    public static void disableBlend() {}
    public static void defaultBlendFunc() {}
    public static void blendFunc(GlStateManager.SourceFactor src, GlStateManager.DestFactor dst) {}
    public static void blendFuncSeparate(GlStateManager.SourceFactor srcColor, GlStateManager.DestFactor dstColor,
                                         GlStateManager.SourceFactor srcAlpha, GlStateManager.DestFactor dstAlpha) {}
    public static void enableCull() {}
    public static void disableCull() {}
    public static void enableDepthTest() {}
    public static void disableDepthTest() {}
    public static void depthMask(boolean mask) {}
    public static void clear(int mask, boolean checkError) {}
    public static void resetTextureMatrix() {}
    public static void setShader(Supplier<ShaderInstance> shader) {}
    public static void setShaderTexture(int unit, ResourceLocation texture) {}

    public static void setShaderColor(float r, float g, float b, float a) {
        shaderColor[0] = r;
        shaderColor[1] = g;
        shaderColor[2] = b;
        shaderColor[3] = a;
    }

    public static void setShaderFogColor(float r, float g, float b) {
        shaderFogColor[0] = r;
        shaderFogColor[1] = g;
        shaderFogColor[2] = b;
        shaderFogColor[3] = 1f;
    }

    public static float[] getShaderFogColor() { return shaderFogColor; }

    public static void setShaderFogStart(float start) { shaderFogStart = start; }

    public static void setShaderFogEnd(float end) { shaderFogEnd = end; }
    public static float getShaderFogEnd() { return shaderFogEnd; }
}
