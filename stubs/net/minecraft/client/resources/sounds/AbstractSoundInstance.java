// Stand-in for Minecraft's net.minecraft.client.resources.sounds.AbstractSoundInstance, written from this mod's calls; not the real class.
package net.minecraft.client.resources.sounds;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.RandomSource;

/**
 * Exposes only location and looping, unlike Minecraft, which also has getters for volume, pitch,
 * position, attenuation and the resolved sound.
 */
public abstract class AbstractSoundInstance implements SoundInstance {
    protected final ResourceLocation f_119571_;  // location
    protected final SoundSource f_119572_;  // source
    protected final RandomSource f_235071_;  // random
    protected float f_119573_ = 1f;  // volume
    protected float f_119574_ = 1f;  // pitch
    protected double f_119575_;  // x
    protected double f_119576_;  // y
    protected double f_119577_;  // z
    protected boolean f_119578_;  // looping
    protected int f_119579_;  // delay
    protected SoundInstance.Attenuation f_119580_ = SoundInstance.Attenuation.LINEAR;  // attenuation
    protected boolean f_119582_;  // relative

    protected AbstractSoundInstance(SoundEvent sound, SoundSource source, RandomSource random) {
        this(sound.getLocation(), source, random);
    }

    protected AbstractSoundInstance(ResourceLocation location, SoundSource source, RandomSource random) {
        this.f_119571_ = location;
        this.f_119572_ = source;
        this.f_235071_ = random;
    }

    @Override public ResourceLocation m_7904_() { return f_119571_; }
    @Override public boolean m_7775_() { return f_119578_; }

    @Override
    public String toString() { return "SoundInstance[" + f_119571_ + "]"; }
}
