// Stand-in for Minecraft's DustParticleOptions, written from this mod's calls; not the real class.
package net.minecraft.core.particles;

import org.joml.Vector3f;

/** Coloured dust: an RGB colour (0..1) and a scale. */
public class DustParticleOptions implements ParticleOptions {
    private final Vector3f color;
    private final float scale;

    public DustParticleOptions(Vector3f color, float scale) {
        this.color = color;
        this.scale = Math.max(0.01F, Math.min(4.0F, scale));
    }
}
