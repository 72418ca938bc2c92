// Stand-in for Minecraft's MobType, written from this mod's calls; not the real class.
package net.minecraft.world.entity;

/** The creature kind used by enchantments (undead, arthropod, ...). */
public class MobType {
    public static final MobType UNDEFINED = new MobType();
    public static final MobType UNDEAD = new MobType();
    public static final MobType ARTHROPOD = new MobType();
    public static final MobType ILLAGER = new MobType();
    public static final MobType WATER = new MobType();
}
