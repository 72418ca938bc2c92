// Stand-in for Minecraft's net.minecraft.client.resources.sounds.TickableSoundInstance, written from this mod's calls; not the real class.
package net.minecraft.client.resources.sounds;

/** A sound updated every client tick while it plays, until it reports itself stopped. */
public interface TickableSoundInstance extends SoundInstance {
    boolean m_7801_();  // isStopped

    void m_7788_();  // tick
}
