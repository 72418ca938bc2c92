// Stand-in for Minecraft's PickaxeItem, written from this mod's calls; not the real class.
package net.minecraft.world.item;

public class PickaxeItem extends DiggerItem {
    public PickaxeItem(Tier tier, int attackDamage, float attackSpeed, Item.Properties properties) {
        super((float) attackDamage, attackSpeed, tier, mineable("pickaxe"), properties);
    }
}
