// Stand-in for Minecraft's FireChargeItem, written from this mod's calls; not the real class.
package net.minecraft.world.item;

/** Only checked with instanceof by the mod. */
public class FireChargeItem extends Item {
    public FireChargeItem(Item.Properties properties) {
        super(properties);
    }
}
