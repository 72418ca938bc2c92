// Stand-in for Minecraft's CaveSpider, written from this mod's calls; not the real class.
package net.minecraft.world.entity.monster;

import net.minecraft.world.entity.EntityType;
import net.minecraft.world.level.Level;

/** The vanilla CaveSpider (as a plain hostile mob here). */
public class CaveSpider extends Spider {
    public CaveSpider(EntityType<? extends CaveSpider> type, Level level) { super(type, level); }

}
