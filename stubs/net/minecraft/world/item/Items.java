// Stand-in for Minecraft's Items, written from this mod's calls; not the real class.
package net.minecraft.world.item;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.block.Block;
import net.minecraftforge.registries.ForgeRegistries;

/**
 * The vanilla items the mod names. Each registers itself as minecraft:<name>, the name a caller shows
 * (GolemGuideScreen's icon switch names most of them), else the SRG field name.
 * f_41852_ is air: the mod uses it as "no item" (CustodianBoss), and the empty stack holds it.
 * Items for blocks become BlockItems when Blocks registers a block under the same id.
 */
public class Items {
    public static final Item f_271375_ = register("f_271375_", new Item(new Item.Properties()));
    public static final Item f_41852_ = register("air", new AirItem());
    public static final Item f_41909_ = register("f_41909_", new Item(new Item.Properties()));
    public static final Item f_41913_ = registerBlock("iron_block");
    public static final Item f_41959_ = register("f_41959_", new Item(new Item.Properties()));
    public static final Item f_41999_ = register("f_41999_", new Item(new Item.Properties()));
    public static final Item f_42019_ = registerBlock("mossy_stone_bricks");
    public static final Item f_42100_ = register("f_42100_", new Item(new Item.Properties()));
    public static final Item f_42129_ = register("f_42129_", new Item(new Item.Properties()));
    public static final Item f_42146_ = register("f_42146_", new Item(new Item.Properties()));
    public static final Item f_42276_ = register("f_42276_", new Item(new Item.Properties()));
    public static final Item f_42404_ = register("f_42404_", new Item(new Item.Properties()));
    public static final Item f_42405_ = register("f_42405_", new Item(new Item.Properties()));
    public static final Item f_42411_ = register("f_42411_", new Item(new Item.Properties()));
    public static final Item f_42415_ = register("f_42415_", new Item(new Item.Properties()));
    public static final Item f_42416_ = register("iron_ingot", new Item(new Item.Properties()));
    public static final Item f_42417_ = register("f_42417_", new Item(new Item.Properties()));
    public static final Item f_42419_ = register("f_42419_", new Item(new Item.Properties()));
    public static final Item f_42436_ = register("f_42436_", new Item(new Item.Properties()));
    public static final Item f_42450_ = register("saddle", new Item(new Item.Properties()));
    public static final Item f_42499_ = register("f_42499_", new Item(new Item.Properties()));
    public static final Item f_42517_ = register("f_42517_", new Item(new Item.Properties()));
    public static final Item f_42523_ = register("f_42523_", new Item(new Item.Properties()));
    public static final Item f_42584_ = register("ender_pearl", new Item(new Item.Properties()));
    public static final Item f_42612_ = register("f_42612_", new Item(new Item.Properties()));
    public static final Item f_42614_ = register("writable_book", new Item(new Item.Properties()));
    public static final Item f_42647_ = register("f_42647_", new Item(new Item.Properties()));
    public static final Item f_42656_ = register("name_tag", new Item(new Item.Properties()));
    public static final Item f_42678_ = registerBlock("skeleton_skull");
    public static final Item f_42686_ = register("nether_star", new Item(new Item.Properties()));
    public static final Item f_42777_ = registerBlock("bell");
    public static final Item f_42780_ = register("f_42780_", new Item(new Item.Properties()));
    public static final Item f_42784_ = register("f_42784_", new Item(new Item.Properties()));
    public static final Item f_42791_ = registerBlock("netherite_block");
    /** Carrot and potato: the produce (and seed) of the vanilla crops' loot tables, named by no caller. */
    public static final Item CARROT = register("carrot", new Item(new Item.Properties()));
    public static final Item POTATO = register("potato", new Item(new Item.Properties()));

    static {
        EnchantedBookItem.book();
    }

    /** Makes sure the constants above have registered themselves (id lookups call this first). */
    public static void bootstrap() {
        // class initialisation does the work
    }

    /** The air item (the empty stack's item). */
    public static Item air() {
        return f_41852_;
    }

    private static Item register(String name, Item item) {
        ForgeRegistries.ITEMS.register(new ResourceLocation("minecraft", name), item);
        return item;
    }

    private static Item registerBlock(String name) {
        ResourceLocation id = new ResourceLocation("minecraft", name);
        Block block = null;
        try {
            // make sure the vanilla block constants have registered themselves
            Class.forName("net.minecraft.world.level.block.Blocks", true, Items.class.getClassLoader());
            if (ForgeRegistries.BLOCKS.containsKey(id)) block = ForgeRegistries.BLOCKS.getValue(id);
        } catch (ReflectiveOperationException | RuntimeException | LinkageError e) {
            block = null;
        }
        return register(name, block != null ? new BlockItem(block, new Item.Properties()) : new Item(new Item.Properties()));
    }

    /** Air: never counts as an item in a stack. */
    static final class AirItem extends Item {
        AirItem() {
            super(new Item.Properties());
        }
    }
}
