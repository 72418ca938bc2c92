// Stand-in for Minecraft's MobCategory, written from this mod's calls; not the real class.
package net.minecraft.world.entity;

/** The spawn group of an entity type. */
public enum MobCategory {
    MONSTER("monster", 70, false), CREATURE("creature", 10, true),
    MISC("misc", -1, true);

    private final String name;
    private final int max;
    private final boolean isFriendly;

    MobCategory(String name, int max, boolean friendly) {
        this.name = name;
        this.max = max;
        this.isFriendly = friendly;
    }
}
