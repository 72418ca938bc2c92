// Stand-in for Minecraft's MobEffect, written from this mod's calls; not the real class.
package net.minecraft.world.effect;

/** A status effect kind (slowness, regeneration, ...). Only its identity and name matter here. */
public class MobEffect {
    private final String name;
    private final boolean beneficial;

    protected MobEffect(String name, boolean beneficial) {
        this.name = name;
        this.beneficial = beneficial;
    }

    @Override public String toString() { return name; }
}
