// Stand-in for Minecraft's FogType, written from this mod's calls; not the real class.
package net.minecraft.world.level.material;

public enum FogType { NONE }
