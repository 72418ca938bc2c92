// Stand-in for Minecraft's BucketItem, written from this mod's calls; not the real class.
package net.minecraft.world.item;

/** Only checked with instanceof by the mod (no bucket is created here). */
public class BucketItem extends Item {
    public BucketItem(Item.Properties properties) {
        super(properties);
    }
}
