// Stand-in for Minecraft's ShovelItem, written from this mod's calls; not the real class.
package net.minecraft.world.item;

public class ShovelItem extends DiggerItem {
    public ShovelItem(Tier tier, float attackDamage, float attackSpeed, Item.Properties properties) {
        super(attackDamage, attackSpeed, tier, mineable("shovel"), properties);
    }
}
