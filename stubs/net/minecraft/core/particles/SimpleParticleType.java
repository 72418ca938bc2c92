// Stand-in for Minecraft's SimpleParticleType, written from this mod's calls; not the real class.
package net.minecraft.core.particles;

/** A particle type without parameters: it is its own options. */
public class SimpleParticleType extends ParticleType<SimpleParticleType> implements ParticleOptions {
    SimpleParticleType(boolean overrideLimiter, String name) {
        super(overrideLimiter, name);
    }
}
