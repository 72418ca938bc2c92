// Stand-in for Minecraft's ParticleOptions, written from this mod's calls; not the real class.
package net.minecraft.core.particles;

/** What to spawn: a particle type plus its parameters. Particles are never drawn here. */
public interface ParticleOptions {
}
