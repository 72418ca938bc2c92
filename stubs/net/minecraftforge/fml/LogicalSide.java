// Stand-in for Forge's net.minecraftforge.fml.LogicalSide, written from this mod's calls; not the real class.
package net.minecraftforge.fml;

public enum LogicalSide {
    CLIENT,
    SERVER;
}
