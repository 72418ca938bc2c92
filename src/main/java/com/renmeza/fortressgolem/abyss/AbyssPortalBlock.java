/*
 * Defines the Abyss portal block: invisible and shapeless while inactive, a thin walk-through
 * membrane while active. A player standing in it builds up a tick count in their persistent data,
 * and after ENTER_TICKS continuous ticks is sent into the Abyss, or out of it when already there.
 * The stored time of the last counted tick also lets other code ask, through isInside, whether an
 * entity is in a portal. Particles and ambient sound run on the client through animateTick.
 */
package com.renmeza.fortressgolem.abyss;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.particles.DustParticleOptions;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.RandomSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.RenderShape;
import net.minecraft.world.level.block.Rotation;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;
import net.minecraft.world.level.block.state.properties.BooleanProperty;
import net.minecraft.world.level.block.state.properties.EnumProperty;
import net.minecraft.world.phys.shapes.CollisionContext;
import net.minecraft.world.phys.shapes.Shapes;
import net.minecraft.world.phys.shapes.VoxelShape;

import org.joml.Vector3f;

/**
 * Portal del Abismo: tras pasar {@link #ENTER_TICKS} ticks dentro, lleva al jugador al Abismo,
 * o lo saca de él si ya está allí.
 */
public class AbyssPortalBlock extends Block {

    public static final BooleanProperty ACTIVE = BooleanProperty.create("active");
    public static final BooleanProperty BRIGHT = BooleanProperty.create("bright");
    public static final EnumProperty<Direction.Axis> AXIS = BlockStateProperties.HORIZONTAL_AXIS;

    /** Ticks dentro del portal necesarios para viajar. */
    public static final int ENTER_TICKS = 80;

    /**
     * Prefix for two persistent-data keys: the counter itself and, with the _last suffix, the game
     * time of the last counted tick.
     */
    private static final String KEY = "fortressgolem_abyss_portal";

    public AbyssPortalBlock(BlockBehaviour.Properties properties) {
        super(properties);
        registerDefaultState(stateDefinition.any()
                .setValue(ACTIVE, false)
                .setValue(BRIGHT, true)
                .setValue(AXIS, Direction.Axis.X));
    }

    @Override
    protected void createBlockStateDefinition(StateDefinition.Builder<Block, BlockState> builder) {
        builder.add(ACTIVE, BRIGHT, AXIS);
    }

    @Override
    public BlockState rotate(BlockState state, Rotation rotation) {
        return switch (rotation) {
            // Quarter turns swap X and Z; a half turn leaves a horizontal axis unchanged.
            case COUNTERCLOCKWISE_90, CLOCKWISE_90 -> state.setValue(AXIS,
                    state.getValue(AXIS) == Direction.Axis.X ? Direction.Axis.Z : Direction.Axis.X);
            default -> state;
        };
    }

    /** Solo se renderiza el modelo si está activo. */
    @Override
    public RenderShape getRenderShape(BlockState state) {
        return state.getValue(ACTIVE) ? RenderShape.MODEL : RenderShape.INVISIBLE;
    }

    @Override
    public VoxelShape getShape(BlockState state, BlockGetter level, BlockPos pos, CollisionContext context) {
        // An inactive portal has no outline shape, so it cannot be targeted.
        if (!state.getValue(ACTIVE)) return Shapes.empty();
        // Membrana fina perpendicular al eje → se entra caminando hacia delante.
        return state.getValue(AXIS) == Direction.Axis.X
                ? Block.box(0.0D, 0.0D, 6.0D, 16.0D, 16.0D, 10.0D)
                : Block.box(6.0D, 0.0D, 0.0D, 10.0D, 16.0D, 16.0D);
    }

    /** Atravesable. */
    @Override
    public VoxelShape getCollisionShape(BlockState state, BlockGetter level, BlockPos pos, CollisionContext context) {
        return Shapes.empty();
    }

    /** Sin objeto al seleccionarlo con el clic central. */
    @Override
    public ItemStack getCloneItemStack(BlockGetter level, BlockPos pos, BlockState state) {
        return ItemStack.EMPTY;
    }

    @Override
    public void entityInside(BlockState state, Level level, BlockPos pos, Entity entity) {
        // Counting runs only on the server, for active portals and players who are not riding
        // anything.
        if (level.isClientSide || !state.getValue(ACTIVE)
                || !(entity instanceof ServerPlayer player) || player.isPassenger()) return;

        CompoundTag d = player.getPersistentData();
        long now = level.getGameTime();
        long last = d.getLong(KEY + "_last");
        // cuenta continua si la última visita fue hace 2 ticks o menos
        int inside = (now - last <= 2) ? d.getInt(KEY) + (now == last ? 0 : 1) : 1;
        d.putLong(KEY + "_last", now);
        d.putInt(KEY, inside);

        // Plays at counts 1, 21, 41 and 61, with the pitch rising from about 1.41 to 2.16.
        if (inside % 20 == 1) {
            level.playSound(null, pos, SoundEvents.PORTAL_TRIGGER, SoundSource.BLOCKS,
                    0.3F, 1.4F + inside / 80.0F);
        }
        if (inside >= ENTER_TICKS) {
            // The counter resets before travel, so staying in a portal afterwards takes another
            // full 80 ticks.
            d.putInt(KEY, 0);
            if (level.dimension() == AbyssManager.ABYSS) AbyssTravel.leave(player);
            else AbyssTravel.enter(player);
        }
    }

    /** ¿La entidad está dentro de un portal del Abismo? */
    public static boolean isInside(Entity entity) {
        // True while the last counted tick is at most 2 game ticks old, the same window
        // entityInside uses to keep a count going.
        return entity.level().getGameTime() - entity.getPersistentData().getLong(KEY + "_last") <= 2;
    }

    @Override
    public void animateTick(BlockState state, Level level, BlockPos pos, RandomSource random) {
        if (!state.getValue(ACTIVE)) return;
        // About one tick in three spawns a portal particle on the membrane plane: fixed at the
        // block's middle across the axis, random along it.
        if (random.nextInt(3) == 0) {
            boolean x = state.getValue(AXIS) == Direction.Axis.X;
            level.addParticle(ParticleTypes.PORTAL,
                    pos.getX() + (x ? random.nextDouble() : 0.5),
                    pos.getY() + random.nextDouble(),
                    pos.getZ() + (x ? 0.5 : random.nextDouble()),
                    0.0, 0.02, 0.0);
        }
        // One tick in five adds a pale dust particle anywhere in the block, and one in 120 plays
        // the ambient sound.
        if (random.nextInt(5) == 0) {
            level.addParticle(new DustParticleOptions(new Vector3f(0.85F, 0.9F, 1.0F), 1.0F),
                    pos.getX() + random.nextDouble(),
                    pos.getY() + random.nextDouble(),
                    pos.getZ() + random.nextDouble(),
                    0.0, 0.0, 0.0);
        }
        if (random.nextInt(120) == 0) {
            level.playLocalSound(pos.getX() + 0.5, pos.getY() + 0.5, pos.getZ() + 0.5,
                    SoundEvents.PORTAL_AMBIENT, SoundSource.BLOCKS, 0.3F, 1.5F, false);
        }
    }
}
