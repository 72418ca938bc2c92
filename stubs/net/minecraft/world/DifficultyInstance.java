// Stand-in for Minecraft's DifficultyInstance, written from this mod's calls; not the real class.
package net.minecraft.world;

/** Local difficulty at a place; the stand-in world is always at normal difficulty. */
public class DifficultyInstance {
    private final float effective;

    public DifficultyInstance(float effective) { this.effective = effective; }
}
