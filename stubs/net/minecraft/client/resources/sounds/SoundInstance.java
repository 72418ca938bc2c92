// Stand-in for Minecraft's net.minecraft.client.resources.sounds.SoundInstance, written from this mod's calls; not the real class.
package net.minecraft.client.resources.sounds;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.RandomSource;

/** A sound to play: what, where, how loud; SoundManager keeps it while it plays (nothing is heard). */
public interface SoundInstance {
    static RandomSource createUnseededRandom() { return RandomSource.create(); }

    static RandomSource m_235150_() { return createUnseededRandom(); }

    ResourceLocation m_7904_();  // getLocation

    boolean m_7775_();  // isLooping

    default boolean m_7784_() { return false; }  // canStartSilent

    enum Attenuation { NONE, LINEAR }
}
