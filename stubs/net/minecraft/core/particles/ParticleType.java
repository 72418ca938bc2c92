// Stand-in for Minecraft's ParticleType, written from this mod's calls; not the real class.
package net.minecraft.core.particles;

/** A kind of particle; its id is informational only. */
public class ParticleType<T extends ParticleOptions> {
    private final boolean overrideLimiter;
    private final String name;

    ParticleType(boolean overrideLimiter, String name) {
        this.overrideLimiter = overrideLimiter;
        this.name = name;
    }

    @Override public String toString() { return "minecraft:" + name; }
}
