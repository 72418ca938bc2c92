// Stand-in for Minecraft's Block, written from this mod's calls; not the real class.
package net.minecraft.world.level.block;

import java.util.Collections;
import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.tags.TagKey;
import net.minecraft.util.RandomSource;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.context.BlockPlaceContext;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.ItemLike;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.level.material.FluidState;
import net.minecraft.world.level.storage.loot.LootParams;
import net.minecraft.world.level.storage.loot.parameters.LootContextParamSets;
import net.minecraft.world.level.storage.loot.parameters.LootContextParams;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;
import net.minecraft.world.phys.shapes.CollisionContext;
import net.minecraft.world.phys.shapes.Shapes;
import net.minecraft.world.phys.shapes.VoxelShape;
import net.minecraftforge.common.ForgeHooks;
import net.minecraftforge.registries.ForgeRegistries;

/**
 * A block type. Its states come from the StateDefinition built in the constructor through
 * m_7926_ / createBlockStateDefinition. Each overridable behaviour exists under the SRG name the
 * game calls and, where the mod also overrides an official name, the SRG method calls the official
 * one by default, so an override under either name takes effect.
 */
public class Block extends BlockBehaviour implements ItemLike {
    private static final FluidState NO_FLUID = new FluidState(true);

    /** stateDefinition (SRG name). */
    protected final StateDefinition<Block, BlockState> f_49792_;
    /** stateDefinition (official name; the same object). */
    protected final StateDefinition<Block, BlockState> stateDefinition;
    private BlockState defaultState;

    public Block(BlockBehaviour.Properties properties) {
        super(properties);
        StateDefinition.Builder<Block, BlockState> builder = new StateDefinition.Builder<>(this);
        m_7926_(builder);
        this.f_49792_ = builder.create(BlockState::new);
        this.stateDefinition = f_49792_;
        this.defaultState = f_49792_.m_61090_();
    }

    // ---- states ----

    /** createBlockStateDefinition (SRG); calls the official one. */
    protected void m_7926_(StateDefinition.Builder<Block, BlockState> builder) {
        createBlockStateDefinition(builder);
    }

    protected void createBlockStateDefinition(StateDefinition.Builder<Block, BlockState> builder) {
    }

    /** registerDefaultState */
    protected final void m_49959_(BlockState state) {
        this.defaultState = state;
    }

    protected final void registerDefaultState(BlockState state) {
        m_49959_(state);
    }

    /** defaultBlockState */
    public final BlockState m_49966_() {
        return defaultState;
    }

    public final BlockState defaultBlockState() {
        return m_49966_();
    }

    /** getStateForPlacement (default: the default state). */
    public BlockState m_5573_(BlockPlaceContext context) {
        return defaultBlockState();
    }

    public BlockState rotate(BlockState state, Rotation rotation) {
        return state;
    }

    /** The state after a neighbour changed; default unchanged (no connection logic here). */
    public BlockState updateShape(BlockState state, Direction direction, BlockState neighbour, Level level,
            BlockPos pos, BlockPos neighbourPos) {
        return state;
    }

    /** updateFromNeighbourShapes: runs updateShape against each of the six neighbours. */
    public static BlockState m_49931_(BlockState state, Level level, BlockPos pos) {
        BlockState result = state;
        for (Direction direction : Direction.values()) {
            BlockPos neighbourPos = pos.m_121945_(direction);
            result = result.updateShape(direction, level.m_8055_(neighbourPos), level, pos, neighbourPos);
        }
        return result;
    }

    // ---- shapes ----

    /** box: a shape from pixel coordinates (0..16). */
    public static VoxelShape m_49796_(double x0, double y0, double z0, double x1, double y1, double z1) {
        return Shapes.m_83048_(x0 / 16.0D, y0 / 16.0D, z0 / 16.0D, x1 / 16.0D, y1 / 16.0D, z1 / 16.0D);
    }

    public static VoxelShape box(double x0, double y0, double z0, double x1, double y1, double z1) {
        return m_49796_(x0, y0, z0, x1, y1, z1);
    }

    /** getShape (SRG); calls the official one. */
    public VoxelShape m_5940_(BlockState state, BlockGetter level, BlockPos pos, CollisionContext context) {
        return getShape(state, level, pos, context);
    }

    public VoxelShape getShape(BlockState state, BlockGetter level, BlockPos pos, CollisionContext context) {
        return Shapes.m_83144_();
    }

    /** getCollisionShape (SRG); calls the official one. */
    public VoxelShape m_5939_(BlockState state, BlockGetter level, BlockPos pos, CollisionContext context) {
        return getCollisionShape(state, level, pos, context);
    }

    /** Default: the outline shape when the block has collision, else empty. */
    public VoxelShape getCollisionShape(BlockState state, BlockGetter level, BlockPos pos, CollisionContext context) {
        return properties.hasCollision ? m_5940_(state, level, pos, context) : Shapes.m_83040_();
    }

    /** getRenderShape (SRG); calls the official one. */
    public RenderShape m_7514_(BlockState state) {
        return getRenderShape(state);
    }

    public RenderShape getRenderShape(BlockState state) {
        return RenderShape.MODEL;
    }

    public FluidState getFluidState(BlockState state) {
        return NO_FLUID;
    }

    // ---- interaction ----

    /** use: a player right-clicks the block; PASS lets the held item act. */
    public InteractionResult m_6227_(BlockState state, Level level, BlockPos pos, Player player, InteractionHand hand,
            BlockHitResult hit) {
        return InteractionResult.PASS;
    }

    /** getDestroyProgress: share of the block broken per tick (0 for unbreakable blocks). */
    public float m_5880_(BlockState state, Player player, BlockGetter level, BlockPos pos) {
        float hardness = state.m_60800_(level, pos);
        if (hardness < 0.0F) return 0.0F;
        if (hardness == 0.0F) return 1.0F;
        return 1.0F / hardness / 30.0F;
    }

    /** Called by the level after this block's state was set at pos. */
    public void onPlace(BlockState state, Level level, BlockPos pos, BlockState oldState, boolean movedByPiston) {
    }

    /**
     * onRemove: called by the level when the state at pos is replaced (the block entity is still
     * there). Default: when the block itself changes, removes the block entity.
     */
    public void m_6810_(BlockState state, Level level, BlockPos pos, BlockState newState, boolean movedByPiston) {
        if (state.hasBlockEntity() && !state.m_60713_(newState.m_60734_())) {
            level.m_46747_(pos);
        }
    }

    /** Called each tick for an entity inside the block's space. */
    public void entityInside(BlockState state, Level level, BlockPos pos, Entity entity) {
    }

    /** animateTick (SRG; client-side display); calls the official one. */
    public void m_214162_(BlockState state, Level level, BlockPos pos, RandomSource random) {
        animateTick(state, level, pos, random);
    }

    public void animateTick(BlockState state, Level level, BlockPos pos, RandomSource random) {
    }

    /** tick: the scheduled tick (ServerLevel.m_186460_ schedules it). */
    public void m_213897_(BlockState state, ServerLevel level, BlockPos pos, RandomSource random) {
    }

    /** The random tick; default runs the scheduled-tick behaviour, as the game does. */
    public void randomTick(BlockState state, ServerLevel level, BlockPos pos, RandomSource random) {
        m_213897_(state, level, pos, random);
    }

    // ---- items and drops ----

    public ItemStack getCloneItemStack(BlockGetter level, BlockPos pos, BlockState state) {
        return new ItemStack(this);
    }

    /**
     * This block's drops for a state: a roll of its loot table <ns>:blocks/<path> (nothing with
     * noLootTable or without a table).
     */
    public List<ItemStack> getDrops(BlockState state, ServerLevel level, BlockPos pos, BlockEntity blockEntity) {
        ResourceLocation id = ForgeRegistries.BLOCKS.getKey(this);
        if (properties.noLootTable || id == null || level.m_7654_() == null) return Collections.emptyList();
        LootParams params = new LootParams.Builder(level).m_287286_(LootContextParams.f_81460_, Vec3.m_82512_(pos))
                .m_287286_(LootContextParams.BLOCK_STATE, state).m_287235_(LootContextParamSets.BLOCK);
        return level.m_7654_().m_278653_().m_278676_(new ResourceLocation(id.m_135827_(), "blocks/" + id.m_135815_()))
                .getRandomItems(params);
    }

    /** getDrops */
    public static List<ItemStack> m_49869_(BlockState state, ServerLevel level, BlockPos pos, BlockEntity blockEntity) {
        return state.m_60734_().getDrops(state, level, pos, blockEntity);
    }

    /** popResource: drops a stack as an item entity at the block's centre. */
    public static void m_49840_(Level level, BlockPos pos, ItemStack stack) {
        if (level.m_5776_() || stack.m_41619_()) return;
        double x = pos.m_123341_() + 0.5D + (level.f_46441_.m_188500_() - 0.5D) * 0.5D;
        double y = pos.m_123342_() + 0.5D + (level.f_46441_.m_188500_() - 0.5D) * 0.5D - 0.125D;
        double z = pos.m_123343_() + 0.5D + (level.f_46441_.m_188500_() - 0.5D) * 0.5D;
        level.m_7967_(new ItemEntity(level, x, y, z, stack));
    }

    /** Drops this state's drops at pos (used when a block is broken); an ore also pops its experience. */
    public static void dropResources(BlockState state, Level level, BlockPos pos, BlockEntity blockEntity) {
        if (level instanceof ServerLevel server) {
            for (ItemStack stack : m_49869_(state, server, pos, blockEntity)) {
                m_49840_(level, pos, stack);
            }
            if (state.m_60734_() instanceof DropExperienceBlock ore) {
                net.minecraft.world.entity.ExperienceOrb.m_147082_(server, net.minecraft.world.phys.Vec3.m_82512_(pos),
                        ore.getXpRange().m_214085_(server.f_46441_));
            }
        }
    }

    // ---- tags and names ----

    /** Whether this block is in a block tag (the block store keeps tag contents). */
    public boolean isInTag(TagKey<Block> tag) {
        return ForgeHooks.isInTag(tag, this);
    }

    @Override
    public String toString() {
        ResourceLocation id = null;
        try {
            id = ForgeRegistries.BLOCKS.getKey(this);
        } catch (RuntimeException | LinkageError e) {
            // store not ready yet
        }
        return "Block{" + (id != null ? id : getClass().getSimpleName()) + "}";
    }
}
