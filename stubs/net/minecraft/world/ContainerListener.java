// Stand-in for Minecraft's ContainerListener, written from this mod's calls; not the real class.
package net.minecraft.world;

@FunctionalInterface
public interface ContainerListener {
    void m_5757_(Container changed);
}
