// Stand-in for Minecraft's NeutralMob, written from this mod's calls; not the real class.
package net.minecraft.world.entity;

/** Marks mobs that only attack when provoked. */
public interface NeutralMob {
}
