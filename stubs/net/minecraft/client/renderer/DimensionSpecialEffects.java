// Stand-in for Minecraft's net.minecraft.client.renderer.DimensionSpecialEffects, written from this mod's calls; not the real class.
package net.minecraft.client.renderer;

import com.mojang.blaze3d.vertex.PoseStack;

import net.minecraft.client.Camera;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.world.phys.Vec3;

import org.joml.Matrix4f;
import org.joml.Vector3f;

/**
 * A dimension's sky and fog look. The mod overrides the fog hooks under either name
 * (m_5927_/getBrightnessDependentFogColor, m_5781_/isFoggyAt): the SRG methods call the official
 * ones, which are the defaults, so either override takes effect. Forge's renderSky, renderClouds
 * and adjustLightmapColors return false / do nothing by default (the vanilla look stays).
 */
public abstract class DimensionSpecialEffects {
    private final float cloudLevel;
    private final boolean hasGround;
    private final SkyType skyType;
    private final boolean forceBrightLightmap;
    private final boolean constantAmbientLight;

    public DimensionSpecialEffects(float cloudLevel, boolean hasGround, SkyType skyType,
                                   boolean forceBrightLightmap, boolean constantAmbientLight) {
        this.cloudLevel = cloudLevel;
        this.hasGround = hasGround;
        this.skyType = skyType;
        this.forceBrightLightmap = forceBrightLightmap;
        this.constantAmbientLight = constantAmbientLight;
    }

    public Vec3 m_5927_(Vec3 fogColor, float brightness) {
        return getBrightnessDependentFogColor(fogColor, brightness);
    }

    public Vec3 getBrightnessDependentFogColor(Vec3 fogColor, float brightness) { return fogColor; }

    public boolean m_5781_(int x, int z) { return isFoggyAt(x, z); }

    public boolean isFoggyAt(int x, int z) { return false; }

    /** Forge: true when this effect drew the clouds itself (vanilla clouds are skipped). */
    public boolean renderClouds(ClientLevel level, int ticks, float partialTick, PoseStack poseStack,
                                double camX, double camY, double camZ, Matrix4f projectionMatrix) {
        return false;
    }

    /** Forge: true when this effect drew the sky itself. */
    public boolean renderSky(ClientLevel level, int ticks, float partialTick, PoseStack poseStack,
                             Camera camera, Matrix4f projectionMatrix, boolean isFoggy, Runnable setupFog) {
        return false;
    }

    /** Forge: adjusts one lightmap pixel's colour in place. */
    public void adjustLightmapColors(ClientLevel level, float partialTicks, float skyDarken, float blockLightRedFlicker,
                                     float skyLight, int pixelX, int pixelY, Vector3f colors) {}

    public enum SkyType { NONE, NORMAL }
}
