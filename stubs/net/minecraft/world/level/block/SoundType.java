// Stand-in for Minecraft's SoundType, written from this mod's calls; not the real class.
package net.minecraft.world.level.block;

/** A block's sound set; only its volume and pitch are kept (sounds play nowhere here). */
public class SoundType {
    /** Default for blocks that set no sound. */
    public static final SoundType DEFAULT = new SoundType("default", 1.0F, 1.0F);
    public static final SoundType f_154654_ = new SoundType("f_154654_", 1.0F, 1.0F);
    public static final SoundType f_154678_ = new SoundType("f_154678_", 1.0F, 1.0F);
    public static final SoundType f_56743_ = new SoundType("f_56743_", 1.0F, 1.0F);
    public static final SoundType f_56744_ = new SoundType("f_56744_", 1.0F, 1.0F);

    private final String name;
    private final float volume;
    private final float pitch;

    public SoundType(String name, float volume, float pitch) {
        this.name = name;
        this.volume = volume;
        this.pitch = pitch;
    }

    @Override
    public String toString() {
        return "SoundType{" + name + "}";
    }
}
