// Stand-in for Minecraft's Blocks, written from this mod's calls; not the real class.
package net.minecraft.world.level.block;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.tags.BlockTags;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.BlockSetType;
import net.minecraft.world.level.material.FluidState;
import net.minecraftforge.common.ForgeHooks;
import net.minecraftforge.registries.ForgeRegistries;

/**
 * The vanilla blocks the mod names. Each is the block class its callers need (crops are CropBlock,
 * the chest a ChestBlock, logs RotatedPillarBlock, ...) and registers itself in the block store as
 * minecraft:<name> (air, chest and chain by the official names callers show; the rest by the SRG
 * field name). Strength values are plain approximations; plants have no collision. The ore, metal
 * and stone whose properties the mod's ore, golemite block and abyss stones copy need the right
 * tool for drops, as in the game.
 */
public final class Blocks {
    private static final FluidState WATER_FLUID = new FluidState(false);

    /**
     * Air is a plain Block here, so its outline shape is the full cube and its render shape MODEL,
     * unlike the game's AirBlock, whose shape is empty and render shape INVISIBLE.
     */
    public static final Block f_50016_ = register("air", new Block(props().air()));
    /** water: no collision, replaceable, a non-empty fluid. */
    public static final Block f_49990_ = register("f_49990_", new Block(props().m_60910_().replaceable().m_222994_()) {
        @Override
        public FluidState getFluidState(BlockState state) {
            return WATER_FLUID;
        }
    });
    public static final Block f_49992_ = register("f_49992_", new Block(props().m_60913_(1.5F, 6.0F)));
    public static final Block f_49994_ = register("f_49994_", new Block(props().m_60913_(1.5F, 6.0F)));
    public static final RotatedPillarBlock f_50000_ = register("f_50000_", new RotatedPillarBlock(props().strength(2.0F)));
    public static final RotatedPillarBlock f_50005_ = register("f_50005_", new RotatedPillarBlock(props().strength(2.0F)));
    public static final BushBlock f_50034_ = register("f_50034_", new BushBlock(plant().replaceable()));
    public static final BushBlock f_50035_ = register("f_50035_", new BushBlock(plant().replaceable()));
    public static final Block f_50037_ = register("f_50037_", new Block(props().m_60913_(1.5F, 6.0F)));
    public static final Block f_50058_ = register("f_50058_", new Block(props().m_60913_(1.5F, 6.0F)));
    public static final Block f_50069_ = register("f_50069_", new Block(props().m_60913_(1.5F, 6.0F)));
    public static final BushBlock f_50071_ = register("f_50071_", new BushBlock(plant()));
    public static final Block f_50074_ = register("f_50074_", new Block(props().m_60913_(1.5F, 6.0F)));
    public static final Block f_50076_ = register("f_50076_", new Block(props().m_60913_(1.5F, 6.0F)));
    public static final Block f_50078_ = register("f_50078_", new Block(props().m_60913_(1.5F, 6.0F)));
    public static final Block f_50079_ = register("f_50079_", new Block(props().m_60913_(1.5F, 6.0F)));
    public static final ChestBlock f_50087_ = register("chest", new ChestBlock(props().strength(2.5F)));
    public static final Block f_50091_ = register("f_50091_", new Block(props().m_60913_(1.5F, 6.0F)));
    public static final CropBlock f_50092_ = register("f_50092_", new CropBlock(plant().randomTicks()));
    public static final FarmBlock f_50093_ = register("f_50093_", new FarmBlock(props().strength(0.6F)));
    public static final AbstractFurnaceBlock f_50094_ = register("f_50094_", furnace());
    public static final BushBlock f_50111_ = register("f_50111_", new BushBlock(plant()));
    public static final BushBlock f_50112_ = register("f_50112_", new BushBlock(plant()));
    public static final BushBlock f_50113_ = register("f_50113_", new BushBlock(plant()));
    public static final BushBlock f_50114_ = register("f_50114_", new BushBlock(plant()));
    public static final BushBlock f_50115_ = register("f_50115_", new BushBlock(plant()));
    public static final BushBlock f_50116_ = register("f_50116_", new BushBlock(plant()));
    public static final BushBlock f_50117_ = register("f_50117_", new BushBlock(plant()));
    public static final BushBlock f_50118_ = register("f_50118_", new BushBlock(plant()));
    public static final BushBlock f_50119_ = register("f_50119_", new BushBlock(plant()));
    public static final BushBlock f_50120_ = register("f_50120_", new BushBlock(plant()));
    public static final BushBlock f_50121_ = register("f_50121_", new BushBlock(plant()));
    public static final Block f_50125_ = register("f_50125_", new Block(props().m_60913_(1.5F, 6.0F)));
    public static final Block f_50127_ = register("f_50127_", new Block(props().m_60913_(1.5F, 6.0F)));
    public static final Block f_50128_ = register("f_50128_", new Block(props().m_60913_(1.5F, 6.0F)));
    public static final Block f_50129_ = register("f_50129_", new Block(props().m_60913_(1.5F, 6.0F)));
    public static final Block f_50130_ = register("f_50130_", new Block(props().m_60910_()));
    public static final ChainBlock f_50184_ = register("chain", new ChainBlock(props().m_60913_(5.0F, 6.0F).m_60955_()));
    public static final Block f_50196_ = register("f_50196_", new Block(props().m_60913_(1.5F, 6.0F)));
    public static final Block f_50201_ = register("f_50201_", new Block(props().m_60913_(1.5F, 6.0F)));
    public static final Block f_50210_ = register("f_50210_", new Block(props().m_60913_(1.5F, 6.0F)));
    public static final Block f_50222_ = register("f_50222_", new Block(props().m_60913_(1.5F, 6.0F)));
    public static final Block f_50223_ = register("f_50223_", new Block(props().m_60913_(1.5F, 6.0F)));
    public static final Block f_50224_ = register("f_50224_", new Block(props().m_60913_(1.5F, 6.0F)));
    public static final Block f_50225_ = register("f_50225_", new Block(props().m_60913_(1.5F, 6.0F)));
    public static final CropBlock f_50249_ = register("f_50249_", new CropBlock(plant().randomTicks()));
    public static final CropBlock f_50250_ = register("f_50250_", new CropBlock(plant().randomTicks()));
    public static final Block f_50255_ = register("f_50255_", new Block(props().m_60913_(1.5F, 6.0F)));
    public static final Block f_50256_ = register("f_50256_", new Block(props().m_60913_(1.5F, 6.0F)));
    public static final StairBlock f_50269_ = register("f_50269_", new StairBlock(props().strength(2.0F)));
    public static final AnvilBlock f_50322_ = register("f_50322_", new AnvilBlock(props().m_60913_(5.0F, 1200.0F)));
    public static final Block f_50330_ = register("f_50330_", new Block(props().m_60913_(1.5F, 6.0F)));
    public static final Block f_50334_ = register("f_50334_", new Block(props().m_60913_(1.5F, 6.0F)));
    public static final RotatedPillarBlock f_50335_ = register("f_50335_", new RotatedPillarBlock(props().strength(0.5F)));
    public static final Block f_50353_ = register("f_50353_", new Block(props().m_60913_(1.5F, 6.0F)));
    public static final DoublePlantBlock f_50355_ = register("f_50355_", new DoublePlantBlock(plant()));
    public static final DoublePlantBlock f_50356_ = register("f_50356_", new DoublePlantBlock(plant()));
    public static final DoublePlantBlock f_50357_ = register("f_50357_", new DoublePlantBlock(plant()));
    public static final DoublePlantBlock f_50358_ = register("f_50358_", new DoublePlantBlock(plant()));
    public static final StairBlock f_50373_ = register("f_50373_", new StairBlock(props().strength(2.0F)));
    public static final Block f_50387_ = register("f_50387_", new Block(props().m_60913_(1.5F, 6.0F)));
    public static final Block f_50399_ = register("f_50399_", new Block(props().m_60913_(1.5F, 6.0F)));
    public static final Block f_50403_ = register("f_50403_", new Block(props().m_60913_(1.5F, 6.0F)));
    public static final SlabBlock f_50410_ = register("f_50410_", new SlabBlock(props().m_60913_(2.0F, 6.0F)));
    public static final Block f_50440_ = register("f_50440_", new Block(props().m_60913_(1.5F, 6.0F)));
    public static final Block f_50450_ = register("f_50450_", new Block(props().m_60913_(1.5F, 6.0F)));
    public static final FenceGateBlock f_50474_ = register("f_50474_", new FenceGateBlock(props().m_60913_(2.0F, 3.0F)));
    public static final Block f_50479_ = register("f_50479_", new Block(props().m_60913_(1.5F, 6.0F)));
    public static final DoorBlock f_50488_ = register("f_50488_", new DoorBlock(props().strength(3.0F).m_60955_(), new BlockSetType("oak")));
    public static final Block f_50489_ = register("f_50489_", new Block(props().m_60913_(1.5F, 6.0F)));
    public static final Block f_50493_ = register("f_50493_", new Block(props().m_60913_(1.5F, 6.0F)));
    public static final Block f_50609_ = register("f_50609_", new Block(props().m_60913_(1.5F, 6.0F)));
    public static final BarrelBlock f_50618_ = register("f_50618_", new BarrelBlock(props().strength(2.5F)));
    public static final AbstractFurnaceBlock f_50619_ = register("f_50619_", furnace());
    public static final AbstractFurnaceBlock f_50620_ = register("f_50620_", furnace());
    public static final GrindstoneBlock f_50623_ = register("f_50623_", new GrindstoneBlock(props().m_60913_(2.0F, 6.0F)));
    public static final Block f_50624_ = register("f_50624_", new Block(props().m_60913_(1.5F, 6.0F)));
    public static final Block f_50625_ = register("f_50625_", new Block(props().m_60913_(1.5F, 6.0F)));
    public static final Block f_50652_ = register("f_50652_", new Block(props().m_60913_(1.5F, 6.0F)));
    public static final Block f_50679_ = register("f_50679_", new Block(props().m_60913_(1.5F, 6.0F)));
    public static final LanternBlock f_50681_ = register("f_50681_", new LanternBlock(props().strength(3.5F).m_60955_()));
    public static final Block f_50682_ = register("f_50682_", new Block(props().m_60913_(1.5F, 6.0F)));
    public static final CampfireBlock f_50683_ = register("f_50683_", new CampfireBlock(props().strength(2.0F).m_60955_()));
    public static final Block f_50685_ = register("f_50685_", new Block(props().m_60913_(1.5F, 6.0F)));
    public static final Block f_50715_ = register("f_50715_", new Block(props().m_60913_(1.5F, 6.0F)));
    public static final BeehiveBlock f_50717_ = register("f_50717_", new BeehiveBlock(props().strength(0.6F)));
    public static final Block f_50721_ = register("f_50721_", new Block(props().m_60913_(1.5F, 6.0F).m_60999_()));
    public static final Block f_50723_ = register("f_50723_", new Block(props().m_60913_(1.5F, 6.0F)));
    public static final Block f_50730_ = register("f_50730_", new Block(props().m_60913_(1.5F, 6.0F).m_60999_()));
    public static final Block f_50734_ = register("f_50734_", new Block(props().m_60913_(1.5F, 6.0F)));
    public static final Block f_50735_ = register("f_50735_", new Block(props().m_60913_(1.5F, 6.0F)));
    public static final Block f_50736_ = register("f_50736_", new Block(props().m_60913_(1.5F, 6.0F)));
    public static final Block f_50741_ = register("f_50741_", new Block(props().m_60913_(1.5F, 6.0F)));
    public static final Block f_50745_ = register("f_50745_", new Block(props().m_60913_(1.5F, 6.0F)));
    public static final Block f_152474_ = register("f_152474_", new Block(props().m_60913_(1.5F, 6.0F).m_60999_()));
    public static final LayeredCauldronBlock f_152476_ = register("f_152476_", new LayeredCauldronBlock(props().strength(2.0F).m_60955_()));
    public static final Block f_152477_ = register("f_152477_", new Block(props().m_60913_(1.5F, 6.0F)));
    public static final Block f_152481_ = register("f_152481_", new Block(props().m_60913_(1.5F, 6.0F)));
    public static final Block f_152490_ = register("f_152490_", new Block(props().m_60913_(1.5F, 6.0F)));
    public static final Block f_152492_ = register("f_152492_", new Block(props().m_60913_(1.5F, 6.0F)));
    public static final Block f_152498_ = register("f_152498_", new Block(props().m_60913_(1.5F, 6.0F)));
    public static final Block f_152499_ = register("f_152499_", new Block(props().m_60913_(1.5F, 6.0F)));
    public static final BushBlock f_152541_ = register("f_152541_", new BushBlock(plant()));
    public static final BushBlock f_152542_ = register("f_152542_", new BushBlock(plant()));
    public static final Block f_152555_ = register("f_152555_", new Block(props().m_60913_(1.5F, 6.0F)));
    public static final Block f_152559_ = register("f_152559_", new Block(props().m_60913_(1.5F, 6.0F)));
    public static final StairBlock f_152560_ = register("f_152560_", new StairBlock(props().strength(2.0F)));
    public static final Block f_152561_ = register("f_152561_", new Block(props().m_60913_(1.5F, 6.0F)));
    public static final Block f_152589_ = register("f_152589_", new Block(props().m_60913_(1.5F, 6.0F)));
    public static final Block f_152593_ = register("f_152593_", new Block(props().m_60913_(1.5F, 6.0F)));
    public static final LeavesBlock f_271115_ = register("f_271115_", new LeavesBlock(props().strength(0.2F).m_60955_()));
    public static final RotatedPillarBlock f_271170_ = register("f_271170_", new RotatedPillarBlock(props().strength(2.0F)));
    public static final PinkPetalsBlock f_271445_ = register("f_271445_", new PinkPetalsBlock(plant()));

    /** Official names the mod also uses (the same objects). */
    public static final Block AIR = f_50016_;
    public static final ChestBlock CHEST = f_50087_;
    public static final ChainBlock CHAIN = f_50184_;

    static {
        // Tag contents that data files would give and the callers show: trees are felled by the
        // log tag (the cabin log, the cherry trunk, the farm's border logs); fruit grows on the
        // dirt tag (the island's grass and the dirt under it).
        ForgeHooks.addToTag(BlockTags.f_13106_, id(f_50005_), id(f_50000_), id(f_271170_));
        ForgeHooks.addToTag(BlockTags.f_144274_, id(f_50440_), id(f_50493_));
        // The vanilla mineable tags the golemite tools' area mining checks: stone for the pickaxe,
        // grass and dirt for the shovel.
        ForgeHooks.addToTag(BlockTags.create(new ResourceLocation("minecraft", "mineable/pickaxe")), id(f_50069_));
        ForgeHooks.addToTag(BlockTags.create(new ResourceLocation("minecraft", "mineable/shovel")), id(f_50440_), id(f_50493_));
    }

    private static ResourceLocation id(Block block) {
        return ForgeRegistries.BLOCKS.getKey(block);
    }

    private static BlockBehaviour.Properties props() {
        return BlockBehaviour.Properties.m_284310_();
    }

    private static BlockBehaviour.Properties plant() {
        return BlockBehaviour.Properties.m_284310_().m_60910_();
    }

    private static AbstractFurnaceBlock furnace() {
        // The game's furnace, smoker and blast furnace are separate classes with block entities
        // that smelt; this anonymous subclass has no block entity, menu or cooking.
        return new AbstractFurnaceBlock(props().strength(3.5F)) {
        };
    }

    private static <B extends Block> B register(String name, B block) {
        // Most ids built here look like minecraft:f_50069_ instead of the game's ids, so a lookup
        // by a real id such as minecraft:stone will not match these blocks.
        ForgeRegistries.BLOCKS.register(new ResourceLocation("minecraft", name), block);
        return block;
    }
}
