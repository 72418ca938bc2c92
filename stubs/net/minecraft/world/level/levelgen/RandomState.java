// Stand-in for Minecraft's RandomState, written from this mod's calls; not the real class.
package net.minecraft.world.level.levelgen;

/** World-generation noise state; there is no noise here, only the seed. */
public class RandomState {
    private final long seed;

    public RandomState(long seed) {
        this.seed = seed;
    }
}
