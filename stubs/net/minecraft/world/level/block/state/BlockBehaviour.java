// Stand-in for Minecraft's BlockBehaviour, written from this mod's calls; not the real class.
package net.minecraft.world.level.block.state;

import java.util.Map;
import java.util.function.ToIntFunction;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.tags.TagKey;
import net.minecraft.util.RandomSource;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.EntityBlock;
import net.minecraft.world.level.block.SoundType;
import net.minecraft.world.level.material.MapColor;
import net.minecraft.world.level.material.PushReaction;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.shapes.CollisionContext;
import net.minecraft.world.phys.shapes.VoxelShape;

/** Base of Block: holds the block's Properties. The behaviour methods themselves are on Block. */
public abstract class BlockBehaviour {
    protected final Properties properties;

    protected BlockBehaviour(Properties properties) {
        this.properties = properties;
    }

    /** The properties this block was built from (Properties.copy reads them). */
    public Properties properties() {
        return properties;
    }

    /** A world with nothing in it (for shape questions asked without a level). */
    private enum EmptyGetter implements BlockGetter {
        INSTANCE;

        @Override
        public BlockState m_8055_(BlockPos pos) {
            return net.minecraft.world.level.block.Blocks.f_50016_.m_49966_();
        }

        @Override
        public net.minecraft.world.level.block.entity.BlockEntity m_7702_(BlockPos pos) {
            return null;
        }
    }

    /** A test on a placed state (isRedstoneConductor, isSuffocating, ...). */
    @FunctionalInterface
    public interface StatePredicate {
        boolean test(BlockState state, BlockGetter level, BlockPos pos);
    }

    /** A test on a placed state with one more argument (isValidSpawn with the entity type). */
    @FunctionalInterface
    public interface StateArgumentPredicate<A> {
        boolean test(BlockState state, BlockGetter level, BlockPos pos, A argument);
    }

    /** The builder of a block's properties; each setter returns the same builder. */
    public static class Properties {
        public float destroyTime;
        public float explosionResistance;
        public ToIntFunction<BlockState> lightEmission = state -> 0;
        public boolean canOcclude = true;
        public boolean hasCollision = true;
        public SoundType soundType = SoundType.DEFAULT;
        public boolean requiresCorrectToolForDrops;
        public boolean noLootTable;
        public PushReaction pushReaction; // null: the normal piston behaviour
        public MapColor mapColor;
        public StateArgumentPredicate<EntityType<?>> isValidSpawn;
        public StatePredicate isRedstoneConductor;
        public StatePredicate isSuffocating;
        public boolean isAir;
        public boolean replaceable;
        public boolean randomlyTicking;

        protected Properties() {
        }

        /** of: fresh default properties. */
        public static Properties m_284310_() {
            return new Properties();
        }

        /** copy: the properties of an existing block (a new builder; later setters do not touch the source). */
        public static Properties m_60926_(BlockBehaviour block) {
            Properties src = block.properties;
            Properties p = new Properties();
            p.destroyTime = src.destroyTime;
            p.explosionResistance = src.explosionResistance;
            p.lightEmission = src.lightEmission;
            p.canOcclude = src.canOcclude;
            p.hasCollision = src.hasCollision;
            p.soundType = src.soundType;
            p.requiresCorrectToolForDrops = src.requiresCorrectToolForDrops;
            p.noLootTable = src.noLootTable;
            p.pushReaction = src.pushReaction;
            p.mapColor = src.mapColor;
            p.isValidSpawn = src.isValidSpawn;
            p.isRedstoneConductor = src.isRedstoneConductor;
            p.isSuffocating = src.isSuffocating;
            p.isAir = src.isAir;
            p.replaceable = src.replaceable;
            p.randomlyTicking = src.randomlyTicking;
            return p;
        }

        /** mapColor */
        public Properties m_284180_(MapColor color) {
            this.mapColor = color;
            return this;
        }

        /** strength(destroyTime, explosionResistance) */
        public Properties m_60913_(float destroyTime, float explosionResistance) {
            this.destroyTime = destroyTime;
            this.explosionResistance = Math.max(0.0F, explosionResistance);
            return this;
        }

        /** strength(both) */
        public Properties strength(float strength) {
            return m_60913_(strength, strength);
        }

        /** noOcclusion */
        public Properties m_60955_() {
            this.canOcclude = false;
            return this;
        }

        /** noCollission: entities pass through (and it no longer occludes). */
        public Properties m_60910_() {
            this.hasCollision = false;
            this.canOcclude = false;
            return this;
        }

        /** lightLevel: the light a state emits, 0..15. */
        public Properties m_60953_(ToIntFunction<BlockState> light) {
            this.lightEmission = light;
            return this;
        }

        /** sound */
        public Properties m_60918_(SoundType sound) {
            this.soundType = sound;
            return this;
        }

        /** pushReaction */
        public Properties m_278166_(PushReaction reaction) {
            this.pushReaction = reaction;
            return this;
        }

        /** requiresCorrectToolForDrops */
        public Properties m_60999_() {
            this.requiresCorrectToolForDrops = true;
            return this;
        }

        /** noLootTable: the block drops nothing. */
        public Properties m_222994_() {
            this.noLootTable = true;
            return this;
        }

        /** isValidSpawn */
        public Properties m_60922_(StateArgumentPredicate<EntityType<?>> predicate) {
            this.isValidSpawn = predicate;
            return this;
        }

        /** isRedstoneConductor */
        public Properties m_60971_(StatePredicate predicate) {
            this.isRedstoneConductor = predicate;
            return this;
        }

        /** isSuffocating */
        public Properties m_60960_(StatePredicate predicate) {
            this.isSuffocating = predicate;
            return this;
        }

        /** air: no collision, replaceable, drops nothing, counts as air. */
        public Properties air() {
            this.isAir = true;
            this.replaceable = true;
            this.noLootTable = true;
            return m_60910_();
        }

        /** replaceable: placing a block here replaces it (plants, fluids). */
        public Properties replaceable() {
            this.replaceable = true;
            return this;
        }

        /** randomTicks */
        public Properties randomTicks() {
            this.randomlyTicking = true;
            return this;
        }
    }

    /**
     * A block with values for its properties, plus the shortcuts callers use on a state. Each
     * behaviour call goes to the owner block with this state.
     */
    public abstract static class BlockStateBase extends StateHolder<Block, BlockState> {
        protected BlockStateBase(Block owner, Map<net.minecraft.world.level.block.state.properties.Property<?>, Comparable<?>> values,
                StateDefinition<Block, ?> definition) {
            super(owner, values, definition);
        }

        protected BlockState asState() {
            return (BlockState) this;
        }

        /** getBlock */
        public Block m_60734_() {
            return owner;
        }

        /** is(Block) */
        public boolean m_60713_(Block block) {
            return owner == block;
        }

        public boolean is(Block block) {
            return m_60713_(block);
        }

        /** is(TagKey): whether the block is in the tag (tag contents are kept by the block store). */
        public boolean m_204336_(TagKey<Block> tag) {
            return owner.isInTag(tag);
        }

        /** Whether the block drops only when broken with the right tool. */
        public boolean requiresCorrectToolForDrops() {
            return owner.properties().requiresCorrectToolForDrops;
        }

        /** isAir */
        public boolean m_60795_() {
            return owner.properties().isAir;
        }

        /** isSolid: the block has collision and a non-empty shape in an empty world (mobs can stand on it). */
        public boolean m_280296_() {
            if (m_60795_() || !owner.properties().hasCollision) return false;
            VoxelShape shape = owner.m_5939_(asState(), EmptyGetter.INSTANCE, BlockPos.f_121853_, CollisionContext.m_82749_());
            return shape != null && !shape.m_83281_();
        }

        /** getDestroySpeed (the destroy time; -1 for unbreakable blocks). */
        public float m_60800_(BlockGetter level, BlockPos pos) {
            return owner.properties().destroyTime;
        }

        /** getShape */
        public VoxelShape getShape(BlockGetter level, BlockPos pos) {
            return owner.m_5940_(asState(), level, pos, CollisionContext.m_82749_());
        }

        public VoxelShape getShape(BlockGetter level, BlockPos pos, CollisionContext context) {
            return owner.m_5940_(asState(), level, pos, context);
        }

        /** getCollisionShape */
        public VoxelShape m_60812_(BlockGetter level, BlockPos pos) {
            return owner.m_5939_(asState(), level, pos, CollisionContext.m_82749_());
        }

        public VoxelShape getCollisionShape(BlockGetter level, BlockPos pos, CollisionContext context) {
            return owner.m_5939_(asState(), level, pos, context);
        }

        /** getFluidState */
        public net.minecraft.world.level.material.FluidState m_60819_() {
            return owner.getFluidState(asState());
        }

        public boolean hasBlockEntity() {
            return owner instanceof EntityBlock;
        }

        public boolean isRandomlyTicking() {
            return owner.properties().randomlyTicking;
        }

        /** use: right-click on this block (what the game runs for a player's use on a block). */
        public InteractionResult m_60664_(Level level, Player player, InteractionHand hand, BlockHitResult hit) {
            return owner.m_6227_(asState(), level, hit.m_82425_(), player, hand, hit);
        }

        /** Called by the level after this state was set at pos (old = the state before). */
        public void onPlace(Level level, BlockPos pos, BlockState oldState, boolean movedByPiston) {
            owner.onPlace(asState(), level, pos, oldState, movedByPiston);
        }

        /** Called by the level before this state is replaced at pos by newState. */
        public void onRemove(Level level, BlockPos pos, BlockState newState, boolean movedByPiston) {
            owner.m_6810_(asState(), level, pos, newState, movedByPiston);
        }

        /** Called by the level each tick for an entity whose box overlaps this block. */
        public void entityInside(Level level, BlockPos pos, Entity entity) {
            owner.entityInside(asState(), level, pos, entity);
        }

        /** The scheduled tick (ServerLevel runs it when a tick scheduled for this block comes due). */
        public void tick(ServerLevel level, BlockPos pos, RandomSource random) {
            owner.m_213897_(asState(), level, pos, random);
        }

        /** The random tick (crops grow). */
        public void randomTick(ServerLevel level, BlockPos pos, RandomSource random) {
            owner.randomTick(asState(), level, pos, random);
        }

        /** The state after a neighbour changed (default: unchanged). */
        public BlockState updateShape(net.minecraft.core.Direction direction, BlockState neighbour, Level level,
                BlockPos pos, BlockPos neighbourPos) {
            return owner.updateShape(asState(), direction, neighbour, level, pos, neighbourPos);
        }

        /** getDestroyProgress for a player mining this state. */
        public float getDestroyProgress(Player player, BlockGetter level, BlockPos pos) {
            return owner.m_5880_(asState(), player, level, pos);
        }
    }
}
