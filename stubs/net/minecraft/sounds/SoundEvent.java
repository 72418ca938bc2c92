// Stand-in for Minecraft's SoundEvent, written from this mod's calls; not the real class.
package net.minecraft.sounds;

import net.minecraft.resources.ResourceLocation;

/** A named sound (never played here). */
public class SoundEvent {
    private static final float DEFAULT_RANGE = 16.0F;

    private final ResourceLocation location;
    private final float range;
    private final boolean newSystem;

    private SoundEvent(ResourceLocation location, float range, boolean newSystem) {
        this.location = location;
        this.range = range;
        this.newSystem = newSystem;
    }

    /** createVariableRangeEvent */
    public static SoundEvent m_262824_(ResourceLocation location) { return new SoundEvent(location, DEFAULT_RANGE, false); }

    /** getLocation */
    public ResourceLocation m_11660_() { return location; }
    public ResourceLocation getLocation() { return m_11660_(); }

    @Override public String toString() { return "SoundEvent[" + location + "]"; }
}
